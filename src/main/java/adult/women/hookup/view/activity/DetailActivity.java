/*
 * Shows another member's profile and the actions on it: like, nope, super-like, report, block and
 * messaging. Placeholder data from the intent paints the name, gender, location and avatar at
 * once. The presenter then loads the full profile, which arrives in getFriendDetailSuccess, fills
 * the rest of the screen and is kept in detail. Presenter callbacks set flags on detail and redraw
 * the buttons through setInteractiveEvent, or open match and success dialogs. Chat opens through
 * mSendMsgLauncher, which reads mQuickMsgContent and syncAfterMatched as set just before each
 * launch. finish returns the presenter's mInteractiveRecord to the caller.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.ChatObjInfo;
import adult.women.hookup.bean.FakeMatchStatus;
import adult.women.hookup.bean.InteractiveBean;
import adult.women.hookup.bean.InteractiveRecord;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.constant.RequestErrorCode;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.db.entity.State;
import adult.women.hookup.event.PublicPhotoUploadSuccessEvent;
import adult.women.hookup.event.UserDetailUpdateSuccessEvent;
import adult.women.hookup.net.response.FriendDetailResp;
import adult.women.hookup.net.response.RecommendChatResp;
import adult.women.hookup.presenter.DetailPresenter;
import adult.women.hookup.presenter.SquareDetailPresenter;
import adult.women.hookup.presenter.contact.DetailContact;
import adult.women.hookup.util.OnSinglePageClickListener;
import adult.women.hookup.view.adapter.ProfileDetailPhotoAdapter;
import adult.women.hookup.view.adapter.RecommendChatSuperLikeAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.noober.background.drawable.DrawableCreator;
import com.orhanobut.hawk.Hawk;
import com.zhpan.bannerview.BannerViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// 详情
public class DetailActivity extends BaseMvpActivity<DetailContact.View, DetailPresenter> implements DetailContact.View {
    /**
     * Keys shared with callers. The user-id key is written only into the result, and only when the
     * record is marked blocked. The interactive-record key is also read back from ChatActivity's
     * result.
     */
    public static final String KEY_USER_ID = "KEY_USER_ID";
    public static final String KEY_IS_HOT_JOIN = "KEY_IS_HOT_JOIN";
    public static final String KEY_IS_SQUARE_JOIN = "KEY_IS_SQUARE_JOIN";
    public static final String KEY_PLACEHOLDER_DATA = "KEY_PLACEHOLDER_DATA";
    public static final String KEY_INTERACTIVE_RECORD = "KEY_INTERACTIVE_RECORD";
    public static final String KEY_FAKE_MATCH_STATUS = "KEY_FAKE_MATCH_STATUS";
    public static final String KEY_FAKE_LIKED_TOTAL = "KEY_FAKE_LIKED_TOTAL";
    public static final String KEY_INTERACTIVE_TYPE = "KEY_INTERACTIVE_TYPE";
    /**
     * Created in showPlaceholderData. getFriendDetailSuccess and the photo launchers use it
     * without a null check, so they rely on initView having passed its early exit.
     */
    private ProfileDetailPhotoAdapter profileDetailPhotoAdapter;
    private MultiStateView mMultiStateView;
    private TextView mMyProfileTv;
    private BannerViewPager<String> mBannerBvp;
    /**
     * mVipGuideIv is the only one of these whose visibility the VIP result callback changes.
     */
    private ImageView mMoreIv, mVerifyIv, mVipIv, mNopeIv, mLikeIv, mVipGuideIv;
    private ImageView mSuperLikeIv;
    private TextView mNickNameTv, mLocationTv, mAboutMeTv, mAboutMeTextContentTv;
    private TextView mStatusTv, mInterestedInTv;
    private TextView mInterestedGenderTv, mGenderTv;
    private GridLayout mProfileGl;
    private ConstraintLayout mInputAreaCl;
    /**
     * isSquareJoin is read in onCreate before the base class runs, because initPresenter uses it
     * to choose the presenter type.
     */
    private boolean isHotJoin, isSquareJoin;
    /**
     * Stays null until the first successful load. Each action handler and callback that uses it
     * checks for null first, so taps made before loading ends do nothing.
     */
    private FriendDetailResp detail;
    /**
     * Non-null only while the complete-profile dialog exists. This stops a second copy from being
     * built, and the photo-upload event clears it.
     */
    private CustomDialog mCompeteProfileDialog;
    private ProfilePlaceholderData mProfilePlaceholderData;
    /**
     * Text handed to ChatActivity at the next mSendMsgLauncher launch. createIntent sets it back
     * to null, so each text is used at most once.
     */
    private String mQuickMsgContent;
    /**
     * Replaced in initView by the intent extra, which may be null. getInteractiveType falls back
     * to "user_info" when it is null or empty.
     */
    private String interactiveType = "user_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the flag is already set when the base class's onCreate
        // runs. initPresenter depends on it to pick SquareDetailPresenter.
        Intent intent = getIntent();
        if (null != intent) {
            isSquareJoin = intent.getBooleanExtra(KEY_IS_SQUARE_JOIN, false);

        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // With no placeholder, or a user id of zero or less, the screen closes at once. The finish
        // override still runs and returns a result with an empty hx user id.
        mProfilePlaceholderData = getIntent().getParcelableExtra(KEY_PLACEHOLDER_DATA);
        if (mProfilePlaceholderData == null || mProfilePlaceholderData.getUserId() <= 0) {
            finish();
            return;
        }
        int userId = mProfilePlaceholderData.getUserId();
        isHotJoin = getIntent().getBooleanExtra(KEY_IS_HOT_JOIN, false);
        FakeMatchStatus fakeMatchStatus = getIntent().getParcelableExtra(KEY_FAKE_MATCH_STATUS);
        // May be null when the caller did not pass a type. getInteractiveType handles that case.
        interactiveType = getIntent().getStringExtra(KEY_INTERACTIVE_TYPE);
        // Handed to the presenter before any request is made, so the like and match flow starts
        // from the caller's state.
        mPresenter.initFakeMatchStatus(fakeMatchStatus);
        // Registered here and unregistered in onDestroy. It delivers PublicPhotoUploadSuccessEvent
        // to onCompleteProfilePhotoEvent.
        EventBus.getDefault().register(this);
        mMultiStateView = findViewById(R.id.mMultiStateView);
        mMyProfileTv = findViewById(R.id.mMyProfileTv);
        mBannerBvp = findViewById(R.id.mBannerBvp);
        mMoreIv = findViewById(R.id.mMoreIv);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        mNickNameTv = findViewById(R.id.mNickNameTv);
        mVerifyIv = findViewById(R.id.mVerifyIv);
        mVipIv = findViewById(R.id.mVipIv);
        mLocationTv = findViewById(R.id.mLocationTv);
        mAboutMeTv = findViewById(R.id.mAboutMeTv);
        mAboutMeTextContentTv = findViewById(R.id.mAboutMeTextContentTv);
        mInterestedGenderTv = findViewById(R.id.mInterestedGenderTv);
        mGenderTv = findViewById(R.id.mGenderTv);
        mStatusTv = findViewById(R.id.mStatusTv);
        TextView mRetryTv = findViewById(R.id.mRetryTv);
        mInterestedInTv = findViewById(R.id.mInterestedInTv);
        // The super-like button is bound to the view id mMyLike.
        mSuperLikeIv = findViewById(R.id.mMyLike);
        mNopeIv = findViewById(R.id.mNopeIv);
        mLikeIv = findViewById(R.id.mLikeIv);
        EditText mMsgEt = findViewById(R.id.mMsgEt);
        TextView mSendTv = findViewById(R.id.mSendTv);
        mVipGuideIv = findViewById(R.id.mVipGuideIv);
        mInputAreaCl = findViewById(R.id.mInputAreaCl);
        mProfileGl = findViewById(R.id.mProfileGl);

        // Opens chat with no preset text and without the after-match sync flag. It does nothing
        // until the full profile has loaded.
        mVipGuideIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (null == detail) return;
                syncAfterMatched = false;
                mSendMsgLauncher.launch(detail.buildInteractiveReq());
            }
        });

        mSendTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // For non-VIP users the tap is ignored and the typed text stays in the field.
                if (!AppUser.getInstance().isVip()) {
                    return;
                }
                String s = mMsgEt.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    // Empty input shows a hint and keeps the keyboard open.
                    showErrorMsg(getString(R.string.enter_content));
                    return;
                }
                // The text is cleared only after this check, so it survives a tap made before the
                // profile loads.
                if (null == detail) return;
                // The text is saved and the field emptied before launch. createIntent then sends
                // the saved text as the PRE_MSG extra, because only VIP users reach this point.
                mQuickMsgContent = s;
                mMsgEt.setText("");
                KeyboardUtils.hideSoftInput(DetailActivity.this);
                syncAfterMatched = false;
                mSendMsgLauncher.launch(detail.buildInteractiveReq());
            }
        });
        // This is the pre-load nope handler. Once loaded, setInteractiveEvent replaces it with one
        // bound to the loaded detail.
        mNopeIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (null == detail) return;
                mPresenter.nope(detail.getId());
            }
        });
        mBackIv.setOnClickListener(v -> finish());
        // Requests the full profile. The presenter answers with getFriendDetailSuccess,
        // loadFriendDetailFailed or userHasBeenLocked.
        mPresenter.getUserDetailToShow(userId);
        // Retry switches the view back to loading and repeats the same request for the same id.
        mRetryTv.setOnClickListener(v -> {
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            mPresenter.getUserDetailToShow(userId);
        });
        // Painted while the request is pending, so the header is not blank during loading.
        showPlaceholderData(mProfilePlaceholderData);
        // scroll the content up while the soft keyboard covers the input area
        mMultiStateView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The keyboard's overlap is the hidden bottom strip minus the space below the input
            // area. For example, with a decor height of 2000, a visible bottom of 1200 and the
            // input bottom at 1900, the overlap is 800 - 100 = 700, so the view scrolls to 760,
            // which adds a 60 px margin. When there is no overlap, the view scrolls back to 0.
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getWindow().getDecorView().getHeight();
            int keypadHeight = screenHeight - r.bottom;
            int mBottom = screenHeight - mInputAreaCl.getBottom();
            keypadHeight -= mBottom;
            if (keypadHeight > 0) {
                mMultiStateView.scrollTo(0, keypadHeight + 60);
            } else {
                mMultiStateView.scrollTo(0, 0);
            }
        });

    }

    /**
     * Fills only the fields the placeholder carries. Country and city come from the local database
     * by id, and the DAO calls return their rows directly.
     */
    private void showPlaceholderData(ProfilePlaceholderData data) {
        Country country = DB.getInstance().getAppDB().countryDao().getCountryById(data.getCountry());
        City city = DB.getInstance().getAppDB().cityDao().getCityById(data.getCity());
        String head = data.getHead();
        String nickName = data.getNickName();
        // The name is skipped when empty. The age is added only when positive. The string
        // resources hold markup, which is why Html.fromHtml is used.
        if (!TextUtils.isEmpty(nickName)) {
            int age = data.getAge();
            if (age > 0) {
                mNickNameTv.setText(Html.fromHtml(getString(R.string.detail_name_and_age, nickName, age)));
            } else {
                mNickNameTv.setText(Html.fromHtml(getString(R.string.detail_just_name, nickName)));
            }
        }
        // Gender 1 shows male with the blue pill. Any other value shows female with the theme
        // colour.
        mGenderTv.setText(getString(data.getGender() == 1 ? R.string.male : R.string.female));
        mGenderTv.setBackground(new DrawableCreator.Builder().setCornersRadius(SizeUtils.dp2px(30)).
                setSolidColor(data.getGender() == 1 ? ContextCompat.getColor(this, R.color.c_5585ff) : ContextCompat.getColor(this, R.color.theme_color)).build());
        // Shows "City, ISO" when both rows are found, for example "Lyon, FR", and the country's
        // full name when only the country is found. Without a country the text is left unchanged,
        // even if a city was found.
        if (country != null) {
            if (city != null) {
                mLocationTv.setText(city.getName() + ", " + country.getIso());
            } else {
                mLocationTv.setText(country.getName());
            }
        }
        // The flag passed in is true while the current user has fewer than 3 public photos. The
        // same test is repeated for the preview lock and the complete-profile guide.
        profileDetailPhotoAdapter = new ProfileDetailPhotoAdapter(AppUser.getInstance().latestUserDetail().getPublicPicUrl().size() < 3);
        profileDetailPhotoAdapter.setPicSizeSuffix(data.getPicSizeSuffix());

        // The banner starts with only the avatar. getFriendDetailSuccess later appends the public
        // photos with addData.
        ArrayList<String> lis = new ArrayList<>();
        lis.add(head);
        // Looping and autoplay are off. The lifecycle registry ties the banner to this activity,
        // and onPause and onResume still call stopLoop and startLoop.
        mBannerBvp.setLifecycleRegistry(getLifecycle())
                .setAdapter(profileDetailPhotoAdapter)
                .setCanLoop(false)
                .setAutoPlay(false)
                .setOnPageClickListener(new OnSinglePageClickListener() {
                    @Override
                    public void onPageSingleClick(View clickedView, int position) {
                        // The banner's data is copied at click time, so the preview also gets
                        // photos added after loading, and position lines up with the same list.
                        ArrayList<String> urls = new ArrayList<>(mBannerBvp.getData());
                        Intent intent = new Intent(DetailActivity.this, MultiBigPicPreviewActivity.class);
                        intent.putStringArrayListExtra("MULTI_BIG_IMAGE_KEY", urls);
                        intent.putExtra("PIC_SIZE_SUFFIX", data.getPicSizeSuffix());
                        intent.putExtra("PREVIEW_INDEX", position);
                        // Lock is worked out again at click time from the current user's public
                        // photo count, using the same limit of 3.
                        intent.putExtra("LOCK", AppUser.getInstance().latestUserDetail().getPublicPicUrl().size() < 3);
                        // A RESULT_OK from the preview turns the complete-profile guide off, as
                        // handled in mShowBigImageCompletePhotoLauncher.
                        mShowBigImageCompletePhotoLauncher.launch(intent);
                    }
                })
                .setIndicatorSliderColor(getColor(R.color.c_59ffffff), getColor(R.color.c_ffffff))
                .setIndicatorSliderRadius(SizeUtils.dp2px(3f))
                .setIndicatorMargin(0, 0, 0, SizeUtils.dp2px(30))
                .create(lis);
        // The number of offscreen pages kept alive is taken from the list size at creation, which
        // is one page here.
        mBannerBvp.setOffScreenPageLimit(lis.size());
    }

    @Override
    public DetailPresenter initPresenter() {
        // A square entry uses SquareDetailPresenter. Any other entry uses the plain
        // DetailPresenter. Both are fixed once created.
        return isSquareJoin ? new SquareDetailPresenter(this) : new DetailPresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public void getFriendDetailSuccess(FriendDetailResp detail) {
        // The guide button opens PublicPhotoActivity. The 0 passed in is ignored by that
        // launcher's createIntent.
        profileDetailPhotoAdapter.setOnGuideBtnClickListener(v -> mCompletePublicPicLauncher.launch(0));
        // Appends the public photos after the avatar page that the placeholder step created.
        mBannerBvp.addData(detail.getPublicPhotoUrlStr());
        // Checked again because the user's photo count may have changed since the adapter was
        // built.
        profileDetailPhotoAdapter.setCompleteProfileGuide(AppUser.getInstance().latestUserDetail().getPublicPicUrl().size() < 3);
        // The more menu is wired only here, so before the profile loads, tapping it does nothing.
        mMoreIv.setOnClickListener(v -> showMoreDialog(detail));
        int age = detail.getAge();
        if (age > 0) {
            // Overwrites the placeholder name. Unlike the placeholder path, the name is not
            // checked for emptiness.
            mNickNameTv.setText(Html.fromHtml(getString(R.string.detail_name_and_age, detail.getNickname(), age)));
        } else {
            mNickNameTv.setText(Html.fromHtml(getString(R.string.detail_just_name, detail.getNickname())));
        }
        // The relationship is a 1-based index into R.array.relationship. For example, status 2
        // shows the second entry. A value of 0 or less hides the label.
        int status = detail.getRelationship();
        if (status > 0) {
            mStatusTv.setText(getResources().getStringArray(R.array.relationship)[status - 1]);
        }
        mStatusTv.setVisibility(status > 0 ? View.VISIBLE : View.GONE);
        mGenderTv.setText(getString(detail.getGender() == 1 ? R.string.male : R.string.female));
        mGenderTv.setBackground(new DrawableCreator.Builder().setCornersRadius(SizeUtils.dp2px(30)).
                setSolidColor(detail.getGender() == 1 ? ContextCompat.getColor(this, R.color.c_5585ff) : ContextCompat.getColor(this, R.color.theme_color)).build());
        // The verified badge shows only when isVerify equals 2.
        mVerifyIv.setVisibility(detail.getIsVerify() == 2 ? View.VISIBLE : View.GONE);
        // The VIP end time is in seconds, so it is scaled to milliseconds before it is compared
        // with the stored server time, which falls back to the device clock. For example, an end
        // time of 1,700,000,000 becomes 1,700,000,000,000 ms, and the badge shows while that is
        // still ahead.
        long currentServerTime = Hawk.get("KEY_SERVER_TIME", System.currentTimeMillis());
        long vetTime = detail.getVipEndTime() * 1000L;
        mVipIv.setVisibility(vetTime > currentServerTime ? View.VISIBLE : View.GONE);
        // Same location rule as the placeholder step, now using the loaded country and city ids.
        Country country = DB.getInstance().getAppDB().countryDao().getCountryById(detail.getCountry());
        City city = DB.getInstance().getAppDB().cityDao().getCityById(detail.getCity());
        if (country != null) {
            if (city != null) {
                mLocationTv.setText(city.getName() + ", " + country.getIso());
            } else {
                mLocationTv.setText(country.getName());
            }
        }
        // Both the heading and the text are hidden when the about-me text is empty, so no empty
        // section is shown.
        String personalSay = detail.getPersonalInfo();
        if (!TextUtils.isEmpty(personalSay)) {
            mAboutMeTextContentTv.setText(personalSay);
            mAboutMeTv.setVisibility(View.VISIBLE);
            mAboutMeTextContentTv.setVisibility(View.VISIBLE);
        } else {
            mAboutMeTv.setVisibility(View.GONE);
            mAboutMeTextContentTv.setVisibility(View.GONE);
        }
        // The interest gender is comma-separated, and only the first entry is used. "1" gives Male
        // and anything else gives Female. An empty string splits to a single "" and so shows
        // Female. The labels are literal text, not resources.
        String[] interState = detail.getInterestGender().split(",");
        mInterestedGenderTv.setText(interState[0].equals("1") ? "Male" : "Female");
        mInterestedGenderTv.setVisibility(View.VISIBLE);
        mInterestedGenderTv.setTextColor(getColor(interState[0].equals("1") ? R.color.c_5585ff : R.color.theme_color));
        // Extra attributes and the button states are drawn before the content state shows, and
        // detail is stored last.
        showExtInfo(detail);
        setInteractiveEvent(detail);
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        this.detail = detail;
    }

    @Override
    public void loadFriendDetailFailed() {
        // The error state holds the retry button wired in initView.
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }

    @Override
    public void userHasBeenLocked(int errorCode) {
        // The dialog text and icon depend on whether the code is ERROR_CODE_FRIEND_DESTROY. It
        // cannot be dismissed by tapping outside or by going back.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_friend_locked) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mOkTv = v.findViewById(R.id.mOkTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mDescTv = v.findViewById(R.id.mDescTv);
                ImageView mTagIv = v.findViewById(R.id.mTagIv);
                mDescTv.setText(getString(errorCode == RequestErrorCode.ERROR_CODE_FRIEND_DESTROY ? R.string.lock_user_desc : R.string.user_has_been_locked));
                mTagIv.setImageResource(errorCode == RequestErrorCode.ERROR_CODE_FRIEND_DESTROY ? R.drawable.icon_delete_account : R.drawable.ic_locked);
                mOkTv.setText(getString(R.string.delete));
                mOkTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    // Uses the placeholder's hx id because detail may not have loaded. Marking the
                    // record blocked makes finish add the user id to the result.
                    mPresenter.deleteConversation(mProfilePlaceholderData.getHxUserId());
                    mPresenter.mInteractiveRecord.block = true;
                    finish();
                });
                mCancelTv.setVisibility(View.VISIBLE);
                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626, null));
        // Runs right after the dialog is shown, so the profile sections are already hidden behind
        // it even if the user cancels.
        hideView();
    }

    /**
     * Hides the attribute grid, about-me, interest and input sections. The banner, name, location
     * and action buttons stay visible.
     */
    private void hideView() {
        mProfileGl.setVisibility(View.GONE);
        mMyProfileTv.setVisibility(View.GONE);
        mInterestedGenderTv.setVisibility(View.GONE);
        mInterestedInTv.setVisibility(View.GONE);
        mAboutMeTextContentTv.setVisibility(View.GONE);
        mAboutMeTv.setVisibility(View.GONE);
        mInputAreaCl.setVisibility(View.GONE);
    }

    @Override
    public void nopeSuccess() {
        // The flag is set and the buttons redrawn before the screen closes, so the returned record
        // reflects the nope.
        if (detail == null) return;
        detail.setIsNope(1);
        setInteractiveEvent(detail);
        finish();
    }

    @Override
    public boolean isHotJoin() {
        return isHotJoin;
    }

    @Override
    public void matchedByLike() {
        // A like that produced a match marks detail as liked, then opens the match dialog, which
        // also redraws the buttons.
        if (detail == null) return;
        detail.setIsLike(1);
        showMatchedDialog();
    }

    @Override
    public void matchedBySuperLike() {
        // Same as a like match, but the super-like flag is set, which disables all three buttons
        // in setInteractiveEvent.
        if (detail == null) return;
        detail.setIsSuperLike(1);
        showMatchedDialog();
    }

    @Override
    public void onLikeSuccess() {
        // A like without a match only redraws the buttons and leaves super-like enabled.
        if (detail == null) return;
        detail.setIsLike(1);
        setInteractiveEvent(detail);
    }

    @Override
    protected void onPause() {
        // The banner may still be null if the base class's setup has not run initView yet, hence
        // the null checks here and below.
        if (null != mBannerBvp) mBannerBvp.stopLoop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (null != mBannerBvp) mBannerBvp.startLoop();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (null != mBannerBvp) mBannerBvp.stopLoop();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Each of the nine attributes is a 1-based index into its own string array. A value of 0 or
     * less is skipped. For example, height 3 shows the third entry of R.array.height. The
     * attribute tiles are added in a fixed order from height to smoking.
     */
    private void showExtInfo(FriendDetailResp detail) {
        int height = detail.getHeight(),
                bodyTYpe = detail.getBodyType(),
                eyeColor = detail.getEyeColor(),
                hairColor = detail.getHairColor(),
                occupation = detail.getOccupation(),
                education = detail.getEducation(),
                ethnicity = detail.getEthnicity(),
                drinking = detail.getDrinking(),
                smoking = detail.getSmoking();
        // A local class pairing a label with its icon, used only to build the tile list below.
        class ExtInfo {
            final String value;
            final Drawable icon;

            ExtInfo(String value, Drawable icon) {
                this.value = value;
                this.icon = icon;
            }
        }
        List<ExtInfo> list = new ArrayList<>();
        if (height > 0) {
            list.add(new ExtInfo(getResources().getStringArray(R.array.height)[height - 1],
                    AppCompatResources.getDrawable(this, R.drawable.ic_profile_height)));
        }
        if (bodyTYpe > 0) {
            list.add(new ExtInfo(getResources().getStringArray(R.array.body_type)[bodyTYpe - 1],
                    AppCompatResources.getDrawable(this, R.drawable.ic_profile_body)));
        }
        if (eyeColor > 0) {
            list.add(new ExtInfo(getResources().getStringArray(R.array.eye_color)[eyeColor - 1],
                    AppCompatResources.getDrawable(this, R.drawable.ic_profile_eye_color)));
        }
        if (hairColor > 0) {
            list.add(new ExtInfo(getResources().getStringArray(R.array.hair_color)[hairColor - 1],
                    AppCompatResources.getDrawable(this, R.drawable.ic_profile_hair_color)));
        }
        if (occupation > 0) {
            list.add(new ExtInfo(getResources().getStringArray(R.array.occ)[occupation - 1],
                    AppCompatResources.getDrawable(this, R.drawable.ic_profile_occupation)));
        }
        if (education > 0) {
            list.add(new ExtInfo(getResources().getStringArray(R.array.education)[education - 1],
                    AppCompatResources.getDrawable(this, R.drawable.ic_profile_education)));
        }
        if (ethnicity > 0) {
            list.add(new ExtInfo(getResources().getStringArray(R.array.ethnicity)[ethnicity - 1],
                    AppCompatResources.getDrawable(this, R.drawable.ic_profile_ethnicity)));
        }
        if (drinking > 0) {
            list.add(new ExtInfo(getResources().getStringArray(R.array.drinking)[drinking - 1],
                    AppCompatResources.getDrawable(this, R.drawable.ic_profile_drinking)));
        }
        if (smoking > 0) {
            list.add(new ExtInfo(getResources().getStringArray(R.array.smoking)[smoking - 1],
                    AppCompatResources.getDrawable(this, R.drawable.ic_profile_smoking)));
        }
        // Each tile is a single-line TextView that is centred, with its icon above the text and
        // the text cut with an ellipsis. Its width is a third of the grid's width at the moment of
        // the call.
        int paddingV = SizeUtils.dp2px(12);
        for (ExtInfo info : list) {
            TextView textView = new TextView(this);
            textView.setText(info.value);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, info.icon, null, null);
            textView.setTextColor(getColor(R.color.c_232430));
            textView.setTextSize(15);
            textView.setLines(1);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, paddingV, 0, paddingV);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            mProfileGl.addView(textView, new ViewGroup.LayoutParams((int) (mProfileGl.getWidth() / 3f), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The "my profile" heading is shown only when the grid has at least one tile.
        if (mProfileGl.getChildCount() > 0) {
            mMyProfileTv.setVisibility(View.VISIBLE);
        } else {
            mMyProfileTv.setVisibility(View.GONE);
        }
    }

    private void showMoreDialog(FriendDetailResp detail) {
        // A bottom sheet with report and block actions. The report-content row is always hidden
        // here.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_report_block) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mReportContentTv = v.findViewById(R.id.mReportContentTv);
                TextView mReportUserTv = v.findViewById(R.id.mReportUserTv);
                TextView mBlockTv = v.findViewById(R.id.mBlockTv);
                TextView mCancel = v.findViewById(R.id.mCancel);
                mReportContentTv.setVisibility(View.GONE);
                mReportUserTv.setText(getString(R.string.report));
                mReportUserTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        // The menu closes first, then the reason picker opens. Each step runs in
                        // its own dialog.
                        showReportReasonDialog(detail);
                    }
                });
                mBlockTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        // Blocking needs a second confirmation before the presenter is called.
                        showConfirmBlackDialog(detail);
                    }
                });
                mCancel.setOnClickListener(v1 -> dialog.dismiss());
                // In full-screen mode the sheet would sit under a visible navigation bar, so the
                // bar's height is added to the existing bottom padding.
                int paddingBottom = 0;
                if (BarUtils.isSupportNavBar() && BarUtils.isNavBarVisible(DetailActivity.this)) {
                    paddingBottom = BarUtils.getNavBarHeight();
                }
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom() + paddingBottom);
            }
        }).setCancelable(true)
                .setFullScreen(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setEnterAnimDuration(300)
                .setExitAnimDuration(300)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    @Override
    public void blockSuccess() {
        // The record is marked blocked so finish adds the user id to the result before the screen
        // closes.
        mPresenter.mInteractiveRecord.block = true;
        finish();
    }

    private void showConfirmBlackDialog(FriendDetailResp detail) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_confirm_block) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mYesTv = v.findViewById(R.id.mYesTv);
                mCancelTv.setOnClickListener(v1 -> dialog.dismiss());
                mYesTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        // A loading indicator is shown before the block request. blockSuccess then
                        // closes the screen.
                        mLoading.showLoading(DetailActivity.this, null);
                        mPresenter.block(detail.getId(), detail.getHxImUserName());
                    }
                });
            }
        }).setCancelable(true)
                .setEnterAnimDuration(300)
                .setExitAnimDuration(300)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    private void showReportReasonDialog(FriendDetailResp detail) {
        // Each reason sends a fixed code to the presenter: stolen photo 1, scam 2, inappropriate
        // content 3, rude 4, sensitive 5. A successful report comes back in reportSuccess.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_report_reason) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mStolenPhotoTv = v.findViewById(R.id.mStolenPhotoTv);
                TextView mScamTv = v.findViewById(R.id.mScamTv);
                TextView mInappropriateContentTv = v.findViewById(R.id.mInappropriateContentTv);
                TextView mRudeTv = v.findViewById(R.id.mRudeTv);
                TextView mSensitiveTv = v.findViewById(R.id.mSensitiveTv);
                TextView mCancel = v.findViewById(R.id.mCancel);
                mStolenPhotoTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        mPresenter.report(detail.getId(), 1);
                    }
                });
                mScamTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        mPresenter.report(detail.getId(), 2);
                    }
                });
                mInappropriateContentTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        mPresenter.report(detail.getId(), 3);
                    }
                });
                mRudeTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        mPresenter.report(detail.getId(), 4);
                    }
                });
                mSensitiveTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        mPresenter.report(detail.getId(), 5);
                    }
                });
                mCancel.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Same navigation-bar padding rule as the more menu.
                int paddingBottom = 0;
                if (BarUtils.isSupportNavBar() && BarUtils.isNavBarVisible(DetailActivity.this)) {
                    paddingBottom = BarUtils.getNavBarHeight();
                }
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom() + paddingBottom);
            }
        }).setCancelable(true)
                .setFullScreen(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setEnterAnimDuration(300)
                .setExitAnimDuration(300)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    @Override
    public void superLikeSuccess() {
        // Loading is dismissed before the null check, so it clears even when no profile is loaded.
        mLoading.dismissLoading();
        if (detail == null) return;
        // Super-like disables all three buttons through setInteractiveEvent before the success
        // dialog opens.
        detail.setIsSuperLike(1);
        setInteractiveEvent(detail);
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_super_like_success) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                CircleImageView mCiv = v.findViewById(R.id.mCiv);
                LinearLayout mChatNowLl = v.findViewById(R.id.mChatNowLl);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                CircleImageView mMyAvatarCiv = v.findViewById(R.id.mMyAvatarCiv);
                // The avatar URLs get an image-resize query suffix. The other user's avatar is 120
                // px, and the current user's is 250 px with a placeholder. Both fall back to the
                // default avatar on error.
                Glide.with(DetailActivity.this).load(detail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120").error(R.drawable.ic_def_avatar).into(mCiv);
                Glide.with(App.getInstance()).load(AppUser.getInstance().latestUserDetail().getAvatar() + "?x-oss-process=image/resize,m_fill,h_250,w_250")
                        .placeholder(R.drawable.ic_def_avatar)
                        .error(R.drawable.ic_def_avatar).into(mMyAvatarCiv);
                mChatNowLl.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        // Opens chat directly with startActivity rather than mSendMsgLauncher, so
                        // no interactive record comes back from this path.
                        dialog.dismiss();
                        ChatObjInfo chatObjInfo = new ChatObjInfo();
                        chatObjInfo.setSysUserId(detail.getId());
                        chatObjInfo.setGender(detail.getGender());
                        // The relationship is raised to at least 1. For example, 0 becomes 1,
                        // while 3 stays 3.
                        chatObjInfo.setRelationship(Math.max(detail.getRelationship(), 1));
                        chatObjInfo.setNickName(detail.getNickname());
                        chatObjInfo.setAvatar(detail.getAvatar());
                        chatObjInfo.setCountry(detail.getCountry());
                        chatObjInfo.setState(detail.getState());
                        chatObjInfo.setCity(detail.getCity());
                        chatObjInfo.setAge(detail.getAge());
                        chatObjInfo.setHxUserId(detail.getHxImUserName());
                        Intent intent = new Intent(DetailActivity.this, ChatActivity.class);
                        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
                        // This chat is always opened with the after-match sync flag true.
                        intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", true);
                        startActivity(intent);
                    }
                });
                mCancelTv.setOnClickListener(v1 -> dialog.dismiss());
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200);
    }

    public void showMatchedDialog() {
        // Redraws the buttons from the flags the caller just set, then marks the record as matched
        // so finish reports the match.
        if (detail == null) return;
        setInteractiveEvent(detail);
        mPresenter.mInteractiveRecord.matched = true;
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_matched) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mNicknameAndAgeTv = v.findViewById(R.id.mNicknameAndAgeTv);
                        TextView mLocationTv = v.findViewById(R.id.mLocationTv);
                        RecyclerView mRecommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
                        EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
                        CircleImageView mCiv = v.findViewById(R.id.mCiv);
                        TextView mSendTv = v.findViewById(R.id.mSendTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                        ConstraintLayout mDialogContentCl = v.findViewById(R.id.mDialogContentCl);
                        ImageView mVipInterceptIv = v.findViewById(R.id.mVipInterceptIv);
                        // Shown as the nickname, a comma and two spaces, then the age. The age is
                        // not checked, so a 0 is shown too.
                        mNicknameAndAgeTv.setText(detail.getNickname() + ",  " + detail.getAge());
                        // Location objects come from the request bean built from detail.
                        InteractiveBean interactiveBean = detail.buildInteractiveReq();
                        City city = interactiveBean.getCityObj();
                        Country country = interactiveBean.getCountryObj();
                        State state = interactiveBean.getStateObj();
                        // The location is the city, or else the state, followed by the country
                        // ISO. For example: "Austin,  US". The ISO is left out when the country is unknown.
                        mLocationTv.setText((city == null ? (state == null ? "" : state.getName() + ",  ") : city.getName() + ",  ") + (country == null ? "" : country.getIso()));
                        mDialogContentCl.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick(View v) {
                                KeyboardUtils.hideSoftInput(DetailActivity.this);
                            }
                        });
                        Glide.with(DetailActivity.this).load(detail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120").error(R.drawable.ic_def_avatar).into(mCiv);
                        // Suggested lines are read from the Hawk cache, and only those with level
                        // "matched" are kept. With none, the list gets no adapter and shows
                        // nothing.
                        List<RecommendChatResp> list = Hawk.get("KEY_LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> listResp = new ArrayList<>();
                        if (null != list && !list.isEmpty()) {
                            for (RecommendChatResp recommendChatResp : list) {
                                if (recommendChatResp.getLevel().equals("matched")) {
                                    listResp.add(recommendChatResp);
                                }
                            }
                        }
                        if (!listResp.isEmpty()) {
                            RecommendChatSuperLikeAdapter recommendChatAdapter = new RecommendChatSuperLikeAdapter(listResp, detail.getNickname());
                            mRecommendContentRlv.setAdapter(recommendChatAdapter);
                            // VIP users send the chosen line straight through the presenter.
                            // Non-VIP users open chat with the line stored as mQuickMsgContent and
                            // the sync flag on, so createIntent puts it into the chat info as the
                            // initial message.
                            recommendChatAdapter.setOnItemClickListener((adapter, view, position) -> {
                                RecommendChatResp chat = recommendChatAdapter.getItem(position);
                                String content = chat.getContent(detail.getNickname());
                                if (AppUser.getInstance().isVip()) {
                                    mPresenter.sendMsg(detail.getId(), content, detail.getHxImUserName(), detail.getNickname(), detail.getAvatar());
                                } else {
                                    mQuickMsgContent = content;
                                    syncAfterMatched = true;
                                    mSendMsgLauncher.launch(detail.buildInteractiveReq());
                                }
                                dialog.dismiss();
                            });
                        }
                        mCancelTv.setOnClickListener(v1 -> dialog.dismiss());
                        // Empty text is ignored and the dialog stays open. Otherwise the text goes
                        // to the presenter and the dialog closes.
                        mSendTv.setOnClickListener(v1 -> {
                            String text = mChatContentEt.getText().toString();
                            if (TextUtils.isEmpty(text)) return;
                            mPresenter.sendMsg(detail.getId(), text, detail.getHxImUserName(), detail.getNickname(), detail.getAvatar());
                            dialog.dismiss();
                        });
                        // The intercept image shows only for non-VIP users. Its tap opens chat
                        // with the sync flag on and no preset text.
                        mVipInterceptIv.setVisibility(AppUser.getInstance().isVip() ? View.GONE : View.VISIBLE);
                        mVipInterceptIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick(View v) {
                                syncAfterMatched = true;
                                mSendMsgLauncher.launch(detail.buildInteractiveReq());
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200)
                .show();
    }

    @Override
    public void reportSuccess() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_report_success) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mDoneTv = v.findViewById(R.id.mDoneTv);
                // Done closes both the dialog and the screen. Tapping outside closes only the
                // dialog, because it is cancelable.
                mDoneTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        }).setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public void showAddPublicPhotoDialog() {
        // Loading is cleared before the early return, so a second call still removes the
        // indicator.
        mLoading.dismissLoading();
        // Only one complete-profile dialog can exist at a time. While the field is set, later
        // calls are ignored.
        if (mCompeteProfileDialog != null) return;
        mCompeteProfileDialog = CustomDialog.build(new OnBindView<CustomDialog>(R.layout.dialog_complete_profile) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mCompleteTv = v.findViewById(R.id.mCompleteTv);
                // Opens the profile editor without dismissing the dialog. It goes away only when
                // an upload event arrives.
                mCompleteTv.setOnClickListener(v1 -> startActivity(new Intent(DetailActivity.this, ProfileEditActivity.class)));
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
        mCompeteProfileDialog.show();
    }

    @Subscribe
    public void onCompleteProfilePhotoEvent(PublicPhotoUploadSuccessEvent event) {
        // Ignores uploads that report no new photos, and events that arrive when no dialog is
        // open. The field is reset so the dialog can be shown again later.
        if (event.getNewPhotoSize() <= 0) return;
        if (mCompeteProfileDialog == null) return;
        mCompeteProfileDialog.dismiss();
        mCompeteProfileDialog = null;
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // The hx id comes from detail when the profile has loaded, otherwise from the placeholder,
        // otherwise "".
        mPresenter.mInteractiveRecord.hxUserId = detail == null ? (mProfilePlaceholderData == null ? "" : mProfilePlaceholderData.getHxUserId()) : detail.getHxImUserName();
        data.putExtra(KEY_INTERACTIVE_RECORD, mPresenter.mInteractiveRecord);
        if (mPresenter.mInteractiveRecord.block) {
            // The user id is added only for a block, taken from detail or else the placeholder, so
            // the caller can drop that user.
            data.putExtra(KEY_USER_ID, detail == null ? mProfilePlaceholderData.getUserId() : detail.getId());
        }
        // -1 from the presenter means there is no like total to report, so the extra is omitted.
        int fakeLikedTotal = mPresenter.currentLikeTotal();
        if (fakeLikedTotal != -1) {
            data.putExtra(KEY_FAKE_LIKED_TOTAL, fakeLikedTotal);
        }
        // The result is RESULT_OK on every close, so the caller always receives the record.
        setResult(RESULT_OK, data);
        super.finish();
    }

    private void setInteractiveEvent(FriendDetailResp detail) {
        // Flags are checked in order: super-like, then like, then nope. Super-like disables all
        // three buttons. Like leaves only super-like enabled. Nope disables only nope. If no flag
        // is set, the icons and enabled states are left as the layout defines them.
        if (detail.getIsSuperLike() == 1) {
            mSuperLikeIv.setImageResource(R.drawable.icon_detail_superlike_normal);
            mLikeIv.setImageResource(R.drawable.icon_detail_like_normal);
            mNopeIv.setImageResource(R.drawable.icon_detail_nope_normal);
            mLikeIv.setEnabled(false);
            mNopeIv.setEnabled(false);
            mSuperLikeIv.setEnabled(false);
        } else if (detail.getIsLike() == 1) {
            mSuperLikeIv.setImageResource(R.drawable.icon_detail_superlike_enable);
            mLikeIv.setImageResource(R.drawable.icon_detail_like_normal);
            mNopeIv.setImageResource(R.drawable.icon_detail_nope_normal);
            mLikeIv.setEnabled(false);
            mNopeIv.setEnabled(false);
            mSuperLikeIv.setEnabled(true);
        } else if (detail.getIsNope() == 1) {
            mSuperLikeIv.setImageResource(R.drawable.icon_detail_superlike_enable);
            mLikeIv.setImageResource(R.drawable.icon_detail_like_enable);
            mNopeIv.setImageResource(R.drawable.icon_detail_nope_normal);
            mLikeIv.setEnabled(true);
            mSuperLikeIv.setEnabled(true);
            mNopeIv.setEnabled(false);
        }
        // The listeners are replaced on every call and capture the given detail, which overrides
        // the early nope handler from initView.
        mLikeIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mPresenter.like(detail.getId(), detail.getHxImUserName());
            }
        });
        mNopeIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mPresenter.nope(detail.getId());
            }
        });
        // Non-VIP users are sent to the VIP dialog with feature id 9 instead. That launcher's
        // result toggles mVipGuideIv.
        mSuperLikeIv.setOnClickListener(v -> {
            if (AppUser.getInstance().isVip()) {
                mPresenter.superLike(detail.getId(), detail.getHxImUserName());
            } else {
                mVipLauncher.launch(9);
            }
        });
        // The buttons are made visible here, so they appear only once a profile has been loaded.
        mLikeIv.setVisibility(View.VISIBLE);
        mNopeIv.setVisibility(View.VISIBLE);
        mSuperLikeIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void countDown(long countDownEndTime, int limitType) {
        // Skips opening the VIP dialog when it is already the foreground activity. This stops
        // repeated countdown calls from stacking copies.
        String clsName = App.getInstance().getCurrentActivity().getClass().getSimpleName();
        if (clsName.equals("VipDialogActivity")) return;
        Intent intent = new Intent(this, VipDialogActivity.class);
        // Opens the VIP dialog with feature id 7, plus the countdown end time and limit type from
        // the presenter.
        intent.putExtra("FEATURE_ID", 7);
        intent.putExtra("KEY_COUNT_DOWN_END_TIME", countDownEndTime);
        intent.putExtra("KEY_LIMIT_TYPE", limitType);
        startActivity(intent);
    }

    @Override
    public void showVerifyDialog() {
        // Cannot be dismissed by tapping outside. Going to verify opens IdentityVerifyActivity
        // through mVerifyLauncher.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_verify_first_hint) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mGoToVerifyTv = v.findViewById(R.id.mGoToVerifyTv);
                TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                CircleImageView mVerifyHeadCiv = v.findViewById(R.id.mVerifyHeadCiv);
                Glide.with(Utils.getApp()).load(AppUser.getInstance().latestUserDetail().getAvatar() + "?x-oss-process=image/resize,m_fill,h_250,w_250")
                        .placeholder(R.drawable.ic_def_avatar)
                        .error(R.drawable.ic_def_avatar).into(mVerifyHeadCiv);
                mMaybeLaterTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
                mGoToVerifyTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        mVerifyLauncher.launch(1);
                    }
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * The launcher passes its intent through unchanged and maps RESULT_OK to 1 and any other code
     * to 0.
     */
    private final ActivityResultLauncher<Intent> mShowBigImageCompletePhotoLauncher = registerForActivityResult(new ActivityResultContract<Intent, Integer>() {
        @Override
        public Intent createIntent(@NonNull Context context, Intent input) {
            return input;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode != Activity.RESULT_OK) {
                return 0;
            } else {
                return 1;
            }
        }
    }, result -> {
        if (result == 1) {
            // The placeholder is read from the intent again rather than from the field. A user id
            // of zero or less stops the update.
            ProfilePlaceholderData placeholderData = getIntent().getParcelableExtra(KEY_PLACEHOLDER_DATA);
            if (placeholderData == null || placeholderData.getUserId() <= 0 || placeholderData.getUserId() == -1) return;
            // Turns off the complete-profile guide and redraws every banner page.
            profileDetailPhotoAdapter.setCompleteProfileGuide(false);
            profileDetailPhotoAdapter.notifyDataSetChanged();
        }
    });

    /**
     * The Integer input is ignored and IdentityVerifyActivity is always opened.
     */
    private final ActivityResultLauncher<Integer> mVerifyLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            return new Intent(DetailActivity.this, IdentityVerifyActivity.class);
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == RESULT_OK) {
                return 1;
            } else {
                return 0;
            }
        }
    }, result -> {
        // A successful verification posts UserDetailUpdateSuccessEvent with false, so subscribers
        // refresh the user detail.
        if (result == 1) {
            EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
        }
    });

    /**
     * Opened by the banner's guide button. Its result is handled the same way as the photo
     * preview's result.
     */
    private final ActivityResultLauncher<Integer> mCompletePublicPicLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            return new Intent(DetailActivity.this, PublicPhotoActivity.class);
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode != Activity.RESULT_OK) {
                return 0;
            } else {
                return 1;
            }
        }
    }, result -> {
        if (result == 1) {
            ProfilePlaceholderData placeholderData = getIntent().getParcelableExtra(KEY_PLACEHOLDER_DATA);
            if (placeholderData == null || placeholderData.getUserId() <= 0 || placeholderData.getUserId() == -1) return;
            profileDetailPhotoAdapter.setCompleteProfileGuide(false);
            profileDetailPhotoAdapter.notifyDataSetChanged();
        }
    });

    /**
     * Set by each caller just before launching mSendMsgLauncher and read in its createIntent as
     * the sync-chat extra. It is declared after the launchers, but it is only read when a launch
     * happens.
     */
    private boolean syncAfterMatched = false;

    private final ActivityResultLauncher<InteractiveBean> mSendMsgLauncher = registerForActivityResult(new ActivityResultContract<InteractiveBean, InteractiveRecord>() {
        @Override
        public Intent createIntent(@NonNull Context context, InteractiveBean input) {
            // The chat target is rebuilt from the request bean. Relationship is not copied on this
            // path.
            ChatObjInfo chatObjInfo = new ChatObjInfo();
            chatObjInfo.setSysUserId(input.getUserId());
            chatObjInfo.setGender(input.getGender());
            chatObjInfo.setNickName(input.getNickName());
            chatObjInfo.setAvatar(input.getAvatar());
            chatObjInfo.setCountry(input.getCountry());
            chatObjInfo.setState(input.getState());
            chatObjInfo.setCity(input.getCity());
            chatObjInfo.setAge(input.getAge());
            chatObjInfo.setHxUserId(input.getHxUserId());
            Intent intent = new Intent(DetailActivity.this, ChatActivity.class);
            // CLEAR_TOP means an existing ChatActivity above this screen in the task is reused
            // instead of stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
            intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", syncAfterMatched);
            // VIP users get the text as a separate extra. For non-VIP users it is placed on the
            // chat info object.
            if (AppUser.getInstance().isVip()) {
                intent.putExtra("PRE_MSG", mQuickMsgContent);
            } else {
                // for non-vip user
                chatObjInfo.setInitMsgContent(mQuickMsgContent);
            }
            // Cleared after every launch, so a later chat opened with no text does not resend an
            // older one.
            mQuickMsgContent = null;
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            // A non-OK result or a missing intent gives null, which the callback ignores.
            if (resultCode != Activity.RESULT_OK) {
                return null;
            } else {
                return intent == null ? null : intent.getParcelableExtra(KEY_INTERACTIVE_RECORD);
            }
        }
    }, result -> {
        if (result == null) return;
        if (detail == null) return;
        // Results with an empty hx id are ignored.
        String hxUserId = result.hxUserId;
        if (TextUtils.isEmpty(hxUserId)) return;
        // The message count is copied into this screen's record for any returned user. A block
        // takes effect only when the returned hx id matches the profile shown, and then this
        // screen closes too.
        mPresenter.mInteractiveRecord.sendMsgCount = result.sendMsgCount;
        if (hxUserId.equals(detail.getHxImUserName())) {
            if (result.block) {
                mPresenter.mInteractiveRecord.block = true;
                finish();
            }
        }
    });

    @Override
    public String getInteractiveType() {
        // Returns the caller's type, or "user_info" when the extra was missing or empty.
        return TextUtils.isEmpty(interactiveType) ? "user_info" : interactiveType;
    }

    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            // The Integer input is passed on as the FEATURE_ID extra, for example 9 from the
            // super-like button.
            Intent intent = new Intent(DetailActivity.this, VipDialogActivity.class);
            intent.putExtra("FEATURE_ID", input);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode != Activity.RESULT_OK) {
                return 0;
            } else {
                return 1;
            }
        }
    }, result -> {
        // Only a RESULT_OK return updates the guide. It is hidden for VIP users and shown
        // otherwise, based on the status at that moment.
        if (result != 1) return;
        if (AppUser.getInstance().isVip()) {
            mVipGuideIv.setVisibility(View.GONE);
        } else {
            mVipGuideIv.setVisibility(View.VISIBLE);
        }
    });


}
