/*
 * Deletes a list of order items (heads, details, receivers and USSD entries) after an optional
 * confirmation, doing the database work on a background thread. actionPerformed builds the
 * confirmation text, then starts a thread that sets the wait cursor, pauses task sending, and
 * deletes detail, receiver and USSD items one by one. The thread only collects head ids in that
 * loop, then removes all heads in one bulk call. A finally block restores the sending flag,
 * signals the lookup manager, registers outlook and order changes, and resets the cursor and
 * progress handle on the event thread.
 */
package pl.brilafen.OrdersView.Actions;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.windows.WindowManager;

import pl.brilafen.Jpa.DBMan;
import pl.brilafen.Jpa.interfaces.OrderRemovable;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.Jpa.orders.Ussd;
import pl.brilafen.OrdersManagement.OrdersDBManagement;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;
import pl.brilafen.OrdersView.Bundle;
import pl.brilafen.TerminalsManagement.TasksProcess;
import pl.brilafen.Util.Logger;

@ActionID(category = "Orders", id = "pl.brilafen.OrdersView.Actions.DeleteRemovableAction")
@ActionRegistration(displayName = "#CTL_DeleteRemovableAction")
@ActionReference(path = "Actions/Orders/Delete", position = 0)
public final class DeleteRemovableAction extends AbstractAction implements ActionListener {

	/**
	 * Items to delete, processed in list order; the same list is scanned again after deletion to
	 * see whether any order head was among them.
	 */
	private final List<OrderRemovable> context;
	/**
	 * When true, the confirmation dialog is skipped and deletion starts at once.
	 */
	private boolean silent = false;
        public DeleteRemovableAction(List<OrderRemovable> context) {
		this.context = context;
	}

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

	@Override
	public void actionPerformed(ActionEvent ev) {
		if (!silent) {
			String selected = "";
			int i = 0;
			// At most ten items are listed; e.g. with 13 selected, the tenth item appends a line
			// carrying the count 13 - 10 = 3 and the loop stops.
			int maxShowable = 10;
			for (OrderRemovable or : context) {
				selected += "• " + or + "\r\n";
				i++;
				if (i >= maxShowable) {
					selected = selected + "\r\n... " + Bundle.BUNDLE.getString("and") + " " + (context.size() - maxShowable) + " " + Bundle.BUNDLE.getString("otherItems") + ".\r\n";
					break;
				}
			}

			NotifyDescriptor.Confirmation d = new NotifyDescriptor.Confirmation(
					Bundle.BUNDLE.getString("deleteItems") + " \r\n\r\n"
					+ selected,
					NotifyDescriptor.YES_NO_OPTION);
			// Only an explicit YES deletes. NO, or closing the dialog, cancels.
			if (DialogDisplayer.getDefault().notify(d) != NotifyDescriptor.YES_OPTION) {
				return;
			}
		}

		// Deletion runs off the event dispatch thread; cursor and progress changes are posted back
		// to it with invokeLater.
		Thread r = new Thread() {

			@Override
			public void run() {
                            SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        Frame f = WindowManager.getDefault().getMainWindow();
                                        f.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                    }
                            });
                            // The current sending state is saved so the finally block can restore
                            // it after sending is paused for the deletion.
                            final boolean tempSendingEnabled = TasksProcess.isSendingEnabled();
                            TasksProcess.setSendingEnabled(false);

                            OrdersLookupManagement.getInstance().loopBreak();

