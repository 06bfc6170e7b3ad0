/*
 * Joins the IndexedQueue contract with the v4.b_2 type, adding no members.
 */
package app.queue;

public interface CompositeQueue extends IndexedQueue, v4.b_2 {
}
