/*
 * Keeps one static sending flag for the whole process, read and set through the two accessors.
 */
package pl.brilafen.TerminalsManagement;

import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Ordershead;

public abstract class TasksProcess{

    /**
     * False by default, so sending reads as disabled until setSendingEnabled(true) is called.
     */
    private static boolean sendingEnabled = false;

    public static boolean isSendingEnabled(){
        return sendingEnabled;
    }

    public static void setSendingEnabled(boolean enabled){
        sendingEnabled = enabled;
    }

    public static void repeatNotSent(Ordershead oh, boolean fatal){
    }

    public static void repeatNotSent(Ordersdet od, boolean fatal){
    }
}
