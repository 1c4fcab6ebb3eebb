package adult.women.hookup.view.activity;

import static adult.women.hookup.testing.J13Support.await;
import static adult.women.hookup.testing.J13Support.awaitToast;
import static adult.women.hookup.testing.J13Support.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.testing.J13Support;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webapi.WebApiServer;

/** J34: the VIP page lists the goods; a buy ends unpaid, and only a paid purchase the stand-in verifies makes VIP. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = J13Support.start();
        J13Support.login("vip@example.com");
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchasesPaid(false);
        server.stop();
    }

    @Test
    public void buyingEndsUnpaidAndTheUserStaysFree() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView goods = activity.findViewById(R.id.mGoodsRlv);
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

        click(activity, R.id.mOkTv);
        assertTrue(AppUser.getInstance().isVip());
        assertEquals(20f, AppUser.getInstance().latestUserDetail().getCoin(), 0f);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }

    private static void buy(Activity activity, RecyclerView goods, int position) {
        await(() -> goods.findViewHolderForAdapterPosition(position) != null);
        goods.findViewHolderForAdapterPosition(position).itemView.performClick();
        click(activity, R.id.mBuyTv);
    }
}
