package com.zenrivo.watermark.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zenrivo.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void webPageLoadsTheGivenUrlUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "Terms")
                .putExtra("url", "file:///android_asset/terms.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("Terms", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/terms.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void translateHelperEmailOpensTheBrowser() {
        TranslateHelperActivity activity = Robolectric.buildActivity(TranslateHelperActivity.class).setup().get();
        TextView email = activity.findViewById(R.id.tv_email);
        email.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email.getText().toString(), next.getStringExtra("url"));
    }
}
