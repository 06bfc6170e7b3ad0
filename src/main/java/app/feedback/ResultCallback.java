/*
 * Single callback that the feedback classes use to return results whose type depends on the
 * caller.
 */
package app.feedback;

public interface ResultCallback {
    void onResult(Object result);
}
