/*
 * Provides the Orders toolbar button as a drop-down button instead of a plain action. A plain
 * click on the button runs the first action registered under Actions/Orders/New. The drop-down
 * menu lists that action and the first actions registered under Actions/Orders/NewFromTemplate and
 * Actions/USSD/Add. The class's own actionPerformed does nothing, so its only job is to build that
 * button in getToolbarPresenter.
 */
package pl.brilafen.OrdersView.Actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.DropDownButtonFactory;
import org.openide.util.ImageUtilities;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

/**
 * The registration is not lazy, so the platform creates the class itself and can ask it for the
 * toolbar component through Presenter.Toolbar.
 */
@ActionID(category = "Orders", id = "pl.brilafen.OrdersView.Actions.ToolbarNewOrderAction")
@ActionRegistration(displayName = "#CTL_ToolbarNewOrderAction", lazy = false)
@ActionReference(path = "Toolbars/Orders", position = 100)
public class ToolbarNewOrderAction extends AbstractAction implements Presenter.Toolbar {

    private JPopupMenu jpm = new JPopupMenu();

    public ToolbarNewOrderAction() {
    }

    /**
     * Left empty because clicks reach the delegated actions through the button and its menu.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public Component getToolbarPresenter() {
        // A fresh menu is made on each call, so a repeated call does not add the three items to
        // the old menu a second time.
        jpm = new JPopupMenu();

        Icon icon = ImageUtilities.loadImageIcon("pl/brilafen/OrdersView/resources/mail--plus24.png", false);
        // get(0) takes the first action at each path and throws IndexOutOfBoundsException if
        // nothing is registered there.
        Action newOrder = Utilities.actionsForPath("Actions/Orders/New").get(0);
        Action newFromTemplate = Utilities.actionsForPath("Actions/Orders/NewFromTemplate").get(0);

        Action addUssd = Utilities.actionsForPath("Actions/USSD/Add").get(0);

        jpm.add(newOrder);
        jpm.add(newFromTemplate);
        jpm.add(addUssd);

        JButton button = DropDownButtonFactory.createDropDownButton(icon, jpm);
        // setAction copies the action's own properties, including its icon, onto the button, so
        // the toolbar icon is set again on the next line.
        button.setAction(newOrder);
        button.setIcon(icon);
        return button;
    }

}
