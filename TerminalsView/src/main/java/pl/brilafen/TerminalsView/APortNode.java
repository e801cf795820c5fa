package pl.brilafen.TerminalsView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

import pl.brilafen.TerminalsManagement.Terminal.APort;

/**
 * 
 * Port abstraction node for explorer views
 * 
 * @see Please note that this class extends AbstractNode not BeanNode! (see PropertyChangeListener methods)
 * @see If you want to change a property of the node you need to use Node and Property engine method
 * @see BeanNode is not perfect because OutLine table is displaying wrong additional column (property value is not displayed anywhere)
 * 
 * 
 */
public class APortNode extends AbstractNode implements PropertyChangeListener
{
    protected APort obj;

    public APortNode(APort obj) {
        // A port never has children. The port goes into the lookup so that selecting this node
        // exposes it.
        super(Children.LEAF,Lookups.singleton(obj));
        this.obj=obj;
        setDisplayName( obj+"");
        setShortDescription( obj+"");
        // The listener is weak, so the port does not keep this node alive after the view drops it.
        obj.addPropertyChangeListener(WeakListeners.propertyChange(this, obj));
    }
    
    private APort getPort() {
        return getLookup().lookup(APort.class);
    }

    @Override
    public String getHtmlDisplayName() {
        
        // The port's toString is returned as HTML, so any markup in it is rendered. The
        // constructor already fails on a null port.
        if (obj!= null) {
            return obj.toString();
        }
        else
        return "";
    }

    @Override
    protected Sheet createSheet()
    {
        // Sheet is created and field values are not modified
        return obj.getSheet();
    }

    /**
     * PropertyChnageListener for this node. It is invoked when a property has changed
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
