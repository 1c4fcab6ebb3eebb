/*
 * Runs the coin-pack screen under Robolectric against a local web API server started by
 * BillingSupport, with a user logged in before each test. One test leaves purchases unpaid, so a
 * buy ends with the cancel toast. The other marks test purchases paid and first buys coins_120
 * outside the app, so the in-app buy answers already owned. Both wait for the two packs to load
 * before clicking Buy, then check that the user's coin balance is still zero.
 */
package adult.women.hookup.view.activity;

import static adult.women.hookup.testing.BillingSupport.await;
import static adult.women.hookup.testing.BillingSupport.awaitToast;
import static adult.women.hookup.testing.BillingSupport.click;
import static org.junit.Assert.assertEquals;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.testing.BillingSupport;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webapi.WebApiServer;

/** The coin packs; a buy ends unpaid (the paid buy for a boost: ExposureActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class CoinsActivityTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = BillingSupport.start();
        BillingSupport.login("coins@example.com");
    }

    @After
    public void tearDown() {
        // The paid flag is a static setting on BillingClient, so it is cleared after every test;
        // otherwise the second test's paid purchases would carry into later tests.
        BillingClient.setTestPurchasesPaid(false);
        server.stop();
    }

    @Test
    public void buyingEndsUnpaidAndTheBalanceStaysZero() {
        CoinsActivity activity = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        RecyclerView packs = activity.findViewById(R.id.mCoinRlv);
        // Waiting for both packs ensures the list came back from the server before the balance is
        // read and Buy is clicked.
        await(() -> packs.getAdapter().getItemCount() == 2);
        assertEquals("0", ((TextView) activity.findViewById(R.id.mBalanceTv)).getText().toString());

        click(activity, R.id.mBuyTv);

        awaitToast(activity.getString(R.string.cancel));
        assertEquals(0f, AppUser.getInstance().latestUserDetail().getCoin(), 0f);
    }

    @Test
    public void aPackStillHeldUnconsumedAnswersAlreadyOwned() {
        BillingClient.setTestPurchasesPaid(true);
        // The purchase made outside the app is never consumed, so the same pack bought in the app
        // meets an already-owned answer.
        BillingSupport.buyOutsideTheApp("coins_120", BillingClient.ProductType.INAPP);
        CoinsActivity activity = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        RecyclerView packs = activity.findViewById(R.id.mCoinRlv);
        await(() -> packs.getAdapter().getItemCount() == 2);

        click(activity, R.id.mBuyTv);

        awaitToast(activity.getString(R.string.gp_already_owned));
        assertEquals(0f, AppUser.getInstance().latestUserDetail().getCoin(), 0f);
    }
}
