/*
 * Tests the Meet card stack in MainActivity for a VIP user. The test first creates a subscription
 * order on the local server and records a matching purchase in the test BillingClient. It then
 * opens Main and waits until AppUser reports VIP, which is when the purchase has been verified. It
 * swipes Nope on the first card and rewinds it. Then it swipes Nope again and Super likes the next
 * card, checking each step through the server's per-user detail. tearDown closes the activity,
 * clears the static paid-purchases flag and stops the server, in that order.
 */
package adult.women.hookup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.net.request.MakeOrderReq;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.net.response.OrderSnResp;
import adult.women.hookup.testing.BillingSupport;
import adult.women.hookup.testing.MainScreenSupport;
import adult.women.hookup.view.activity.MainActivity;
import adult.women.hookup.view.adapter.FriendCardAdapter;

import android.util.Base64;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import rxhttp.wrapper.param.RxHttp;
import webapi.WebApiServer;

/** The Meet card stack for a VIP (VIP bought in the billing stand-in, verified by Main's launch work): rewind of the last nope, super like. */
@RunWith(RobolectricTestRunner.class)
public class VipMeetTest {
    private WebApiServer server;
    /**
     * Kept in a field so tearDown can close Main even when the test fails midway.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = MainScreenSupport.startServer();
        MainScreenSupport.logIn("vip@example.com");
    }

    @After
    public void tearDown() {
        MainScreenSupport.close(controller);
        // The flag is static on BillingClient, so it is reset here so that later tests don't see
        // paid purchases.
        BillingClient.setTestPurchasesPaid(false);
        server.stop();
    }

    @Test
    public void vipRewindsTheLastNopeAndSuperLikes() {
        buyVipMonth();
        MainActivity main = (controller = MainScreenSupport.openMain()).get();
        // VIP is granted only after Main's launch work verifies the pending purchase, so card
        // buttons are used only after that.
        MainScreenSupport.await(() -> AppUser.getInstance().isVip());
        RecyclerView stack = main.findViewById(R.id.mProfileCsv);
        MainScreenSupport.await(() -> stack.getAdapter() != null && stack.getAdapter().getItemCount() > 0);
        main.findViewById(R.id.mCloseIv).performClick();
        // The first two cards are captured before any swipe, since a swipe changes which item is
        // on top.
        FriendBaseInfo anna = ((FriendCardAdapter) stack.getAdapter()).getItem(0);
        FriendBaseInfo clara = ((FriendCardAdapter) stack.getAdapter()).getItem(1);

        main.findViewById(R.id.mNopeNormalIv).performClick();
        // The swipe animation runs before the adapter reports the card gone, so the looper is run
        // for 1.5 seconds before the server is polled.
        MainScreenSupport.idle(1500);
        MainScreenSupport.await(() -> MainScreenSupport.detail(anna.getId()).getIsNope() == 1);
        main.findViewById(R.id.mRewindIv).performClick();
        MainScreenSupport.idle(1500);
        MainScreenSupport.await(() -> MainScreenSupport.detail(anna.getId()).getIsNope() == 0);
        // Rewind must put the same profile back on top, not just clear the server flag.
        assertEquals("Anna", ((TextView) ((CardStackLayoutManager) stack.getLayoutManager()).getTopView()
                .findViewById(R.id.mNickname)).getText().toString());

        main.findViewById(R.id.mNopeNormalIv).performClick();
        MainScreenSupport.idle(1500);
        // With Anna swiped away again, Clara is now on top, so the super like must land on her and
        // not on Anna.
        main.findViewById(R.id.mSuperlikeNormalIv).performClick();
        MainScreenSupport.idle(1500);
        MainScreenSupport.await(() -> MainScreenSupport.detail(clara.getId()).getIsSuperLike() == 1);
    }

    /** The user pays for vip_month_1 in the billing stand-in; the purchase is left unacknowledged. */
    private static void buyVipMonth() {
        // Creates the order on the server first; its order number is what later ties the purchase
        // back to this account.
        String sn = RxHttp.postForm("api/pay/subsMakeOrder").add("code", new MakeOrderReq(6, 101).encrypt())
                .asResponse(OrderSnResp.class).blockingFirst().getOrderSn();
        BillingClient.setTestPurchasesPaid(true);
        // The order number goes in Base64, after the prefix "test,", as the purchase's extra data.
        // The purchase is left unacknowledged so that Main has to handle it.
        BillingSupport.buyOutsideTheApp("vip_month_1", BillingClient.ProductType.SUBS,
                Base64.encodeToString(("test," + sn).getBytes(), Base64.NO_WRAP));
    }
}
