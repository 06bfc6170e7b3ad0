/*
 * Single-method interface that receives a long count n.
 */
package app.flow;

public interface Subscription {
    void request(long n);
}
