/*
 * Opens a new order editor window for a set of contacts. The action first brings forward each open
 * orders view or new-order window. It then builds a fresh OrdersNewTopComponent from the contacts
 * collected at construction, opens it and activates it, so the new window ends up active.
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

@ActionID(category = "Orders", id = "pl.brilafen.OrdersNew.Actions.NewOrderAction")
@ActionRegistration(displayName = "#CTL_NewOrderAction", iconBase = "pl/brilafen/OrdersNew/resources/mail--plus.png")
@ActionReference(path = "Actions/Orders/New", position = 0)
@SuppressWarnings("all")
public final class NewOrderAction implements ActionListener {

    /**
     * Contacts handed to the editor. The set keeps each contact of the given list once, and it
     * stays empty when the no-argument constructor is used.
     */
    private final Set<Contact> cList = new HashSet();
    
    public NewOrderAction(){
    }
    
    public NewOrderAction(List<Contact> cList) {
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
                // Created after the loop, so its requestActive comes last and this new window is
                // the active one.
                TopComponent win = new OrdersNewTopComponent(cList);
                win.open();
                win.requestActive();
    }
}
