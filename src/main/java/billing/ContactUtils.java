/*
 * Static helpers for contacting support and for reading install state. sendEmailOrCopy tries to
 * open a mail app with the configured address and subject. If that fails, it copies the address to
 * the clipboard and shows a toast. isFirstInstall compares the package's install and last-update
 * times.
 */
package billing;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.zenrivo.watermark.MarkApplication;

import app.ads.StringRes;

public abstract class ContactUtils {
    public static boolean copyToClipboard(Context context, String key, String value) {
        // Returns false without copying when the clipboard service is unavailable.
        ClipboardManager sys = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(sys == null) {
            return false;
        }
        ClipData clipData = ClipData.newPlainText(key, value);
        sys.setPrimaryClip(clipData);
        return true;
    }

    public static String getStringResource(Context context, int stringRes) {
        return context.getString(stringRes);
    }


    /**
     * True only when the install time was read and equals the last update time. Times 1000 and
     * 1000 give true, 1000 and 2000 give false, and a failed lookup leaves 0 and gives false.
     */
    public static boolean isFirstInstall() {
        long firstInstallTime = 0;
        long lastUpdateTime = 0;
        try {
            PackageManager manager = MarkApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(MarkApplication.getInstance().getPackageName(), 0);
            firstInstallTime  = info.firstInstallTime;
            lastUpdateTime = info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("NEW USER","firstInstallTime == "+firstInstallTime+" lastUpdateTime == "+lastUpdateTime);
        return !(firstInstallTime == 0 || firstInstallTime != lastUpdateTime);
    }

    public static void sendEmailOrCopy(Activity context) {

        if(!sendEmail(context)) {
            copyToClipboard(context, "email", getStringResource(context, StringRes.contact_email));
            // The toast shows the literal text "copy", not a string resource.
            showToast(context, "copy");
        }
    }

    public static boolean sendEmail(Activity context) {
        try {
            String email = getStringResource(context, StringRes.contact_email);
            String subject = getStringResource(context, StringRes.contact_subject);
            // Only the subject is encoded, so "Help me" becomes "?subject=Help%20me". The address
            // is inserted as it is.
            String addr = "mailto:" + email;
            if(subject != null && !subject.isEmpty()) {
                addr += "?subject=" + Uri.encode(subject);
            }

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(addr));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
            if(subject != null && !subject.isEmpty()) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            // When no app handles the mailto intent, startActivity throws. The catch turns that
            // into false, which triggers the clipboard fallback.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return  false;
        }
    }

    public static void showToast(Context context, CharSequence text) {
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }
}
