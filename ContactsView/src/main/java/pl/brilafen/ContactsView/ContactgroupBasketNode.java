/*
 * Shows a contact group basket as a bold, named tree node whose children are the basket's groups,
 * built in the background by ContactgroupChildFactory. The basket itself is placed in the node's
 * lookup.
 */
package pl.brilafen.ContactsView;

import java.awt.Image;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

public class ContactgroupBasketNode extends AbstractNode {

    ContactgroupBasket key;

    public ContactgroupBasketNode(ContactgroupBasket key) {
        super(Children.create(new ContactgroupChildFactory(key), true),
                Lookups.singleton(key));
        this.key = key;
        setDisplayName(key.getName());
        setShortDescription(key.getName());
    }

    @Override
    public Action[] getActions(boolean popup) {
        Action[] outputArray = new Action[1];
        // The node's only action is the third one registered under the ContactgroupActions folder.
        outputArray[0] = Utilities.actionsForPath("Actions/ContactgroupActions/").get(2);

        return outputArray;
    }

    @Override
    public String getHtmlDisplayName() {
        return "<b>" + key.getName() + "</b>";
    }

    @Override
    public Image getIcon(int type) {
        return ImageUtilities.loadImage("pl/brilafen/ContactsView/resources/book.png");
    }

    /**
     * The book icon switches to its open form when the node is expanded.
     */
    @Override
    public Image getOpenedIcon(int type) {
        return ImageUtilities.loadImage("pl/brilafen/ContactsView/resources/book-open.png");
    }


}
