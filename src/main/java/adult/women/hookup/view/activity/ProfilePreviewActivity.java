/*
 * Shows the signed-in user's own profile as a read-only preview. It builds a photo banner that
 * starts with the avatar, then name and age, gender, verification, VIP and relationship badges, a
 * location looked up in the local country and city tables, about-me text, the interested gender,
 * and a grid of extra attributes. initView fills every view from AppUser's latest detail, and the
 * grid is built later in showExtInfo because each cell's width depends on the grid's measured
 * width. Whenever a LatestUserInfoEvent arrives while the activity is registered, initView runs
 * again on the main thread so the screen shows the newest detail.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.event.LatestUserInfoEvent;
import adult.women.hookup.view.adapter.MyDetailPhotoAdapter;
import adult.women.hookup.view.base.BaseActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.noober.background.drawable.DrawableCreator;
import com.orhanobut.hawk.Hawk;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfilePreviewActivity extends BaseActivity {

    private TextView mMyProfileTv;
    private GridLayout mProfileGl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate, so the subscription is in place while the
        // base class sets up. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_profile_preview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // With no detail there is nothing to show, so the screen closes before touching any view.
        // This also applies when initView is rerun from an event.
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (userDetail == null) {
            finish();
            return;
        }

        BannerViewPager mBannerBvp = findViewById(R.id.mBannerBvp);
        TextView mNickNameTv = findViewById(R.id.mNickNameTv);
        ImageView mVerifyIv = findViewById(R.id.mVerifyIv);
        ImageView mVipIv = findViewById(R.id.mVipIv);
        TextView mLocationTv = findViewById(R.id.mLocationTv);
        TextView mAboutMeTv = findViewById(R.id.mAboutMeTv);
        TextView mAboutMeTextContentTv = findViewById(R.id.mAboutMeTextContentTv);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mInterestedGenderTv = findViewById(R.id.mInterestedGenderTv);
        mMyProfileTv = findViewById(R.id.mMyProfileTv);
        TextView mGenderTv = findViewById(R.id.mGenderTv);
        mProfileGl = findViewById(R.id.mProfileGl);
        TextView mEditTv = findViewById(R.id.mEditTv);
        TextView mStatusTv = findViewById(R.id.mStatusTv);

        MyDetailPhotoAdapter adapter = new MyDetailPhotoAdapter();
        // The pictures are copied into a new list so that inserting the avatar at index 0 leaves
        // the detail's own list unchanged. For example, pictures [a, b] become [avatar, a, b].
        List<String> images = new ArrayList<>(userDetail.getPublicPicUrl());
        images.add(0, userDetail.getAvatar());
        mBannerBvp
                .setLifecycleRegistry(getLifecycle())
                .setAdapter(adapter)
                .setCanLoop(false)
                .setOffScreenPageLimit(6)
                .setAutoPlay(false)
                .setOnPageClickListener((clickedView, position) -> {
                    // The click reads the banner's current data, not the local list, and copies it
                    // into an ArrayList as putStringArrayListExtra requires. The position counts
                    // the avatar as 0.
                    ArrayList<String> data = new ArrayList<>(mBannerBvp.getData());
                    Intent intent = new Intent(this, MultiBigPicPreviewActivity.class);
                    intent.putStringArrayListExtra("MULTI_BIG_IMAGE_KEY", data);
                    intent.putExtra("PREVIEW_INDEX", position);
                    startActivity(intent);
                })
                .setIndicatorSliderColor(getColor(R.color.c_59ffffff), getColor(R.color.c_ffffff))
                .setIndicatorSliderRadius(SizeUtils.dp2px(3))
                .setIndicatorMargin(0, 0, 0, SizeUtils.dp2px(30))
                .create(images);

        String name = userDetail.getNickname();
        int age = userDetail.getAge();
        // An age of 0 or less is treated as unknown, so only the name is shown. Both strings go
        // through Html.fromHtml, so their resource text may carry markup.
        if (age > 0) {
            mNickNameTv.setText(Html.fromHtml(getString(R.string.detail_name_and_age, name, age)));
        } else {
            mNickNameTv.setText(Html.fromHtml(getString(R.string.detail_just_name, name)));
        }
        // Gender code 1 means male and any other value female. The same test picks the blue or
        // theme background below.
        mGenderTv.setText(getString(userDetail.getGender() == 1 ? R.string.male : R.string.female));

        Drawable genderBackgroundDrawable =
                new DrawableCreator.Builder().setCornersRadius(SizeUtils.dp2px(30))
                        .setSolidColor(userDetail.getGender() == 1 ?
                                ContextCompat.getColor(this,
                                        R.color.c_5585ff) :
                                ContextCompat.getColor(this,
                                        R.color.theme_color)).build();
        mGenderTv.setBackground(genderBackgroundDrawable);

        //验证状态
        int verifyStatus = userDetail.getVerifyStatus();
        // Only status 2 shows the verified icon; every other status hides it.
        mVerifyIv.setVisibility(verifyStatus == 2 ? View.VISIBLE : View.GONE);

        //感情状态
        int relationship = userDetail.getRelationship();
        if (relationship > 0) {
            // Relationship is a 1-based index into the string array. For example, 3 selects
            // element 2, and 0 hides the label.
            mStatusTv.setText(getResources().getStringArray(R.array.relationship)[relationship - 1]);
        }
        mStatusTv.setVisibility(relationship > 0 ? View.VISIBLE : View.GONE);

        /*  ** VIP 标志  **  */
        long serverTime = Hawk.get("KEY_SERVER_TIME", System.currentTimeMillis());
        //vip过期时间 (服务端单位为 秒)
        long vipEndTime = userDetail.getVipEndTime();
        // The end time is converted from seconds to milliseconds before comparing. For example,
        // 1,700,000,000 s becomes 1,700,000,000,000 ms, and the badge shows only while that is
        // later than the server time.
        mVipIv.setVisibility((vipEndTime * 1000) > serverTime ? View.VISIBLE : View.GONE);

        Country country = DB.getInstance().getAppDB().countryDao()
                .getCountryById(userDetail.getCountry());
        City city = DB.getInstance().getAppDB().cityDao()
                .getCityById(userDetail.getCity());
        // When both city and country are found, the city is paired with the country's ISO code; a
        // country alone shows its full name. If the country is not found, no text is set even when
        // the city exists.
        if (country != null) {
            if (city != null) {
                mLocationTv.setText(city.getName() + ", " + country.getIso());
            } else {
                mLocationTv.setText(country.getName());
            }
        }

        //关于我
        String aboutMe = userDetail.getPersonalInfo();
        mAboutMeTextContentTv.setText(userDetail.getPersonalInfo());
        // A null or empty about-me hides both the heading and the body.
        mAboutMeTv.setVisibility(StringUtils.isEmpty(aboutMe) ? View.GONE : View.VISIBLE);
        mAboutMeTextContentTv.setVisibility(StringUtils.isEmpty(aboutMe) ? View.GONE :
                View.VISIBLE);

        //感兴趣的
        int genderInterest = userDetail.getInterest();
        // Interest 1 shows "Male" and any other value "Female", so this label is always visible.
        mInterestedGenderTv.setText(genderInterest == 1 ? "Male" : "Female");
        mInterestedGenderTv.setVisibility(View.VISIBLE);
        mInterestedGenderTv.setTextColor(getColor(genderInterest == 1 ?
                R.color.c_5585ff :
                R.color.theme_color));

        mBackIv.setOnClickListener(v -> finish());

        // Posting defers the grid build until after layout, when mProfileGl.getWidth() is
        // measured. Run directly on the first pass, the width would be 0 and every cell would get
        // zero width.
        mProfileGl.post(() -> showExtInfo(userDetail));

        mEditTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                startActivity(new Intent(ProfilePreviewActivity.this, ProfileEditActivity.class));
            }
        });
    }

    /**
     * Fills the grid with one cell per filled-in profile attribute
     * (height, body type, eye color, hair color, occupation, education,
     * ethnicity, drinking, smoking).
     */
    private void showExtInfo(UserDetail mUserDetail) {
        // Clearing first keeps a rerun triggered by the event from adding a second set of cells.
        mProfileGl.removeAllViews();

        int height = mUserDetail.getHeight();
        int bodyType = mUserDetail.getBodyType();
        int eyeColor = mUserDetail.getEyeColor();
        int hairColor = mUserDetail.getHairColor();
        int occ = mUserDetail.getOccupation();
        int edu = mUserDetail.getEducation();
        int ethnicity = mUserDetail.getEthnicity();
        int drinking = mUserDetail.getDrinking();
        int smoking = mUserDetail.getSmoking();

        List<ExtInfo> extInfoList = new ArrayList<>();
        // Each attribute is a 1-based index into its string array, and 0 means unset and is
        // skipped. Cells appear in this fixed order, from height down to smoking.
        if (height > 0) {
            extInfoList.add(new ExtInfo(getResources().getStringArray(R.array.height)[height - 1]
                    , AppCompatResources.getDrawable(this, R.drawable.ic_profile_height)));
        }

        if (bodyType > 0) {
            extInfoList.add(new ExtInfo(getResources().getStringArray(R.array.body_type)[bodyType - 1]
                    , AppCompatResources.getDrawable(this, R.drawable.ic_profile_body)));
        }

        if (eyeColor > 0) {
            extInfoList.add(new ExtInfo(getResources().getStringArray(R.array.eye_color)[eyeColor - 1]
                    , AppCompatResources.getDrawable(this, R.drawable.ic_profile_eye_color)));
        }

        if (hairColor > 0) {
            extInfoList.add(new ExtInfo(getResources().getStringArray(R.array.hair_color)[hairColor - 1]
                    , AppCompatResources.getDrawable(this, R.drawable.ic_profile_hair_color)));
        }

        if (occ > 0) {
            extInfoList.add(new ExtInfo(getResources().getStringArray(R.array.occ)[occ - 1]
                    , AppCompatResources.getDrawable(this, R.drawable.ic_profile_occupation)));
        }

        if (edu > 0) {
            extInfoList.add(new ExtInfo(getResources().getStringArray(R.array.education)[edu - 1]
                    , AppCompatResources.getDrawable(this, R.drawable.ic_profile_education)));
        }

        if (ethnicity > 0) {
            extInfoList.add(new ExtInfo(getResources().getStringArray(R.array.ethnicity)[ethnicity - 1]
                    , AppCompatResources.getDrawable(this, R.drawable.ic_profile_ethnicity)));
        }

        if (drinking > 0) {
            extInfoList.add(new ExtInfo(getResources().getStringArray(R.array.drinking)[drinking - 1]
                    , AppCompatResources.getDrawable(this, R.drawable.ic_profile_drinking)));
        }

        if (smoking > 0) {
            extInfoList.add(new ExtInfo(getResources().getStringArray(R.array.smoking)[smoking - 1]
                    , AppCompatResources.getDrawable(this, R.drawable.ic_profile_smoking)));
        }


        int dp12 = SizeUtils.dp2px(12);
        for (ExtInfo extInfo : extInfoList) {
            TextView textView = new TextView(this);
            textView.setText(extInfo.value);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null
                    , extInfo.icon, null, null);
            textView.setTextColor(getColor(R.color.c_232430));
            textView.setTextSize(15);
            textView.setLines(1);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, dp12, 0, dp12);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Each cell is one third of the grid's width, truncated to whole pixels. For example,
            // a 1080 px grid gives 360 px cells.
            mProfileGl.addView(textView, new ViewGroup.LayoutParams((int) (mProfileGl.getWidth() / 3f)
                    , ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The section title shows only when at least one attribute produced a cell.
        if (mProfileGl.getChildCount() > 0) {
            mMyProfileTv.setVisibility(View.VISIBLE);
        } else {
            mMyProfileTv.setVisibility(View.GONE);
        }
    }


    /**
     * UserDetail content is change
     *
     * @param latestUserInfoEvent LatestUserInfoEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newUserDetailEvent(LatestUserInfoEvent latestUserInfoEvent) {
        // Rerunning initView with a null bundle rebinds every view: it re-creates the banner with
        // a new adapter, resets the click listeners and posts a fresh grid build.
        initView(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from calling initView on a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ExtInfo pairs a grid cell's label with the icon drawn above it.
     */
    static class ExtInfo {
        final String value;
        final Drawable icon;

        public ExtInfo(String v, Drawable i) {
            value = v;
            icon = i;
        }
    }
}
