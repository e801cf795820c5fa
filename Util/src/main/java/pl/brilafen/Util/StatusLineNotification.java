/*
 * Publishes, through @ServiceProvider, a status line element that shows a disc icon. While the
 * panel is visible, a click on it restarts the application using the InstallSupport and Restarter
 * stored by setRestartData. That pair is static and shared by every panel created here.
 * setRestartData must therefore be called before a click, or support is null and the click throws
 * NullPointerException. The panel is returned hidden, so some other code must make it visible.
 */
package pl.brilafen.Util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.netbeans.api.autoupdate.InstallSupport;
import org.netbeans.api.autoupdate.OperationException;
import org.netbeans.api.autoupdate.OperationSupport.Restarter;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.awt.StatusLineElementProvider;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = StatusLineElementProvider.class)
public class StatusLineNotification implements StatusLineElementProvider {

    private static InstallSupport support = null;
    private static Restarter restarter = null;

    public StatusLineNotification() {
    }

    public Component getStatusLineElement() {
        // The icon is loaded from the module's classpath resources; false turns off lookup of
        // localized variants.
        ImageIcon img = new ImageIcon(ImageUtilities.loadImage("pl/brilafen/Util/resources/drive-disc-blue.png", false));
        JPanel p = new StatusLinePanel(img);
        // Both paint and the click handler check isVisible, so the panel neither draws nor
        // restarts until setVisible(true) is called on it.
        p.setVisible(false);
        return p;
    }

    /**
     * Replaces any earlier pair; the most recent call decides what a later click restarts with.
     */
    public static void setRestartData(InstallSupport support, Restarter restarter) {
        StatusLineNotification.support = support;
        StatusLineNotification.restarter = restarter;
    }

    public static class StatusLinePanel extends JPanel {

        private ImageIcon icon = null;

        public StatusLinePanel(ImageIcon img) {
            icon = img;
        }

        @Override
        public void addNotify() {
            super.addNotify();
            // Only mouseClicked acts; the other four handlers are empty.
            addMouseListener(new MouseListener() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    if (StatusLinePanel.this.isVisible()) {
                        try {
                            // doRestart takes a progress handle, so one is created here just for
                            // this call.
                            ProgressHandle installHandle = ProgressHandleFactory.createHandle("dummy-install-handle");
                            support.doRestart(restarter, installHandle);
                        } catch (OperationException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                }

                @Override
                public void mousePressed(MouseEvent e) {
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                }

                @Override
                public void mouseExited(MouseEvent e) {
                }
            });
        }

        @Override
        public void paint(Graphics g) {
            // Draws only the icon at the top-left corner and does not call super.paint, so this
            // method paints no background or children.
            if (isVisible()) {
                icon.paintIcon(this, g, 0, 0);
            }
        }
    }
}
