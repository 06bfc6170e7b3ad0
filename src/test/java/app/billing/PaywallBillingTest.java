package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.core2.AppConfig;
import app.subscription.FetchState;
import app.subscription.SubscriptionViewModel2;
import model.ProductInfo;

@RunWith(RobolectricTestRunner.class)
public class PaywallBillingTest {

    /** The confirmation server's stand-in on this machine: it refuses every purchase. */
    private HttpServer server;
    private final AtomicInteger confirmations = new AtomicInteger();
    private ComponentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            confirmations.incrementAndGet();
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"status\":1,\"msg\":\"refused\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AppConfig.AppConfigValues.setApiBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        BillingClient.resetForTest();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SubscriptionViewModel2 connectedViewModel() {
        SubscriptionViewModel2 vm = new SubscriptionViewModel2(RuntimeEnvironment.getApplication());
        vm.connect(activity);
        idle();
        return vm;
    }

    @Test
    public void paywallListsTheProducts() {
        SubscriptionViewModel2 vm = connectedViewModel();
        assertEquals(FetchState.SUCCESS, vm.getProductState().getValue());
        List<String> ids = new ArrayList<>();
        for (ProductInfo p : vm.getProductList().getValue()) ids.add(p.getProductId());
        assertEquals(Arrays.asList("pro.sub.month", "pro.sub.season", "pro.sub.year", "pro.upgrade.v1"), ids);
    }

    @Test
    public void cancelledPurchaseLeavesTheAppWithAds() {
        SubscriptionViewModel2 vm = connectedViewModel();
        vm.subscribe(activity, "test");
        assertEquals(true, vm.getLoadingFlag().getValue());
        idle();
        assertEquals(false, vm.getLoadingFlag().getValue());
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertFalse(AdFreeChecker.isAdFree());
    }

    @Test
    public void paidPurchaseIsNotAdFreeUntilSignatureAndServerAllowIt() throws Exception {
        BillingClient.testPaid = true;
        SubscriptionViewModel2 vm = connectedViewModel();
        vm.subscribe(activity, "test");
        idle();
        // the store's answer carries no valid signature: refused on the device, nothing sent
        assertFalse(AdFreeChecker.isAdFree());
        assertEquals(0, confirmations.get());

        // on the next check the purchase is found and sent to the server, which refuses it
        AdFreeChecker.check(RuntimeEnvironment.getApplication(), true);
        long deadline = System.currentTimeMillis() + 5000;
        while (confirmations.get() == 0 && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        Thread.sleep(200);
        idle();
        assertTrue(confirmations.get() >= 1);
        assertTrue(!AdFreeChecker.getBillingManager().getPurchases().isEmpty());
        assertFalse(AdFreeChecker.isAdFree());
    }
}
