package com.welnedor.analytics.superlabanalytics;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import app.core2.AppConfig;
import app.event.Event;
import statlog.StatLogServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private StatLogServer server;
    private SSLSocketFactory previousFactory;

    @Before
    public void setUp() throws Exception {
        server = new StatLogServer(URI.create(AppConfig.AppConfigValues.getStatLogUrl()).getPort());
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.getClientSocketFactory());
    }

    @After
    public void tearDown() {
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        server.stop();
        background.shutdown();
    }

    private <T> T inBackground(Callable<T> work) throws Exception {
        return background.submit(work).get();
    }

    @Test
    public void loggedEventIsStoredThenUploadedAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsTracker.logEvent("main_sub");

        AnalyticsDatabase database = AnalyticsDatabase.Companion.getDatabase(app);
        boolean stored = false;
        for (int i = 0; i < 250 && !stored; i++) {
            Thread.sleep(20);
            List<Event> events = inBackground(() -> database.eventDao().getAll());
            stored = events.stream().anyMatch(event -> "main_sub".equals(event.getName()));
        }
        assertTrue(stored);

        // The tracker that the app's start made through the DataCenter uploads the stored events.
        AnalyticsTracker tracker = AnalyticsTracker.Companion.getOrCreate(app, "", "", "", 0, "", "");
        inBackground(() -> {
            tracker.upload();
            return null;
        });

        assertTrue(server.getReceived().toString(), server.getReceived().stream()
                .anyMatch(body -> body.startsWith("data=") && body.contains("\"main_sub\"")));
        assertTrue(inBackground(() -> database.eventDao().getAll()).isEmpty());
    }
}
