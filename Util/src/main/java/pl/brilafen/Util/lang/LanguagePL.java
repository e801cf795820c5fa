/*
 * Menu action that saves "pl" as the language preference and tells the user the change applies
 * after a restart. The preference is stored in the node of the module that owns OptionsPanel. The
 * enabled flag is computed once, in the constructor, from the saved preference. The work happens
 * in actionPerformed, while performAction does nothing.
 */
package pl.brilafen.Util.lang;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbPreferences;
import org.openide.util.actions.CallableSystemAction;

import pl.brilafen.Util.OptionsPanel;

public class LanguagePL extends CallableSystemAction implements ActionListener {

    private boolean enabled = true;
    private final ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/Util/Bundle");

    public LanguagePL() {
        // With no preference saved, the empty default keeps the action enabled.
        String language = NbPreferences.forModule(OptionsPanel.class).get("language", "");
        if (language.equals("pl")) {
            enabled = false;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the preference is changed here. The enabled flag keeps its constructor value for
        // this instance, so the action stays enabled after a click.
        NbPreferences.forModule(OptionsPanel.class).put("language", "pl");
        NotifyDescriptor nd = new NotifyDescriptor.Message(bundle.getString("languageWillChangeAfterRestart"),
                NotifyDescriptor.INFORMATION_MESSAGE);
        DialogDisplayer.getDefault().notify(nd);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void performAction() {
    }

    @Override
    public String getName() {
        return bundle.getString("CTL_Polish");
    }

    @Override
    protected String iconResource() {
        return "pl/brilafen/Util/resources/Poland.png";
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    }
