/*
 * Contract for an item with a read flag, text content and its Ordersdet.
 */
package pl.brilafen.Jpa.interfaces;

import pl.brilafen.Jpa.orders.Ordersdet;

public interface MReadable {
    
    
    Boolean isReaded();
    
    public void setReaded(Boolean readed);

    public String getContent();
    
    public Ordersdet getOrderdetid();
    
}
