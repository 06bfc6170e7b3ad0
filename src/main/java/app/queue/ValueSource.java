/*
 * Extends x4.g_2 and redeclares get to return Object.
 */
package app.queue;

import x4.g_2;

public interface ValueSource extends g_2 {
    @Override
    Object get();
}
