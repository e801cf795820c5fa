/*
 * Checks how Installer.restored turns the stored language into the default locale, and that the
 * status line panel becomes displayable once its parent is.
 */
package pl.brilafen.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Test;
import org.openide.util.NbPreferences;

public class InstallerTest {

    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
        NbPreferences.forModule(OptionsPanel.class).remove("language");
    }

    @Test
    public void storedLanguageIsAppliedAtStart() {
        NbPreferences.forModule(OptionsPanel.class).put("language", "pl");
        new Installer().restored();
        // "pl" gives Polish with country PL, while "en" below gives language-only English.
        assertEquals(new Locale("pl", "PL"), Locale.getDefault());

        NbPreferences.forModule(OptionsPanel.class).put("language", "en");
        new Installer().restored();
        assertEquals(Locale.ENGLISH, Locale.getDefault());
    }

    @Test
    public void missingLanguageStoresTheSystemOne() {
        Locale.setDefault(Locale.GERMANY);
        NbPreferences.forModule(OptionsPanel.class).remove("language");
        new Installer().restored();
        // With no stored language, the language of the current default locale is stored, here "de"
        // for Germany.
        assertEquals("de", NbPreferences.forModule(OptionsPanel.class).get("language", ""));
    }

    @Test
    public void statusLinePanelBecomesDisplayable() {
        StatusLineNotification.StatusLinePanel p = new StatusLineNotification.StatusLinePanel(new ImageIcon());
        JPanel statusLine = new JPanel();
        statusLine.add(p);
        statusLine.addNotify();
        assertTrue(p.isDisplayable());
    }
}
