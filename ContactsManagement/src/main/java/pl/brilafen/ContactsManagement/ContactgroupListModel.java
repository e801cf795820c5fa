/*
 * Adapts a list of contact groups to a Swing list model. setData keeps the caller's list and sorts
 * it by group name. The view reads names through getElementAt, while getObjectAt and
 * getObjectIndex map between rows and the group objects.
 */
package pl.brilafen.ContactsManagement;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import pl.brilafen.Jpa.contacts.Contactgroup;

/**
 * Lista grup kontaktów
 */
public class ContactgroupListModel implements ListModel {
    /**
     * Null until setData is called, so every accessor needs setData to run first.
     */
    List<Contactgroup> data;

    @Override
    public int getSize() {
        return data.size();
    }

    public void setData(List<Contactgroup> data) {
        this.data = data;
        
        // Collator for the default locale orders names by that language's rules rather than by raw
        // character codes.
        Comparator comparator = new Comparator<Contactgroup>() {
            private Collator c = Collator.getInstance(Locale.getDefault());
            
            @Override
            public int compare(Contactgroup o1, Contactgroup o2){
                return c.compare(o1.getGroupname(), o2.getGroupname());
            }
            
        };
        
        // Sorts the caller's list itself, not a copy, so the caller also sees the new order.
        Collections.sort(data, comparator);
    }
    
    public int getObjectIndex(Contactgroup cg){
        // Returns -1 when no element equals cg, by Contactgroup.equals.
        return data.indexOf(cg);
    }
    
    public Contactgroup getObjectAt(int index){
        return data.get(index);
    }

    @Override
    public String getElementAt(int index) {
        return data.get(index).getGroupname();
    }

    @Override
    public void addListDataListener(ListDataListener l) {
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
    }
}
