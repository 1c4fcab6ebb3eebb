/*
 * Shows VIP feature pages in a banner and drives one optional countdown displayed on a single
 * feature. The constructor starts a one-second CountDownTimer when an end time is given. Each tick
 * rewrites that feature's countdown text and refreshes every page, and bindData hides the
 * countdown view whenever the text is empty. When the timer runs out, the text is cleared and the
 * current user's swipe limits are reset. limitType, read at that moment, chooses whether the reset
 * goes to the local database record or to a Hawk-stored map.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.SquareSwipeLimit;
import adult.women.hookup.bean.VipFeature;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.dao.UserInteractiveRecordDao;
import adult.women.hookup.db.entity.UserInteractiveRecord;
import adult.women.hookup.util.CountdownTimeUtil;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import java.util.Map;

public class VipFeatureAdapter extends BaseBannerAdapter<VipFeature> {
    private CountDownTimer mTimer;
    private long countDownEndTime;
    /**
     * This is the one item whose text the timer rewrites. When it is null, ticks and finish change
     * no page text, but finish still resets the swipe limits.
     */
    private final VipFeature mCountDownVipFeature;
    /**
     * A value of 1 selects the database record on finish, and any other value selects the Hawk
     * map. It is read only when the timer finishes, so a call to setLimitType after construction
     * still takes effect.
     */
    private int limitType = 1;

    public VipFeatureAdapter(long countDownEndTime, VipFeature countDownVipFeature) {
        this.countDownEndTime = countDownEndTime;
        this.mCountDownVipFeature = countDownVipFeature;
        if (countDownEndTime > 0) {
            startCountDown();
        }
    }

    @Override
    protected void bindData(BaseViewHolder<VipFeature> vipFeatureBaseViewHolder, VipFeature item, int position, int pageSize) {
        ImageView mFeatureIv = vipFeatureBaseViewHolder.findViewById(R.id.mFeatureIv);
        TextView mFeatureTitleTv = vipFeatureBaseViewHolder.findViewById(R.id.mFeatureTitleTv);
        TextView mFeatureSubTitleTv = vipFeatureBaseViewHolder.findViewById(R.id.mFeatureSubTitle);
        mFeatureIv.setImageResource(item.getFeatureDrawable());
        mFeatureTitleTv.setText(item.getFeatureTitle());
        mFeatureSubTitleTv.setText(item.getFeatureSubTitle());

        TextView mCountDownTv = vipFeatureBaseViewHolder.findViewById(R.id.mCountDownTv);
        mCountDownTv.setText(item.getCountDownStr());
        if (TextUtils.isEmpty(item.getCountDownStr())) {
            mCountDownTv.setVisibility(View.GONE);
        } else {
            mCountDownTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any earlier timer is cancelled first, so only one timer ever writes to the shared feature.
     */
    private void startCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // When the end time has already passed, the remainder is zero or negative, so no timer
        // starts and no reset happens.
        long countDown = countDownEndTime - System.currentTimeMillis();
        if (countDown <= 0) {
            return;
        }

        mTimer = new CountDownTimer(countDown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time is recomputed from the wall clock rather than from
                // millisUntilFinished, so the text follows the end time. With 90 seconds left, the
                // first tick formats about 90000 ms.
                long newNowTime = System.currentTimeMillis();
                long newCountDown = countDownEndTime - newNowTime;
                if (mCountDownVipFeature != null) {
                    String countDownStr = CountdownTimeUtil.getInstance().getTimeStr(newCountDown);
                    mCountDownVipFeature.setCountDownStr(countDownStr);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                mTimer.cancel();
                mTimer = null;
                if (mCountDownVipFeature != null) {
                    mCountDownVipFeature.setCountDownStr(null);
                    notifyDataSetChanged();
                }

                // Zeroing both counters and the end time lifts the limit. The record is looked up
                // by the latest user id and is left alone if it is absent.
                if(limitType == 1){
                    UserInteractiveRecordDao recordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
                    UserInteractiveRecord record = recordDao.getUserInteractiveRecord(AppUser.getInstance().latestUserDetail().getId());
                    if(record != null){
                        record.meetFirstSwipedCount = 0;
                        record.meetSecondSwipedCount = 0;
                        record.meetSwipeCountDownEndTime = 0L;
                        recordDao.update(record);
                    }
                } else {
                    Map<Integer,SquareSwipeLimit> squareSwipeLimitMap = Hawk.get("MAP_SQUARE_SWIPE_LIMIT",null);
                    if(squareSwipeLimitMap == null){
                        return;
                    }

                    SquareSwipeLimit limit = squareSwipeLimitMap.get(AppUser.getInstance().latestUserDetail().getId());
                    if (limit == null) {
                        return;
                    }

                    limit.setSquareFirstSwipedCount(0);
                    limit.setSquareSecondSwipedCount(0);
                    limit.setSquareLimitEndTime(0L);
                    // The map is written back to Hawk so the reset persists. A missing map or
                    // missing entry ends the reset without any change.
                    squareSwipeLimitMap.put(AppUser.getInstance().latestUserDetail().getId(),limit);
                    Hawk.put("MAP_SQUARE_SWIPE_LIMIT",squareSwipeLimitMap);
                }
            }
        }.start();
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }


    /**
     * Cancelling stops further ticks, and onFinish then never runs, so swipe limits are not reset
     * on this path. mTimer also stays set.
     */
    public void finishCountDown() {
        if (mTimer == null) {
            return;
        }

        mTimer.cancel();
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_vip_feature;
    }

}
