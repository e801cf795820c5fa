/*
 * Base for concrete terminals: subclasses supply the property sheet, the node and the port list,
 * while this class keeps the status, the current process, the status text and the active flag.
 * Each setter stores the new value and then calls fire, which passes the old and new values to
 * every registered PropertyChangeListener.
 */
package pl.brilafen.TerminalsManagement.Terminal;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

public abstract class ATerminal{

    public enum TerminalStatuses{
        STOPPED, STOPPING, STARTING, STARTED, FAILURE, RESTART, NOLICENSE
    };

    /**
     * Synchronized so that adding and removing listeners from different threads does not corrupt
     * the list; fire iterates over a copy of it.
     */
    private List listeners = Collections.synchronizedList(new LinkedList());
    private String statusInfo;
    /**
     * A new terminal starts as STOPPED and IDLE, and active starts as true.
     */
    protected TerminalStatuses status = TerminalStatuses.STOPPED;
    protected TerminalProcesses process = TerminalProcesses.IDLE;
    private boolean active = true;

    public abstract Sheet getSheet();
    
    public abstract Node getNode();

    public abstract List<APort> getPorts();
    
    public String getStatusInfo(){
        return statusInfo;
    }

    public void setStatusInfo(String newStatusInfo){
        String oldStatusInfo = statusInfo;
        this.statusInfo = newStatusInfo;
        fire("statusInfo", oldStatusInfo, newStatusInfo);
    }

    public boolean isActive(){
        return active;
    }

    public void setActive(boolean newActive){
        boolean oldActive = this.active;
        this.active = newActive;
        fire("statusInfo", oldActive, newActive);
    }

    public TerminalStatuses getStatus(){
        return status;
    }

    public void setStatus(TerminalStatuses newStatus){
        TerminalStatuses oldStatus = status;
        this.status = newStatus;
        fire("status", oldStatus, newStatus);
    }

    public enum TerminalProcesses{
        IDLE, SEND, CHECK, RECEIVE
    };

    public TerminalProcesses getProcess(){
        return process;
    }

    public void setProcess(TerminalProcesses newProcess){
        TerminalProcesses oldProcess = process;
        this.process = newProcess;
        fire("status", oldProcess, newProcess);
    }

    public List getListeners(){
        return listeners;
    }

    public void setListeners(List listeners){
        this.listeners = listeners;
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl){
        listeners.add(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl){
        listeners.remove(pcl);
    }

    protected void fire(String propertyName, Object old, Object nue){
        // Copying into an array first means a listener that adds or removes listeners during its
        // callback does not disturb this loop, and the synchronized list's lock is held only while
        // copying.
        PropertyChangeListener[] pcls = (PropertyChangeListener[])listeners.toArray(new PropertyChangeListener[0]);
        for(int i = 0; i < pcls.length; i++){
            // A separate event is built for each listener, and each event has this terminal as its
            // source.
            pcls[i].propertyChange(new PropertyChangeEvent(this, propertyName, old, nue));
        }
    }
    
    @Override
    public String toString(){
        return "Terminal";
    }
}
