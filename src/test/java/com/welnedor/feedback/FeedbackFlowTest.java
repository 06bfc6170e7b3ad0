package com.welnedor.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.welnedor.feedback.activity.FeedbackActivity;
import com.welnedor.feedback.activity.MessageActivity;
import com.welnedor.feedback.data.Message;
import com.welnedor.feedback.helper.HistoryHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import feedback.server.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFlowTest {

    private FeedbackServer server;

    @Before
    public void setUp() throws Exception {
        server = FeedbackServer.start(0);
        FeedbackManager.getInstance().setup(RuntimeEnvironment.getApplication(), server.getUrl(),
                "test_app", "user-1", Locale.US, "googleplay", 1, "1.0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void sentMessagesAreListedInTheConversationFromTheServer() throws Exception {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_content)).setText("The camera freezes");
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(form::isFinishing);
        Intent opened = shadowOf(form).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());

        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
        waitFor(() -> chat.messageHelper.getCount() == 1);
        chat.inputEdit.setText("It happens at night");
        chat.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> chat.messageHelper.pendingMessages.isEmpty());

        MessageActivity reopened = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
        waitFor(() -> reopened.messageHelper.getCount() == 2);
        Message first = reopened.messageHelper.getItem(0);
        Message second = reopened.messageHelper.getItem(1);
        assertEquals("The camera freezes", first.getContent());
        assertEquals("It happens at night", second.getContent());
        assertEquals(2, reopened.adapter.getItemCount());

        HistoryHelper history = new HistoryHelper();
        history.requestOnce();
        waitFor(() -> history.getCount() == 1);
        assertEquals("It happens at night", history.getItem(0).getLast_reply());
        assertNotNull(history.getItem(0).getId());
    }
}
