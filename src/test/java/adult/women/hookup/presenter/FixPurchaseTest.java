package adult.women.hookup.presenter;

import static adult.women.hookup.testing.BillingSupport.await;
import static org.junit.Assert.assertFalse;

import adult.women.hookup.app.AppUser;
import adult.women.hookup.testing.BillingSupport;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webapi.WebApiServer;

/** At Main's start, purchases the store holds and the server has not seen are verified and granted. */
@RunWith(RobolectricTestRunner.class)
public class FixPurchaseTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = BillingSupport.start();
        BillingSupport.login("fix@example.com");
    }

    @After
    public void tearDown() {
        // The paid flag is static on BillingClient and outlives the test, so it is reset before
        // the next one runs.
        BillingClient.setTestPurchasesPaid(false);
        server.stop();
    }

    @Test
    public void anUnverifiedSubscriptionInTheStoreTurnsVip() {
        BillingClient.setTestPurchasesPaid(true);
        BillingSupport.buyOutsideTheApp("vip_month_1", BillingClient.ProductType.SUBS);
        // Guards the precondition that the purchase alone grants nothing.
        assertFalse(AppUser.getInstance().isVip());

        new MainPresenter(new BillingSupport.Owner()).fixPurchase();

        await(() -> AppUser.getInstance().isVip());
    }
}
