/*
 * Feeds the platform quick search with matches from three database queries: order heads, order
 * details matched by recipient number, and received messages. Each hit is added to the response as
 * a label plus an action. Running the action opens the OrdersViewTopComponent window, activates it
 * and passes the matched entity to setSearching. The queries run in the order heads, details,
 * received, so results are added in that order.
 */
package pl.brilafen.OrdersView;

import java.util.List;

import org.netbeans.spi.quicksearch.SearchProvider;
import org.netbeans.spi.quicksearch.SearchRequest;
import org.netbeans.spi.quicksearch.SearchResponse;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import pl.brilafen.Jpa.orders.Head;
import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.Jpa.orders.Receiver;
import pl.brilafen.OrdersManagement.OrdersDBManagement;

public class QuickSearch implements SearchProvider {

    @Override
    public void evaluate(SearchRequest sr, SearchResponse response) {
        
        // The platform calls evaluate outside the Swing thread; all three queries run here, so
        // every result is added before evaluate returns.
        Runnable r = new Runnable() { 
            @Override
            public void run() {
                //search orders
                List<Head> resultsOh = OrdersDBManagement.getInstance().getSearchedContentOh(sr.getText());
                for(final Head result : resultsOh) {
                    // The label is the head's full content, so a long message shows as a long
                    // entry.
                    response.addResult(new Runnable() {
                        @Override
                        public void run() {
                            // The window is looked up by its ID each time the action runs. If no
                            // window has that ID, nothing happens, and the cast expects any match
                            // to be an OrdersViewTopComponent.
                            TopComponent tc = WindowManager.getDefault().findTopComponent("OrdersViewTopComponent");
                            if (tc != null) {
                                tc.open();
                                tc.requestActive();
                                OrdersViewTopComponent ovtc = (OrdersViewTopComponent) tc;
                                ovtc.setSearching(result);
                            }
                        }
                    }, result.getContent());                              
                }
                // search destinations
                List <Ordersdet> resultsOd = OrdersDBManagement.getInstance().getSearchedContentOd(sr.getText());
                for(final Ordersdet result : resultsOd ) {
                    // The query matches the recipient's number, so that number is the label.
                    String strResult = result.getDestinationid().getPhonenumber();
                    response.addResult(new Runnable() {
                        @Override
                        public void run() {
                            TopComponent tc = WindowManager.getDefault().findTopComponent("OrdersViewTopComponent");
                            if (tc != null) {
                                tc.open();
                                tc.requestActive();
                                OrdersViewTopComponent ovtc = (OrdersViewTopComponent) tc;
                                ovtc.setSearching(result);
                            }
                        }
                    }, strResult);
                 }

                    // These heads are treated as received messages, and the label shows which of
                    // their fields matched.
                    List<Head> resultsR = OrdersDBManagement.getInstance().getSearchedContentR(sr.getText());
                    for (final Head result : resultsR) {
                        // If no field contains the text, the label stays empty and the entry is
                        // still added.
                        String strResult = "";
                        // At runtime each element must be a Receiver or a ClassCastException is
                        // thrown.
                        Receiver r = (Receiver) result;
                        // Content is compared ignoring case, while the sender phone and SIM number
                        // checks below are case-sensitive; for the text abc and the content ABC
                        // order, the label is ABC order.
                        if(r.getContent().toLowerCase().contains(sr.getText().toLowerCase())) {
                            strResult = r.getContent();
                        }
                        else {
                            if(r.getSourceid().getPhonenumber().contains(sr.getText())) {
                                strResult = r.getSourceid().getPhonenumber();
                            }
                            else {
                                if(r.getSimid().getNumber().contains(sr.getText())) {
                                    strResult = r.getSimid().getNumber();
                                }
                            }
                        }
                        
                        // The action passes the original Head reference, which is the same
                        // Receiver object, to setSearching.
                        response.addResult(new Runnable() {
                            @Override
                            public void run() {
                                TopComponent tc = WindowManager.getDefault().findTopComponent("OrdersViewTopComponent");
                                if (tc != null) {
                                    tc.open();
                                    tc.requestActive();
                                    OrdersViewTopComponent ovtc = (OrdersViewTopComponent) tc;
                                    ovtc.setSearching(result);
                                }
                            }
                        }, strResult);                           
                    }
                }
            };
        r.run();
    }
}
