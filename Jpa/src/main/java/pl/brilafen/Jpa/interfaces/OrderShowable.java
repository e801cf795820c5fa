/*
 * Single-method contract exposing an Integer id; Ordersdet implements it.
 */
package pl.brilafen.Jpa.interfaces;

public interface OrderShowable {
    
    public Integer getId();
    
}
