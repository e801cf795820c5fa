/*
 * Saves an order header and its detail rows, built from an edited copy supportOh and a
 * Propagation. saveTask creates a new header from supportOh, saves it, attaches all the details
 * and saves again. updateTask either overwrites an existing header oh with supportOh's data, or
 * splits the unsent details off into a new header. Both methods then set or read back the total,
 * sent and error counts and fire change notifications.
 */
package pl.brilafen.OrdersNew.Actions;

import java.util.Date;
import java.util.Iterator;

import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Propagation;
import pl.brilafen.OrdersManagement.OrdersDBManagement;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;

/**
 * Class contains methods to usefull save (add, update etc) Ordershead objects
 * 
 */
public class SaveOrderAction {
	
	/**
	 * Method updates selected Ordershead 
	 * @param oh Ordershead prepared to save
	 * @param supportOh supportOh (access point)
	 * @param supportPropagation supportPropagation (access point)
	 * @param splitOrder split order if true.
	 * @return true if save successful
	 */
	public static boolean updateTask(Ordershead oh, Ordershead supportOh, Propagation supportPropagation, boolean splitOrder){
		// Split: a new header takes supportOh's settings and a clone of the propagation, and is
		// saved before any details are attached. Apart from its detail list, oh's own fields are
		// left unchanged.
		if(splitOrder){
			Ordershead newOh = new Ordershead(oh, false);
			newOh.setContent(supportOh.getContent());
			newOh.setPdu(supportOh.isPdu());
			newOh.setReceivable(supportOh.isReceivable());
			newOh.setEntrydate(new Date());
			newOh.setFromfile((short) 0);
			Propagation newPropagation = supportPropagation.clone();
			newOh.setPropagationid(newPropagation);
			newOh = OrdersDBManagement.getInstance().saveItem(newOh);//obiekt musi zostać zapisany!!
			// blockedEdit stays true from this point until after the second save, across the whole
			// detail transfer.
			newOh.setBlockedEdit(true);
			// Example: supportOh holds five details, two of them already sent. The three unsent
			// ones are re-pointed to newOh, added to its list and removed from oh's list, so
			// newOh's count is 3.
			Iterator<Ordersdet> add = supportOh.getOrdersdetList().iterator();
			while(add.hasNext()){
				Ordersdet od = add.next();
				if(!od.isSent()){
					od.setOrderid(newOh);
					newOh.getOrdersdetList().add(od);
					oh.getOrdersdetList().remove(od);
				}
			}
			oh.setCount(oh.getOrdersdetList().size());
			newOh.setCount(newOh.getOrdersdetList().size());
			newOh.setCountsended(0);
			newOh.setCounterrors(0);
			newOh.setActive(supportOh.isActive());
			newOh.setPriority(supportOh.getPriority());
			newOh.setSourceId(supportOh.getSourceid());
			newOh.setReportable(supportOh.isReportable());
			newOh.setFlash(supportOh.isFlash());
			OrdersDBManagement.getInstance().saveItem(newOh);
			newOh.setBlockedEdit(false);		
		}
		else{
			// No split: oh takes supportOh's whole detail list. Only rows without an id need oh
			// set as their owner. The propagation is assigned as passed, not cloned.
			oh.setOrdersdetList(supportOh.getOrdersdetList());
			Iterator<Ordersdet> add = oh.getOrdersdetList().iterator();
			while(add.hasNext()){
				Ordersdet od = add.next();
				if(od.getId()==null)
					od.setOrderid(oh);
			}
			oh.setContent(supportOh.getContent());
			oh.setPdu(supportOh.isPdu());
			oh.setActive(supportOh.isActive());
			oh.setPriority(supportOh.getPriority());
			oh.setPropagationid(supportPropagation);
			oh.setReceivable(supportOh.isReceivable());
			oh.setSourceId(supportOh.getSourceid());
			oh.setEntrydate(new Date());
			oh.setReportable(supportOh.isReportable());
			oh.setFlash(supportOh.isFlash());
		}
		// Both paths end here. The counts are read back from the database rather than taken from
		// the list. The result is true whenever the method returns normally.
		oh = OrdersDBManagement.getInstance().saveItem(oh);
		oh.setCount(OrdersDBManagement.getInstance().getOrdersdetCount(oh));
		oh.setCountsended(OrdersDBManagement.getInstance().getOrdersdetSendedCount(oh));
		oh.setCounterrors(OrdersDBManagement.getInstance().getOrdersdetErrorsCount(oh));
		oh.fireChangesAmount();
		return true;
	}
	
	/**
	 * Method saves new task (Ordershead)
	 *
	 * @param supportOh supportOh (access point)
	 * @param supportPropagation supportPropagation (access point)
	 * @return true if save successful
	 */
	public static boolean saveTask(Ordershead supportOh, Propagation supportPropagation){
		Ordershead ohLocal = new Ordershead();
		ohLocal.setContent(supportOh.getContent());
		ohLocal.setPdu(supportOh.isPdu());
		ohLocal.setActive(supportOh.isActive());
		ohLocal.setPriority(supportOh.getPriority());
		ohLocal.setEntrydate(new Date());
		ohLocal.setReceivable(supportOh.isReceivable());
		ohLocal.setSourceId(supportOh.getSourceid());
		ohLocal.setReportable(supportOh.isReportable());
		ohLocal.setFlash(supportOh.isFlash());
		ohLocal.setFromfile((short) 0);
		ohLocal.setEntrydate(new Date());
		ohLocal.setPropagationid(supportPropagation);
		ohLocal = OrdersDBManagement.getInstance().saveItem(ohLocal);//obiekt musi zostać zapisany!!	
		ohLocal.setBlockedEdit(true);
		Iterator<Ordersdet> add = supportOh.getOrdersdetList().iterator();
		while(add.hasNext()){
			Ordersdet od = add.next();
			// Every detail is attached here, sent or not, unlike the split path of updateTask.
			od.setOrderid(ohLocal);
			ohLocal.getOrdersdetList().add(od);
		}
		//zapisywanie
		ohLocal = OrdersDBManagement.getInstance().saveItem(ohLocal);
		// The counts come from the in-memory list size, with the sent and error counts starting at
		// zero.
		ohLocal.setCount(ohLocal.getOrdersdetList().size());
		ohLocal.setCountsended(0);
		ohLocal.setCounterrors(0);
		ohLocal.setBlockedEdit(false);
		OrdersLookupManagement.getInstance().loopBreak();
		OrdersLookupManagement.getInstance().registerOutlookChanges();
		ohLocal.fireChanges();
		return true;
	}
}
