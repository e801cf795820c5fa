package pl.brilafen.OrdersNew;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

import pl.brilafen.Jpa.terminals.Sim;

/**
 * Model of the SIM selector of the new-order window; its items are the SIM cards of the database.
 */
public class SimComboBoxModel extends DefaultComboBoxModel<Sim> {

    public SimComboBoxModel(List<Sim> simList) {
        super(simList.toArray(new Sim[0]));
    }
}
