/*
 * Contract for a queue of Object elements: clear, isEmpty, offer and poll.
 */
package app.queue;

public interface Queue {
    void clear();

    boolean isEmpty();

    boolean offer(Object obj);

    Object poll();
}
