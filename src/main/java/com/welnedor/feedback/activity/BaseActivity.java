/*
 * Base for the feedback screens that attaches a language-wrapped context.
 */
package com.welnedor.feedback.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.welnedor.feedback.util.Util;

public class BaseActivity extends AppCompatActivity {
    @Override
    public void attachBaseContext(Context newBase) {
        Context context = Util.wrapLanguage(newBase);
        // Keeps the original context when wrapping yields none.
        if (context == null) {
            context = newBase;
        }
        super.attachBaseContext(context);
    }
}
