/*
 * Redeclares poll from Queue and adds no new operations.
 */
package app.queue;

public interface PollableQueue extends Queue {
    @Override
    Object poll();
}