                            final ProgressHandle ph = ProgressHandleFactory.createHandle(Bundle.BUNDLE.getString("deleteData1"));
                            ph.start();
                            // Head ids are gathered here rather than deleted inside the loop, so
                            // all heads go to a single deleteOhs call.
                            List<Integer> ohIds = new ArrayList<Integer>();
                            try {
                                for (OrderRemovable rem : context) {
                                    // A failure on one item is logged and the loop moves on to the
                                    // next item.
                                    try {
						if (Class.forName("pl.brilafen.Jpa.orders.Ordershead").isInstance(rem)) {
                                                    final Ordershead oh = (Ordershead) rem;
                                                    ohIds.add(oh.getId());

						} else
                                                if (Class.forName("pl.brilafen.Jpa.orders.Ordersdet").isInstance(rem)) {
                                                    final Ordersdet od = (Ordersdet) rem;
                                                    deleteOrdersdet(od);

						} else
                                                if (Class.forName("pl.brilafen.Jpa.orders.Receiver").isInstance(rem)) {
                                                    final Receiver r = (Receiver) rem;
                                                    deleteReceiver(r);

						} else
                                                if (Class.forName("pl.brilafen.Jpa.orders.Ussd").isInstance(rem)) {
                                                    final Ussd u = (Ussd) rem;
                                                    OrdersDBManagement.getInstance().deleteItem(u);
                                                }

                                    } catch (ClassNotFoundException cnfe) {
                                        Logger.getInstance().logError("DeleteOrdersheadAction: ", cnfe);
                                    } catch (Exception e) {
                                        Logger.getInstance().logError("DeleteOrdersheadAction: " + rem, e);
                                    }
                                }
                                ph.setDisplayName(Bundle.BUNDLE.getString("deleteData2"));
                                // Removes the order heads collected above in one call.
                                DBMan.getInstance().deleteOhs(ohIds);
                            } finally {


                                ph.setDisplayName(Bundle.BUNDLE.getString("deleteData3"));
                                try {
                                    // Sending goes back to the value saved before deletion,
                                    // whether or not the deletion succeeded.
                                    TasksProcess.setSendingEnabled(tempSendingEnabled);
                                    // loopBreak is signalled a second time only when at least one
                                    // Ordershead was in the list; the break stops at the first one
                                    // found.
                                    for (OrderRemovable rem : context) {
                                        try {
						if (Class.forName("pl.brilafen.Jpa.orders.Ordershead").isInstance(rem)) {
                                                    OrdersLookupManagement.getInstance().loopBreak();
                                                    break;
						}

                                        } catch (ClassNotFoundException cnfe) {
                                            Logger.getInstance().logError("DeleteOrdersheadAction: ", cnfe);
					}
                                    }
                                    OrdersLookupManagement.getInstance().registerOutlookChanges();
                                    OrdersLookupManagement.getInstance().registerOrdersChanges();
                                } catch (Exception e) {
                                    Logger.getInstance().logError("DeleteOrdersheadAction: ", e);
                                }
                                // The progress handle is finished on the event thread together
                                // with the cursor reset.
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        Frame f = WindowManager.getDefault().getMainWindow();

                                        f.setCursor(Cursor.getDefaultCursor());
                                        ph.finish();
                                    }
                                });
                            }





			}
		};

		r.start();

	}

	/**
	 * When the detail is the last one of its head, the whole head is deleted instead, with its
	 * blocked-remove flag set first. Otherwise the detail is deleted only if it still exists in
	 * the database, and is then dropped from the head's list.
	 */
	private void deleteOrdersdet(Ordersdet od) {
            final Ordershead oh = od.getOrderid();
            if (oh.getOrdersdetList().size() == 1) {
                oh.setBlockedRemove(true);
                OrdersDBManagement.getInstance().deleteItem(oh);
            } else {
                if (OrdersDBManagement.getInstance().exists(od)) {
                    OrdersDBManagement.getInstance().deleteItem(od);
                    oh.removeOrdersdet(od);
                }
            }
	}

	/**
	 * The receiver is unlinked from its owning detail, if it has one, before being deleted from
	 * the database.
	 */
	private void deleteReceiver(Receiver r) {
            Ordersdet od = r.getOrderdetid();
            if (od != null) {
                od.removeReceiver(r);
            }
            OrdersDBManagement.getInstance().deleteItem(r);
	}
}
