/*
 * Tests the boost wall for a user with zero coins: confirming a boost plan offers the coin packs,
 * and coins bought there pay for the boost. setUp logs in, opens ExposureActivity, waits for the
 * first load and the first wall row, and clicks that row's add view, so each test starts with the
 * plan confirm dialog open. acceptTheCoinsOffer confirms the plan, takes the not-enough-coins
 * offer and returns the DialogCoinsActivity intent it started. The paid test runs that activity
 * itself and hands its result back to ExposureActivity, which then shows the countdown whose OK
 * opens VIP.
 */
package adult.women.hookup.view.activity;

import static adult.women.hookup.testing.BillingSupport.await;
import static adult.women.hookup.testing.BillingSupport.click;
import static adult.women.hookup.testing.BillingSupport.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.testing.BillingSupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import webapi.WebApiServer;

/** A boost with no coins offers the coin packs; coins bought there pay for the boost, whose countdown then shows. */
@RunWith(RobolectricTestRunner.class)
public class ExposureActivityTest {

    private WebApiServer server;
    private ExposureActivity activity;

    @Before
    public void setUp() throws Exception {
        server = BillingSupport.start();
        BillingSupport.login("wall@example.com");
        activity = Robolectric.buildActivity(ExposureActivity.class).setup().get();
        RecyclerView wall = activity.findViewById(R.id.mExposureRlv);
        // Both conditions are needed: firstLoadSuccess alone does not mean row 0 is laid out, and
        // findViewHolderForAdapterPosition returns null until it is.
        await(() -> activity.mPresenter.firstLoadSuccess && wall.findViewHolderForAdapterPosition(0) != null);
        wall.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mAddExposureLav).performClick();
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchasesPaid(false);
        server.stop();
    }

    @Test
    public void boostingWithoutCoinsOffersCoinsForTheFirstPlan() {
        await(() -> find(activity, R.id.mBalanceTv) != null);
        assertEquals("0", ((TextView) find(activity, R.id.mBalanceTv)).getText().toString());

        Intent coins = acceptTheCoinsOffer();

        assertEquals(DialogCoinsActivity.class.getName(), coins.getComponent().getClassName());
        // The chosen plan travels in the coins screen's intent; for the first plan that is id 1 at
        // price 10.
        ExposureResp.ExposurePlan plan = coins.getParcelableExtra(DialogCoinsActivity.KEY_EXPOSURE_PLAN_AFTER_PAYMENT);
        assertEquals(1, plan.getId());
        assertEquals(10f, plan.getPrice(), 0f);
    }

    @Test
    public void paidCoinsBuyTheBoostAndItsCountdownOffersVip() {
        BillingClient.setTestPurchasesPaid(true);
        Intent coins = acceptTheCoinsOffer();
        // The coins screen is built from the captured intent, so it receives the plan extra
        // exactly as ExposureActivity sent it.
        ActivityController<DialogCoinsActivity> coinsScreen = Robolectric.buildActivity(DialogCoinsActivity.class, coins).setup();
        DialogCoinsActivity coinsActivity = coinsScreen.get();
        await(() -> ((RecyclerView) coinsActivity.findViewById(R.id.mCoinRlv)).getAdapter().getItemCount() == 2);
        click(coinsActivity, R.id.mBuyTv);
        // This mOkTv belongs to the coins screen, not to the boost dialog, and confirms the paid
        // purchase.
        click(coinsActivity, R.id.mOkTv);
        // 120 coins bought (the last pack is preselected), 10 spent on the boost.
        assertEquals(110f, AppUser.getInstance().latestUserDetail().getCoin(), 0f);

        coinsScreen.pause().stop().destroy();
        // The coins screen is closed first, then its recorded result code and intent are handed to
        // ExposureActivity as its activity result.
        shadowOf(activity).receiveResult(coins, shadowOf(coinsActivity).getResultCode(), shadowOf(coinsActivity).getResultIntent());
        await(() -> find(activity, R.id.mTimeCpb) != null);
        assertEquals(3600f, ((com.mikhaellopez.circularprogressbar.CircularProgressBar) find(activity, R.id.mTimeCpb))
                .getProgressMax(), 0f);
        ((View) find(activity, R.id.mTimeCpb).getParent().getParent()).findViewById(R.id.mOkTv).performClick();

        // The countdown dialog's OK starts VipDialogActivity, and this path passes FEATURE_ID 8.
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipDialogActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(8, vip.getIntExtra(VipDialogActivity.FEATURE_ID, 0));
    }

    /** Confirms the first plan, then takes the not-enough-coins dialog's offer: the intent it starts. */
    private Intent acceptTheCoinsOffer() {
        // With a zero balance, confirming the plan opens the not-enough-coins dialog instead of
        // buying the boost.
        click(activity, R.id.mOkTv);
        // The coins offer opens over the confirm dialog, which has an mOkTv of its own.
        await(() -> find(activity, R.id.mCancelTv) != null);
        ((View) find(activity, R.id.mCancelTv).getParent()).findViewById(R.id.mOkTv).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call in the test sees
        // only activities started afterwards.
        return shadowOf(activity).getNextStartedActivity();
    }
}
