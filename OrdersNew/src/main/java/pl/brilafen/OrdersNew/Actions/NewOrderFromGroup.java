/*
 * Opens a new order editor for the contacts of the selected contact groups. The constructor turns
 * the groups into one contact set, and two group ids are handled specially. Id -11 loads every
 * contact from findAllContactsEntities, and id -12 adds the contacts from findUnassignedContacts.
 * Any other group adds its own contact list. actionPerformed brings existing orders windows
 * forward, then opens a new OrdersNewTopComponent on that set.
 */
package pl.brilafen.OrdersNew.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import pl.brilafen.ContactsManagement.ContactsDBManagement;
import pl.brilafen.ContactsManagement.ContactsLookupManagement;
import pl.brilafen.Jpa.contacts.Contact;
import pl.brilafen.Jpa.contacts.Contactgroup;
import pl.brilafen.OrdersNew.OrdersNewTopComponent;

/**
 * Class makes new order from contact group
 *
 */
@ActionID(category = "Orders", id = "pl.brilafen.OrdersNew.Actions.NewOrderFromGroup")
@ActionRegistration(displayName = "#CTL_NewOrderFromGroup")
@ActionReference(path = "Actions/Orders/NewFromGroup", position = 0)
@SuppressWarnings("all")
public class NewOrderFromGroup implements ActionListener{

	private final Set<Contact> context;

	@SuppressWarnings("empty-statement") 
	public NewOrderFromGroup(List<Contactgroup> context) {
		// The first pass only sets flags, so the branch chosen below does not depend on the order
		// of the groups.
		boolean all = false;
		boolean unassigned = false;
		Iterator<Contactgroup> cgIterator = context.iterator();
		while(cgIterator.hasNext()){
			Contactgroup cgTemp = cgIterator.next();
			if(cgTemp.getId().intValue()==-11){
				all = true;
				continue;
			}
			if(cgTemp.getId().intValue()==-12)
				unassigned = true;
		}
		this.context = new HashSet();
		// When a -11 group is present, ordinary groups are skipped. A -12 group still adds
		// findUnassignedContacts on top of the full list.
		if(all&&unassigned){
			this.context.addAll(ContactsDBManagement.getInstance().findAllContactsEntities());
			this.context.addAll(ContactsDBManagement.getInstance().findUnassignedContacts());
		}
		else{
			if(all){
				this.context.addAll(ContactsDBManagement.getInstance().findAllContactsEntities());
			}
			else{
				// No -11 group is present here. The HashSet merges contacts shared by several
				// groups, keeping one entry per contact as judged by Contact's equals and
				// hashCode.
				for(Contactgroup cg:context){
					if(cg.getId().intValue()==-11)
						continue;
					if(cg.getId().intValue()==-12)
						this.context.addAll(ContactsDBManagement.getInstance().findUnassignedContacts());
					else {
						// The group is read again, so contacts moved out of it are not included. After a
						// rollback only the lookup holds the group re-read and managed.
						cg = ContactsLookupManagement.getInstance().findContactgroup(cg);
						ContactsDBManagement.getInstance().refresh(cg);
						this.context.addAll(cg.getContactsList());
					}
				}
			}
		}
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
		TopComponent win = new OrdersNewTopComponent(context);
		win.open();
		win.requestActive();
	}
	
}
