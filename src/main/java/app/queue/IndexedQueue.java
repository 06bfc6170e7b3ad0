/*
 * Extends Queue with removeAt, which takes an index and returns an int.
 */
package app.queue;

public interface IndexedQueue extends Queue {
    int removeAt(int index);
}
