package pl.brilafen.OrdersNew;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import pl.brilafen.Jpa.orders.Ordersdet;

/**
 * ListModel over a list of Ordersdet. The listener methods do nothing, so a JList is not told when
 * setData replaces the list.
 */
public class OrdersdetListModel implements ListModel{

	List<Ordersdet> data;
	
    @Override
    public int getSize() {
		return data.size();
    }
	/**
	 * Set data List Model
	 * @param data
	 */
	public void setData(List<Ordersdet> data) {
		this.data = data;
	}
    /**
     * Get data - must only get data after setData() was invoked
     * @return data
     */
    public List<Ordersdet> getData(){
        return this.data;
    }
    
    /**
     * Get an element in index
     * @param index index
     * @return Ordersdet or null
     */
    public Ordersdet getObjectAt(int index){
    	// Walks the iterator up to the index. A negative index yields the first element, and an
    	// index at or past the size yields null.
    	Iterator<Ordersdet> iterator = data.iterator();
    	int i = 0;
    	while(iterator.hasNext()){
    		if (i>=index)
    			return iterator.next();
    		else
    			iterator.next();
    			// Despite the indentation, i++ sits outside the else and runs on every pass that
    			// does not return.
    			i++;
    	}
    	return null;
    }
    /**
     * Get list of Ordersdet
     * @param indexTab
     * @return List<Ordersdet>
     */
    public List<Ordersdet> getObjectsAt(int[] indexTab){
    	List<Ordersdet> tempList = new ArrayList<Ordersdet>();
    	// Each index is looked up by its own walk, so an out-of-range index adds a null entry.
    	for(int i : indexTab)
    		tempList.add(getObjectAt(i));
    	return tempList;
    }
    
	@Override
	public void addListDataListener(ListDataListener l) {
		
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		
	}

	@Override
	public String getElementAt(int index) {
		// The list shows each detail's destination id as text, not the Ordersdet itself.
		Iterator<Ordersdet> iterator = data.iterator();
    	int i = 0;
    	while(iterator.hasNext()){
    		if (i>=index)
    			return iterator.next().getDestinationid()+"";
    		else
    			iterator.next();
    			i++;
    	}
		return null;
	}

}
