/*
 * Abstract model of one terminal port: subclasses supply the property sheet and the node that show
 * it, while this base class keeps the property change listeners and notifies them through fire().
 * The listener list is synchronized, so registration and notification may come from different
 * threads.
 */
package pl.brilafen.TerminalsManagement.Terminal;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

/**
 * A port of a terminal, shown as a child of the terminal's node; the port counterpart of ATerminal.
 */
public abstract class APort{

    private final List<PropertyChangeListener> listeners = Collections.synchronizedList(new LinkedList<PropertyChangeListener>());

    public abstract Sheet getSheet();

    public abstract Node getNode();

    public void addPropertyChangeListener(PropertyChangeListener pcl){
        listeners.add(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl){
        listeners.remove(pcl);
    }

    protected void fire(String propertyName, Object old, Object nue){
        // Iterating over an array copy lets a listener add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for(PropertyChangeListener pcl : listeners.toArray(new PropertyChangeListener[0])){
            pcl.propertyChange(new PropertyChangeEvent(this, propertyName, old, nue));
        }
    }

    @Override
    public String toString(){
        return "Port";
    }
}
