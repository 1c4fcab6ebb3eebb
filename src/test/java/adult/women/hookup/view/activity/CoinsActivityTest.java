package adult.women.hookup.view.activity;

import static adult.women.hookup.testing.J13Support.await;
import static adult.women.hookup.testing.J13Support.awaitToast;
import static adult.women.hookup.testing.J13Support.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.net.response.AddExposureResp;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.testing.J13Support;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webapi.WebApiServer;

/** J33: the coin packs; a buy ends unpaid, and a paid one is verified, credited and spent on the boost it was bought for. */
@RunWith(RobolectricTestRunner.class)
public class CoinsActivityTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = J13Support.start();
        J13Support.login("coins@example.com");
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchasesPaid(false);
        server.stop();
    }

    @Test
    public void buyingEndsUnpaidAndTheBalanceStaysZero() {
        CoinsActivity activity = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        RecyclerView packs = activity.findViewById(R.id.mCoinRlv);
        await(() -> packs.getAdapter().getItemCount() == 2);
        assertEquals("0", ((TextView) activity.findViewById(R.id.mBalanceTv)).getText().toString());

        click(activity, R.id.mBuyTv);

        awaitToast(activity.getString(R.string.cancel));
        assertEquals(0f, AppUser.getInstance().latestUserDetail().getCoin(), 0f);
    }

    @Test
    public void aPaidPackIsCreditedAndBuysTheWaitingBoost() {
        BillingClient.setTestPurchasesPaid(true);
        ExposureResp.ExposurePlan plan = new Gson().fromJson("{\"id\":1,\"price\":10}", ExposureResp.ExposurePlan.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogCoinsActivity.class)
                .putExtra(DialogCoinsActivity.KEY_EXPOSURE_PLAN_AFTER_PAYMENT, plan);
        DialogCoinsActivity activity = Robolectric.buildActivity(DialogCoinsActivity.class, intent).setup().get();
        RecyclerView packs = activity.findViewById(R.id.mCoinRlv);
        await(() -> packs.getAdapter().getItemCount() == 2);

        click(activity, R.id.mBuyTv);
        click(activity, R.id.mOkTv);

        // 120 coins bought (the last pack is preselected), 10 spent on the boost.
        assertEquals(110f, AppUser.getInstance().latestUserDetail().getCoin(), 0f);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AddExposureResp boost = shadowOf(activity).getResultIntent()
                .getParcelableExtra(DialogCoinsActivity.KEY_EXPOSURE_RESULT_AFTER_PAYMENT);
        assertNotNull(boost);
        assertEquals(3600, boost.getExpireTime() - boost.getExposureTime());
    }
}
