/*
 * Tests BillingClientUtil's purchase queries against BillingClient's test purchases. Each test
 * makes a purchase outside the app, marks test purchases paid or unpaid through
 * BillingClient.setTestPurchasesPaid, and then reads the result back through the query callbacks
 * or getCurrentGoogleAccountPurchase. Replies come asynchronously, so each test waits with await
 * and idles the main looper before asserting.
 */
package adult.women.hookup.util;

import static adult.women.hookup.testing.BillingSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.testing.BillingSupport;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The billing helper's purchase queries, on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingClientUtilTest {

    /**
     * The purchase listener given to getInstance ignores every update, so these tests see results
     * only through the query callbacks and getCurrentGoogleAccountPurchase.
     */
    private final BillingClientUtil util = BillingClientUtil.getInstance((result, purchases) -> { });

    @After
    public void tearDown() {
        // Clears the paid flag after each test, so no test starts with paid purchases left over
        // from an earlier one.
        BillingClient.setTestPurchasesPaid(false);
    }

    @Test
    public void eachQueryDeliversItsOwnTypeAndNothingWhenNoneIsHeld() {
        BillingClient.setTestPurchasesPaid(true);
        BillingSupport.buyOutsideTheApp("coins_50", BillingClient.ProductType.INAPP);
        List<Purchase> inApp = new ArrayList<>();
        // This is a one-element array so that the lambda can set it; it stays false unless the
        // subscription callback runs.
        boolean[] subsDelivered = {false};

        util.getUnacknowledgedInAppPurchase(inApp::addAll);
        util.getUnacknowledgedSubsPurchase(list -> subsDelivered[0] = true);

        await(() -> !inApp.isEmpty());
        // Runs whatever is still posted to the main looper, so a late subscription callback would
        // already have set the flag before the assertFalse below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("coins_50"), inApp.get(0).getProducts());
        assertFalse(subsDelivered[0]);
    }

    @Test
    public void theCurrentSubscriptionFollowsTheStore() {
        BillingClient.setTestPurchasesPaid(true);
        BillingSupport.buyOutsideTheApp("vip_month_1", BillingClient.ProductType.SUBS);
        util.initWhenConnected();
        await(() -> util.getCurrentGoogleAccountPurchase() != null);
        assertEquals(Collections.singletonList("vip_month_1"), util.getCurrentGoogleAccountPurchase().getProducts());

        // Marking the purchases unpaid and reconnecting must clear the current purchase. Idling
        // the main looper lets that refresh finish before the null check.
        BillingClient.setTestPurchasesPaid(false);
        util.initWhenConnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(util.getCurrentGoogleAccountPurchase());
    }
}
