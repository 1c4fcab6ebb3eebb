package adult.women.hookup.view.activity;

import static adult.women.hookup.testing.J13Support.await;
import static adult.women.hookup.testing.J13Support.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import adult.women.hookup.R;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.testing.J13Support;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webapi.WebApiServer;

/** J32: the exposure wall; a boost with no coins offers the coin packs with the plan to buy after. */
@RunWith(RobolectricTestRunner.class)
public class ExposureActivityTest {

    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = J13Support.start();
        J13Support.login("wall@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void boostingWithoutCoinsOffersCoinsForTheFirstPlan() {
        ExposureActivity activity = Robolectric.buildActivity(ExposureActivity.class).setup().get();
        RecyclerView wall = activity.findViewById(R.id.mExposureRlv);
        await(() -> activity.mPresenter.firstLoadSuccess);
        await(() -> wall.findViewHolderForAdapterPosition(0) != null);

        wall.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mAddExposureLav).performClick();
        await(() -> J13Support.find(activity, R.id.mBalanceTv) != null);
        assertEquals("0", ((TextView) J13Support.find(activity, R.id.mBalanceTv)).getText().toString());
        click(activity, R.id.mOkTv);
        // The coins offer opens over the confirm dialog, which has an mOkTv of its own.
        await(() -> J13Support.find(activity, R.id.mCancelTv) != null);
        ((View) J13Support.find(activity, R.id.mCancelTv).getParent()).findViewById(R.id.mOkTv).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialogCoinsActivity.class.getName(), next.getComponent().getClassName());
        ExposureResp.ExposurePlan plan = next.getParcelableExtra(DialogCoinsActivity.KEY_EXPOSURE_PLAN_AFTER_PAYMENT);
        assertEquals(1, plan.getId());
        assertEquals(10f, plan.getPrice(), 0f);
    }
}
