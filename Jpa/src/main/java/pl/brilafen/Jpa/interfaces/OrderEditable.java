/*
 * Contract exposing a blocked-edit flag; Ordersdet implements it.
 */
package pl.brilafen.Jpa.interfaces;

public interface OrderEditable {
    
    public boolean isBlockedEdit();
    
    public void setBlockedEdit(boolean blockedEdit);
    
}
