/*
 * Stand-in for the carrier sign-in SDK's event report: it writes the event to the log.
 */
package cm.pass.sdk.report;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class EventReporter {
    public static void report(Context context, String... values) {
        Log.i("EventReporter", Arrays.toString(values));
    }
}
