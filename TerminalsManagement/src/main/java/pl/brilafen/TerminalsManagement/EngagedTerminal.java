/*
 * Pairs one terminal with a shared queue of order details and its own dedicated queue, along with
 * running and finished flags that other code reads and sets directly.
 */
package pl.brilafen.TerminalsManagement;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import pl.brilafen.Jpa.orders.Ordersdet;
import pl.brilafen.TerminalsManagement.Terminal.ATerminal;

public class EngagedTerminal{

    private ATerminal terminal;
    /**
     * The constructor creates this queue empty for each instance, so every terminal starts with a
     * separate queue even when several terminals share the same general queue.
     */
    protected BlockingQueue<Ordersdet> queueDedicated;
    protected BlockingQueue<Ordersdet> queue;
    public boolean running = false;
    public boolean taskFinished = false;

    public EngagedTerminal(BlockingQueue<Ordersdet> queue, ATerminal spt) {
        this.queue = queue;
        this.terminal = spt;
        queueDedicated = new LinkedBlockingQueue<>();
    }

    public ATerminal getTerminal() {
        return terminal;
    }

    public BlockingQueue<Ordersdet> getQueueDedicated() {
        return queueDedicated;
    }

    public void setQueueDedicated(BlockingQueue<Ordersdet> queueDedicated) {
        this.queueDedicated = queueDedicated;
    }

    public BlockingQueue<Ordersdet> getQueue() {
        return queue;
    }

    public void setQueue(BlockingQueue<Ordersdet> queue) {
        this.queue = queue;
    }

    /**
     * Marks this terminal as no longer running.
     */
    public void interrupt() {
        // Only the running flag changes; taskFinished and both queues are left as they are.
        running = false;
    }
}
