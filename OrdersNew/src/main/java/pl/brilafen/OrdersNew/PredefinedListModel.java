package pl.brilafen.OrdersNew;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import pl.brilafen.OrdersManagement.PredefinedField;

@SuppressWarnings("all")
public class PredefinedListModel implements ListModel{

	List<PredefinedField> data;
	
	/**
	 * Loads the predefined field list here, so the model works without calling setData.
	 */
	public PredefinedListModel() {
		data = PredefinedField.getPredefinedFieldList();
	}
	
    @Override
    public int getSize() {
		return data.size();
    }
	/**
	 * Set data List Model
	 * @param data
	 */
	public void setData(List<PredefinedField> data) {
		this.data = data;
	}
    /**
     * Get data - must only get data after setData() was invoked
     * @return data
     */
    public List<PredefinedField> getData(){
        return this.data;
    }
    
    /**
     * Get an element in index
     * @param index index
     * @return PredefinedField or null
     */
    public PredefinedField getObjectAt(int index){
    	// List.get throws IndexOutOfBoundsException for an index outside the list.
    	return data.get(index);
    }
    /**
     * Get array of PredefinedField
     * @param indexTab
     * @return List<PredefinedField>
     */
    public List<PredefinedField> getObjectsAt(int[] indexTab){
    	List<PredefinedField> tempList = new ArrayList<PredefinedField>();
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

	/**
	 * Returns the PredefinedField itself. JList renders it with toString, and getSelectedValue
	 * hands back the field.
	 */
	@Override
	public PredefinedField getElementAt(int index) {
		return data.get(index);
	}

}
