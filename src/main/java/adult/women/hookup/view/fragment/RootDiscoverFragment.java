/*
 * Runs the discover screen: a five-page ViewPager2 of list fragments under a MagicIndicator title
 * bar, plus a filter button. One shared FriendCardInfoReq holds the current filter; it is handed
 * to the filter activity, updated from that activity's result, and each attached child page is
 * then told to reload. The filter button checks VIP state, per-tab counts or the nearby page's own
 * check, then opens either the filter screen or the VIP dialog. An EventBus subscription,
 * registered in initView and removed in onDestroyView, resets the filter when a profile update
 * changes interests.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.FilterParams;
import adult.women.hookup.event.UserDetailUpdateSuccessEvent;
import adult.women.hookup.net.request.FriendCardInfoReq;
import adult.women.hookup.presenter.DiscoverTypePresenter;
import adult.women.hookup.presenter.RootDiscoverPresenter;
import adult.women.hookup.presenter.contact.RootDiscoverContact;
import adult.women.hookup.util.L;
import adult.women.hookup.view.activity.FilterActivity;
import adult.women.hookup.view.activity.VipDialogActivity;
import adult.women.hookup.view.adapter.RootDiscoverFragmentAdapter;
import adult.women.hookup.view.base.BaseMvpFragment;
import adult.women.hookup.view.weiget.IndicatorTextView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.hyphenate.easeui.utils.SingleClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RootDiscoverFragment extends BaseMvpFragment<RootDiscoverContact.View, RootDiscoverPresenter> implements RootDiscoverContact.View {

    /**
     * Tab titles in the same order as the pages built in initTypeFragment; the navigator's tab
     * count comes from this list's size.
     */
    private final List<String> indicatorTitle = new ArrayList<>();
    /**
     * Index here equals the tab index, so index 2 is the nearby page that initFilter treats on its
     * own.
     */
    private List<AbstractSquareFragment> fragments;
    private MagicIndicator mMagicIndicator;
    private ImageView mFilterIv;
    private ViewPager2 mVp2;
    /**
     * Shared filter state: passed as input to the filter launcher, overwritten field by field in
     * refreshDataByNewFilterParams, replaced whole on a profile event, and read by other code
     * through getFilterParams.
     */
    private FriendCardInfoReq mFilter = new FriendCardInfoReq("", "0", "", 0, 0, 1, 30, "", "", 0L, 0L, 0L, "", "", "", "", 0, 0);

    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, which
     * the Activity Result API requires; the input is the current filter and the output is the
     * edited FilterParams or null.
     */
    private final ActivityResultLauncher<FriendCardInfoReq> mFilterLauncher =
            registerForActivityResult(new ActivityResultContract<FriendCardInfoReq, FilterParams>() {
                @Override
                public Intent createIntent(@NonNull Context context, FriendCardInfoReq input) {
                    Intent intent = new Intent(requireContext(), FilterActivity.class);
                    FilterParams filterParams;
                    // With no stored location, the country, state and city ids all go to the
                    // filter screen as 0.
                    if (TextUtils.isEmpty(input.getLocation())) {
                        filterParams = new FilterParams(input.getShowMe(), input.getAge(), 0, 0, 0, input.getIsVerify(), input.getIsOnline());
                    } else {
                        // The location is a comma list of numeric ids, for example "12,34,56"
                        // takes case 3 and sends 12, 34 and 56, while "12" takes case 1 and sends
                        // 12, 0, 0; each part must parse as a long.
                        String[] locationIds = input.getLocation().split(",");
                        switch (locationIds.length) {
                            case 1:
                                filterParams = new FilterParams(input.getShowMe(), input.getAge(), Long.parseLong(locationIds[0]), 0, 0, input.getIsVerify(), input.getIsOnline());
                                break;
                            case 2:
                                filterParams = new FilterParams(input.getShowMe(), input.getAge(), Long.parseLong(locationIds[0]), Long.parseLong(locationIds[1]), 0, input.getIsVerify(), input.getIsOnline());
                                break;
                            case 3:
                                filterParams = new FilterParams(input.getShowMe(), input.getAge(), Long.parseLong(locationIds[0]), Long.parseLong(locationIds[1]), Long.parseLong(locationIds[2]), input.getIsVerify(), input.getIsOnline());
                                break;
                            // Four or more parts fall back to all-zero location ids, the same as
                            // an empty location.
                            default:
                                filterParams = new FilterParams(input.getShowMe(), input.getAge(), 0, 0, 0, input.getIsVerify(), input.getIsOnline());
                                break;
                        }
                    }
                    // The filter screen reads these two extras; the origin string tells it which
                    // caller opened it.
                    intent.putExtra("EXT_KEY_PARAMS", filterParams);
                    intent.putExtra("EXT_ORIGIN", "RootDiscoverFragment");
                    return intent;
                }

                @Override
                public FilterParams parseResult(int resultCode, @Nullable Intent intent) {
                    // A cancelled result or a missing intent gives null, which the callback below
                    // ignores so the current filter stays as it was.
                    return (resultCode == Activity.RESULT_OK && intent != null) ? intent.getParcelableExtra("FILTER_KEY") : null;
                }
            }, filterParams -> {
                if (filterParams == null) {
                    return;
                }
                refreshDataByNewFilterParams(filterParams);
            });

    /**
     * Opens the VIP dialog for a given feature id, taken from initFilter.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            Intent intent = new Intent(getContext(), VipDialogActivity.class);
            intent.putExtra("FEATURE_ID", input); // 会员功能 id
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            // RESULT_OK maps to 1 and any other result code to 0.
            return resultCode == Activity.RESULT_OK ? 1 : 0;
        }
    }, integer -> integer.intValue());

    @Override
    public int layoutId() {
        return R.layout.fragment_root_discover;
    }

    @Override
    public void initView(View root, Bundle bundle) {
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this);
        ConstraintLayout mTopBarCl = root.findViewById(R.id.mTopBarCl);
        mMagicIndicator = root.findViewById(R.id.mMagicIndicator);
        mFilterIv = root.findViewById(R.id.mFilterIv);
        mVp2 = root.findViewById(R.id.mVp2);
        // Runs before the adapter is set so the changed touch slop is in place for the first page.
        adjustViewPager2();
        // Cleared first so that recreating the view does not append a second set of five titles.
        indicatorTitle.clear();
        indicatorTitle.add(getString(R.string.s_new));
        indicatorTitle.add(getString(R.string.hot));
        indicatorTitle.add(getString(R.string.nearby));
        indicatorTitle.add(getString(R.string.verified));
        indicatorTitle.add(getString(R.string.online));
        initTypeFragment();
        initFilter();
        // Adds a top margin equal to the status bar height so the title bar sits below it.
        BarUtils.addMarginTopEqualStatusBarHeight(mTopBarCl);
    }

    private void initFilter() {
        mFilterIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                boolean isVip = AppUser.getInstance().isVip();
                // Decides from the selected tab whether the filter screen may open (hasCp) and
                // which feature id to show in the VIP dialog otherwise.
                int currentItem = mVp2.getCurrentItem();

                // 非会员：新客、热门看剩余次数，已验证、在线需要会员；附近页交给子页面处理
                boolean hasCp = true;
                int featureId;
                // Every tab except nearby uses feature id 11; nearby uses 1 and lets its own page
                // veto the click first.
                if (currentItem != 2) {
                    featureId = 11;
                    // A VIP user may always filter on tabs 0, 1, 3 and 4; non-VIP users get
                    // per-tab rules below.
                    if (isVip) {
                        hasCp = true;
                    } else if (currentItem == 0) {
                        // Tab 0 checks DiscoverTypePresenter.getPageSize(1) and tab 1 checks
                        // getPageSize(2); only a positive value opens the filter, so 0 sends the
                        // user to the VIP dialog.
                        if (DiscoverTypePresenter.getPageSize(1) > 0) {
                            hasCp = true;
                        } else {
                            hasCp = false;
                        }
                    } else if (currentItem == 1) {
                        if (DiscoverTypePresenter.getPageSize(2) > 0) {
                            hasCp = true;
                        } else {
                            hasCp = false;
                        }
                    } else if (currentItem == 3 || currentItem == 4) {
                        // vip 功能
                        hasCp = AppUser.getInstance().isVip();
                    } else {
                        // Any index outside 0 to 4 is treated as not allowed.
                        hasCp = false;
                    }
                } else {
                    // On nearby the page itself decides first: if filterIntercept returns true the
                    // click stops here, and a page not yet attached also ends the click with no
                    // dialog.
                    AbstractSquareFragment fragment = fragments.get(currentItem);
                    if (fragment != null && fragment.isAdded()) {
                        if (fragment.filterIntercept()) {
                            return;
                        }
                        hasCp = AppUser.getInstance().isVip();
                        featureId = 1;
                    } else {
                        return;
                    }
                }

                // For example a non-VIP user on tab 3 gets hasCp false and the VIP dialog with
                // feature id 11.
                if (hasCp) {
                    mFilterLauncher.launch(mFilter);
                } else {
                    mVipLauncher.launch(featureId);
                }
            }
        });
    }

    private void initTypeFragment() {
        // 新客
        fragments = new ArrayList<>();
        fragments.add(new NewFragment());
        // 热门
        fragments.add(new HotFragment());
        // 附近
        fragments.add(new NearbyFragment());
        // 已验证
        fragments.add(new VerifiedFragment());
        // 在线
        fragments.add(new OnlineFragment());

        RootDiscoverFragmentAdapter discoverFragmentAdapter = new RootDiscoverFragmentAdapter(getChildFragmentManager(), getLifecycle(), fragments);
        mVp2.setAdapter(discoverFragmentAdapter);
        // A limit of 5 keeps all five pages created, so refresh calls reach every page and not
        // only the visible one.
        mVp2.setOffscreenPageLimit(5);
        // Swiping is turned off; pages change only through title clicks or setCurrentItem.
        mVp2.setUserInputEnabled(false);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Without adjust mode the titles keep their own widths and the bar can scroll, rather than
        // splitting the width evenly.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return indicatorTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                IndicatorTextView simplePagerTitleView = new IndicatorTextView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(requireContext(), R.color.c_737373));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(requireContext(), R.color.theme_color));
                simplePagerTitleView.setText(indicatorTitle.get(index));
                // Each title jumps the pager to its own index; the page callback below then moves
                // the indicator.
                simplePagerTitleView.setOnClickListener(v -> mVp2.setCurrentItem(index));
                simplePagerTitleView.setTextSize(16);
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator navigatorIndicator = new LinePagerIndicator(context);
                navigatorIndicator.setMode(2);
                // Opaque ARGB colour for the underline, drawn with a 10px corner radius and a
                // fixed 20dp width.
                navigatorIndicator.setColors(0xffff55b2);
                navigatorIndicator.setRoundRadius(10);
                navigatorIndicator.setLineWidth(SizeUtils.dp2px(20));
                return navigatorIndicator;
            }
        });
        // Posted so it runs after the navigator has laid out and created its title views; before
        // that getPagerTitleView can return null.
        commonNavigator.post(() -> {
            final int padding = SizeUtils.dp2px(5);
            IndicatorTextView firstTitleView = (IndicatorTextView) commonNavigator.getPagerTitleView(0);
            if (firstTitleView != null) {
                ViewGroup.LayoutParams params = firstTitleView.getLayoutParams();
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                // The first title gets only a right margin, so the row starts flush with the bar's
                // left edge.
                mp.setMargins(0, mp.topMargin, padding, mp.bottomMargin);
                firstTitleView.setLayoutParams(mp);
            }
            SimplePagerTitleView secondTitleView = (SimplePagerTitleView) commonNavigator.getPagerTitleView(1);
            if (secondTitleView != null) {
                ViewGroup.LayoutParams params = secondTitleView.getLayoutParams();
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                mp.setMargins(padding, mp.topMargin, padding, mp.bottomMargin);
                secondTitleView.setLayoutParams(mp);
            }
            SimplePagerTitleView threeTitleView = (SimplePagerTitleView) commonNavigator.getPagerTitleView(2);
            if (threeTitleView != null) {
                ViewGroup.LayoutParams params = threeTitleView.getLayoutParams();
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                mp.setMargins(padding, mp.topMargin, padding, mp.bottomMargin);
                threeTitleView.setLayoutParams(mp);
            }
            SimplePagerTitleView fourTitleView = (SimplePagerTitleView) commonNavigator.getPagerTitleView(3);
            if (fourTitleView != null) {
                ViewGroup.LayoutParams params = fourTitleView.getLayoutParams();
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                // The fourth title gets only a left margin; the fifth title keeps its default
                // margins.
                mp.setMargins(padding, mp.topMargin, 0, mp.bottomMargin);
                fourTitleView.setLayoutParams(mp);
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // The pager does not drive the indicator on its own, so every scroll, select and state
        // change is forwarded to keep the underline in step.
        mVp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mMagicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mMagicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mMagicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    // 通过反射把 ViewPager2 内部 RecyclerView 的 touchSlop 放大一倍
    private void adjustViewPager2() {
        try {
            // Reads the pager's private RecyclerView by field name; if the field is missing or
            // access fails, the catch below only logs and the default slop stays.
            Field lpField = ViewPager2.class.getDeclaredField("mRecyclerView");
            lpField.setAccessible(true);
            RecyclerView rv = (RecyclerView) lpField.get(mVp2);

            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            int touchSlop = (int) touchSlopField.get(rv);
            // Doubles the drag distance needed before a move counts as a scroll, for example a
            // slop of 8px becomes 16px.
            touchSlopField.set(rv, touchSlop * 2);
        } catch (Exception e) {
            L.d("ViewPager adjust failed");
        }
    }

    public void refreshDataByNewFilterParams(FilterParams filterParams) {
        mFilter.setShowMe(filterParams.getGender());
        mFilter.setAge(filterParams.getAge());
        mFilter.setIsOnline(filterParams.getOnline());
        mFilter.setIsVerify(filterParams.getIsVerify());
        // Always writes three ids, for example "1,0,0" when only a country is chosen, so the next
        // createIntent takes case 3.
        String location = filterParams.getCountryId() + "," + filterParams.getStateId() + "," + filterParams.getCityId();
        mFilter.setLocation(location);

        // Only attached pages reload; each is expected to read the new values back through
        // getFilterParams.
        if (fragments != null && !fragments.isEmpty()) {
            for (AbstractSquareFragment abstractSquareFragment : fragments) {
                if (abstractSquareFragment != null && abstractSquareFragment.isAdded()) {
                    abstractSquareFragment.refreshDataByFilterChanged();
                }
            }
        }
    }

    @Override
    public RootDiscoverPresenter initPresenter() {
        return new RootDiscoverPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDetailUpdateEvent(UserDetailUpdateSuccessEvent updateSuccessEvent) {
        //  修改资料成功，用户昵称、性取向等与发现页紧密的条件可能会更新，这里需要重新初始化发现页
        if (updateSuccessEvent.isChangeInterested()) {
            // Replaces the whole request, so earlier gender, age, location, verify and online
            // choices are dropped before the pages reload.
            mFilter = new FriendCardInfoReq("", "0", "", 0, 0, 1, 15, "", "", 0L, 0L, 0L, "", "", "", "");
            for (AbstractSquareFragment abstractSquareFragment : fragments) {
                if (abstractSquareFragment != null && abstractSquareFragment.isAdded()) {
                    abstractSquareFragment.refreshDataByFilterChanged();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery once the view is gone, matching the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    public FriendCardInfoReq getFilterParams() {
        // Returns the same shared instance, not a copy, so later changes to mFilter are seen by
        // any caller holding it.
        return mFilter;
    }

    public void showFilter() {
        // Goes through the same SingleClickListener path, so VIP and per-tab rules apply exactly
        // as for a real tap.
        mFilterIv.performClick();
    }

    public void onDiscoverBtnClicked() {
        int currentItem = mVp2.getCurrentItem();
        // Asks the page now shown to scroll back to its top; a page not yet attached is skipped.
        AbstractSquareFragment fragment = fragments.get(currentItem);
        if (fragment != null && fragment.isAdded()) {
            fragment.goTop();
        }
    }
}
