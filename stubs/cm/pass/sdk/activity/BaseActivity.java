/*
 * Stand-in for the carrier sign-in SDK's base screen (the SDK is not served by any registry): a
 * plain Activity.
 */
package cm.pass.sdk.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
