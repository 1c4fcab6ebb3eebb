/*
 * Drives VipActivity under Robolectric with BillingSupport's web API server and a logged-in user.
 * Its billing client leaves test purchases unpaid unless setTestPurchasesPaid(true) is called. The
 * two purchase tests wait for two goods, tap the second, then press buy and check the toast or
 * dialog and AppUser's VIP state. The third test skips the UI and hands the presenter a purchase
 * the billing client never produced.
 */
package adult.women.hookup.view.activity;

import static adult.women.hookup.testing.BillingSupport.await;
import static adult.women.hookup.testing.BillingSupport.awaitToast;
import static adult.women.hookup.testing.BillingSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.testing.BillingSupport;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import webapi.WebApiServer;

/** The VIP page lists the goods; a buy ends unpaid, and only a paid purchase the stand-in verifies makes VIP. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = BillingSupport.start();
        BillingSupport.login("vip@example.com");
    }

    @After
    public void tearDown() {
        // The paid flag is static on BillingClient, so it is reset here before the next test runs.
        BillingClient.setTestPurchasesPaid(false);
        server.stop();
    }

    @Test
    public void buyingEndsUnpaidAndTheUserStaysFree() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView goods = activity.findViewById(R.id.mGoodsRlv);
        // Goods load asynchronously, and the adapter may be null until they arrive.
        await(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 2);

        buy(activity, goods, 1);

        awaitToast("Canceled");
        assertFalse(AppUser.getInstance().isVip());
    }

    @Test
    public void aPaidPurchaseIsVerifiedAndTurnsVip() {
        BillingClient.setTestPurchasesPaid(true);
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView goods = activity.findViewById(R.id.mGoodsRlv);
        await(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 2);

        buy(activity, goods, 1);

        // OK on the success dialog closes the page with RESULT_OK.
        click(activity, R.id.mOkTv);
        assertTrue(AppUser.getInstance().isVip());
        // After verification, the user's latest detail is expected to hold 20 coins.
        assertEquals(20f, AppUser.getInstance().latestUserDetail().getCoin(), 0f);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void aPurchaseTheBillingStandInDidNotMakeIsRefused() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        // A one-slot array lets the lambda keep the query's BillingResult; it serves only as a
        // valid result object to pass on.
        BillingResult[] ok = new BillingResult[1];
        BillingClient.newBuilder(activity).build().queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build(), (result, list) -> ok[0] = result);
        await(() -> ok[0] != null);

        // The presenter is called directly with that result and a purchase token the billing
        // client never issued, so the refusal has to come from verification.
        activity.mPresenter.onPurchasesUpdated(ok[0], Collections.singletonList(forged(activity.getPackageName())));

        awaitToast("The purchase could not be verified.");
        assertFalse(AppUser.getInstance().isVip());
    }

    private static Purchase forged(String packageName) {
        try {
            // The JSON holds the fields the Purchase parser reads; the empty second argument is
            // the signature.
            return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"" + packageName + "\",\"productId\":\"vip_month_3\","
                    + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"stub.made-up\"}", "");
        } catch (JSONException e) {
            // The literal is fixed, so a JSONException here means the test itself is wrong.
            throw new AssertionError(e);
        }
    }

    private static void buy(Activity activity, RecyclerView goods, int position) {
        // A holder exists only once its row is laid out, so it is awaited before the click.
        await(() -> goods.findViewHolderForAdapterPosition(position) != null);
        goods.findViewHolderForAdapterPosition(position).itemView.performClick();
        click(activity, R.id.mBuyTv);
    }
}
