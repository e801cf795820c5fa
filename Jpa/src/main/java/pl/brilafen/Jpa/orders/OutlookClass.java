/*
 * Holds the name, icon, status code and two counters of a category such as active, finished or
 * received orders, with static codes from 0 to 14 for the status.
 */
package pl.brilafen.Jpa.orders;

import java.awt.Image;

public class OutlookClass {
    private String name;
    private int status;
    private Image icon;

    /**
     * Each code is a distinct int; the status setter and constructor take any int without checking
     * it against these.
     */
    public final static int ALL = 0;
    public final static int ACTIVE = 1;
    public final static int UNACTIVE = 2;
    public final static int FINISHED = 3;
    public final static int FINISHED7 = 4;
    public final static int FINISHED30 = 5;
    public final static int EDITED = 6;
    public final static int RECEIVER = 7;
    public final static int RECEIVER7 = 8;
    public final static int RECEIVER30 = 9;
    public final static int RECEIVERUN = 10;
    public final static int RECEIVER7UN = 11;
    public final static int RECEIVER30UN = 12;
    public final static int USSD = 13;
    public final static int USSDUN = 14;


    /**
     * Both start at zero and change only through their setters; nothing here keeps them in step
     * with each other.
     */
    private int counterAll = 0;
    private int counterUnreaded = 0;

    /**
     * The icon stays null until setIcon is called.
     */
    public OutlookClass(String name, int status) {
        this.name = name;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public int getCounterAll() {
        return counterAll;
    }

    public void setCounterAll(int counterAll) {
        this.counterAll = counterAll;
    }

    public int getCounterUnreaded() {
        return counterUnreaded;
    }

    public void setCounterUnreaded(int counterUnreaded) {
        this.counterUnreaded = counterUnreaded;
    }
}
