package pl.brilafen.OrdersView.Actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import pl.brilafen.Jpa.interfaces.MReadable;
import pl.brilafen.OrdersManagement.OrdersDBManagement;
import pl.brilafen.OrdersManagement.OrdersLookupManagement;

public final class SetMReadableToReaded implements ActionListener {

    private final List<MReadable> context;

    public SetMReadableToReaded(List<MReadable> context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Saves and registers a lookup change once per item, so n items cause n saves and n
        // notifications.
        for (final MReadable mr : this.context) {
            mr.setReaded(true);
            OrdersDBManagement.getInstance().saveItem(mr);
            OrdersLookupManagement.getInstance().registerOutlookChanges();
        }
    }
}
