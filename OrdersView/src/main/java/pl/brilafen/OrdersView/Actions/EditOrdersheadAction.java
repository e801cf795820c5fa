/*
 * Opens the order editor in edit mode for an order head, or for the head that owns an order
 * detail. Nothing happens when the item reports it is blocked for editing or is neither type.
 */
package pl.brilafen.OrdersView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.windows.TopComponent;

import pl.brilafen.Jpa.interfaces.OrderEditable;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.OrdersNew.OrdersNewTopComponent;
import pl.brilafen.Util.Logger;

@ActionID(category = "Orders", id = "pl.brilafen.OrdersView.Actions.EditOrdersheadAction")
@ActionRegistration(displayName = "#CTL_EditOrdersheadAction")
@ActionReference(path = "Actions/Orders/Edit", position = 0)
public class EditOrdersheadAction implements ActionListener {

	/**
	 * Item the action was invoked on; only Ordershead and Ordersdet instances lead to a window.
	 */
	private final OrderEditable context;

	public EditOrdersheadAction(OrderEditable context) {
		this.context = context;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		if (context.isBlockedEdit()) {
			return;
		}
		TopComponent win = null;
		try {
			if (Class.forName("pl.brilafen.Jpa.orders.Ordershead").isInstance(context)) {
				// Passes true, unlike the reply action, which passes false with its new draft.
				win = new OrdersNewTopComponent((Ordershead) context, true);

			} else if (Class.forName("pl.brilafen.Jpa.orders.Ordersdet").isInstance(context)) {
				// A detail is edited through its parent head, so the whole order opens.
				win = new OrdersNewTopComponent(((Ordersdet) context).getOrderid(), true);
			} else {
				return;
			}
		} catch (ClassNotFoundException cnfe) {
			Logger.getInstance().logError("DeleteOrdersheadAction: ", cnfe);
		}
		win.open();
		win.requestActive();
	}
}
