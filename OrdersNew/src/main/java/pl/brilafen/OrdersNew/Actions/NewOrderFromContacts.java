/*
 * Opens a new order editor for the contacts given at construction. Existing orders view and
 * new-order windows are brought forward first; then a new OrdersNewTopComponent is built from the
 * contact set, opened and activated.
 */
package pl.brilafen.OrdersNew.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.OrdersNew.OrdersNewTopComponent;

@ActionID(category = "Orders", id = "pl.brilafen.OrdersNew.Actions.NewOrderFromContacts")
@ActionRegistration(displayName = "#CTL_NewOrderFromContacts", iconBase = "pl/brilafen/OrdersNew/resources/user--send.png")
@ActionReference(path = "Actions/Orders/NewFromContacts", position = 0)
@SuppressWarnings("all")
public final class NewOrderFromContacts implements ActionListener {

    /**
     * Filled once by the constructor from the given list. As a set, it holds each contact once
     * even if the list repeats it. Later changes to the passed list do not reach it.
     */
    private final Set<Contact> cList = new HashSet();

    public NewOrderFromContacts(List<Contact> cList) {
		for(Contact cTemp:cList)
			this.cList.add(cTemp);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
		for(Mode m:WindowManager.getDefault().getModes()){
			for(TopComponent tc:WindowManager.getDefault().getOpenedTopComponents(m)){
				if(tc==WindowManager.getDefault().findTopComponent("OrdersViewTopComponent")||
						tc==WindowManager.getDefault().findTopComponent("OrdersNewTopComponent")){
					tc.requestActive();
				}
			}
		}
		TopComponent win = new OrdersNewTopComponent(cList);
		win.open();
		win.requestActive();
    }
}
