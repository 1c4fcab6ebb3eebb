/*
 * Checks which offer VipActivity and VipDialogActivity show when the user leaves without buying,
 * chosen by server settings passed to BillingSupport.start as key-value pairs. The offers covered
 * are rate-us with a review to copy, free days, a flash sale, a trial and mail-us. Each test
 * starts its own server with its own settings and logs in its own user; tearDown stops that
 * server. Free VIP claims get the server's REFUSED text as a toast, purchases end with a Canceled
 * toast, and each such test then checks that the user is still not VIP.
 */
package adult.women.hookup.view.activity;

import static adult.women.hookup.testing.BillingSupport.await;
import static adult.women.hookup.testing.BillingSupport.awaitToast;
import static adult.women.hookup.testing.BillingSupport.click;
import static adult.women.hookup.testing.BillingSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.testing.BillingSupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import webapi.WebApiServer;

/** Leaving the VIP page shows the offer commonList chooses; claims reach the stand-in, which grants nothing unpaid. */
@RunWith(RobolectricTestRunner.class)
public class FreeVipOffersTest {

    /**
     * The server's answer to a free VIP claim, expected as a toast by both claim tests.
     */
    private static final String REFUSED = "There is no free VIP offer.";
    private WebApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rateUsCopiesTheServersReviewAndTheClaimIsRefused() throws Exception {
        // With praise_status 2 the exit offer is rate-us, and its dialog texts are read from the
        // JSON keyed praise_status_2.
        server = BillingSupport.start("praise_status", "2", "praise_status_json", "{\"praise_status_2\":{\"free_give_day\":3,"
                + "\"title\":\"Rate us for 3 free days\",\"content\":\"Paste this review\",\"copy_button_content\":\"Copied\","
                + "\"sure_button_content\":\"Copy it first\"}}");
        BillingSupport.login("rate@example.com");
        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class).setup();
        VipActivity activity = controller.get();
        // Waits until the presenter holds the review text from the server, which the rate-us
        // dialog shows.
        await(() -> activity.mPresenter.hasCommentContentInServer);

        activity.onBackPressed();
        click(activity, R.id.mRateUsTv);
        await(() -> find(activity, R.id.mCommentContentTv) != null);
        // The shown review is the server's stored review text, not the content field from the
        // settings JSON.
        assertEquals("I enjoy using this app to meet new people.",
                ((TextView) find(activity, R.id.mCommentContentTv)).getText().toString());
        click(activity, R.id.mCopyLl);
        click(activity, R.id.mPasteTv);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store link is built from the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());

        // Back from the store after 12 s or more: the app claims the reward.
        controller.pause().stop();
        // 12_100 ms keeps the pause just over the 12-second threshold, so resuming counts as a
        // return from the store and triggers the claim.
        Thread.sleep(12_100);
        controller.restart().resume();

        awaitToast(REFUSED);
        assertFalse(AppUser.getInstance().isVip());
    }

    @Test
    public void freeDaysOfferIsClaimedAndRefused() throws Exception {
        // With vip_market_status 4 the offer is free days, and the 3 under vip_market_status_4
        // becomes the day count in the title.
        server = BillingSupport.start("vip_market_status", "4", "vip_market_status_json", "{\"vip_market_status_4\":3}");
        BillingSupport.login("free@example.com");
        // VipDialogActivity reads FEATURE_ID from its intent; 8 is the value the boost countdown
        // passes.
        VipDialogActivity activity = Robolectric.buildActivity(VipDialogActivity.class,
                new Intent().putExtra(VipDialogActivity.FEATURE_ID, 8)).setup().get();

        click(activity, R.id.mCloseIv);
        await(() -> find(activity, R.id.mGetFreeVipTv) != null);
        // The title is looked up within the button's parent, so it comes from the offer's own
        // layout.
        TextView title = ((View) find(activity, R.id.mGetFreeVipTv).getParent()).findViewById(R.id.mTitleTv);
        assertEquals("Get VIP free for 3 days", title.getText().toString());
        click(activity, R.id.mGetFreeVipTv);

        awaitToast(REFUSED);
        assertFalse(AppUser.getInstance().isVip());
    }

    @Test
    public void flashSaleBuysTheSaleGoodsUnpaid() throws Exception {
        // Status 3 selects the flash sale, given a sale_end_time of 600 so that it has an end.
        VipActivity activity = leaveVipPage("sale@example.com", "vip_market_status", "3", "sale_end_time", "600");
        await(() -> find(activity, R.id.mSalePriceTv) != null);
        // The price shown is that of the sale goods the server returns.
        assertEquals("9.99", ((TextView) find(activity, R.id.mSalePriceTv)).getText().toString());
        click(activity, R.id.mGetDiscountTv);

        awaitToast("Canceled");
        assertFalse(AppUser.getInstance().isVip());
    }

    @Test
    public void trialOfferBuysTheTrialGoodsUnpaid() throws Exception {
        VipActivity activity = leaveVipPage("trial@example.com", "vip_market_status", "2");
        await(() -> find(activity, R.id.mGetFreeVipTv) != null);
        click(activity, R.id.mGetFreeVipTv);

        awaitToast("Canceled");
        assertFalse(AppUser.getInstance().isVip());
    }

    /** A member with that e-mail, on a server with those settings, opens the VIP page once its goods load and leaves it. */
    private VipActivity leaveVipPage(String email, String... settings) throws Exception {
        // The varargs settings go unchanged to BillingSupport.start as alternating keys and
        // values.
        server = BillingSupport.start(settings);
        BillingSupport.login(email);
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView goods = activity.findViewById(R.id.mGoodsRlv);
        // Only the adapter's presence is checked, not how many goods it holds.
        await(() -> goods.getAdapter() != null);
        activity.onBackPressed();
        return activity;
    }

    @Test
    public void mailUsOpensTheMailAppWithTheConfiguredMail() throws Exception {
        // praise_status 3 selects mail-us; no JSON is given, so the subtitle and the mail address
        // come from the server's defaults.
        server = BillingSupport.start("praise_status", "3");
        BillingSupport.login("mail@example.com");
        Activity activity = Robolectric.buildActivity(VipActivity.class).setup().get();

        activity.onBackPressed();
        await(() -> find(activity, R.id.mMailUsTv) != null);
        assertEquals("We answer within two days", ((TextView) find(activity, R.id.mSubTitleTv)).getText().toString());
        click(activity, R.id.mMailUsTv);

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Subject and body are percent-encoded in the mailto URI, with spaces as %20 and the colon
        // as %3A.
        assertEquals("mailto:support@hookup.invalid?subject=Support%20request&body=Please%20describe%20your%20question%3A",
                mail.getDataString());
    }
}
