package pl.brilafen.GSMTerminals;

import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;

public class TasksProcess2 {

    private static TasksProcess2 instance = null;

    private TasksProcess2() {
    }

    public static TasksProcess2 getInstance() {
        if (instance == null) {
            instance = new TasksProcess2();
        }
        return instance;
    }

    /**
     * Details flagged as errors are reset so that they can be sent again; with fatal, details
     * flagged as fatal errors are reset too and the fatal flag is cleared.
     */
    public void repeatNotSent(Ordershead oh, boolean fatal) {
        for (Ordersdet od : oh.getOrdersdetList()) {
            repeatNotSent(od, fatal);
        }
    }
       public void repeatNotSent(Ordersdet od, boolean fatal) {
            if (od.isError() || (fatal && od.isErrorfatal())) {
                od.setSourceId(null);
                od.setSenttime(null);
                od.setError(false);
                if (fatal) {
                od.setErrorfatal(false);
                }
                pl.brilafen.OrdersManagement.OrdersDBManagement.getInstance().saveItem(od);
            }
    }
}
