/*
 * Shows a coin-purchase screen as a dialog-style activity. An optional exposure plan is read from
 * the launching intent into the presenter, and the presenter loads a list of coin packages in
 * which only one can be checked at a time. The buy button asks the presenter to pay, and when the
 * presenter reports success a non-cancellable dialog appears whose button closes the screen. When
 * the screen finishes and the presenter holds an exposure result, that result is returned to the
 * caller as RESULT_OK data.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.net.response.CoinGoodsResp;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.presenter.CoinsPresenter;
import adult.women.hookup.presenter.contact.CoinsContact;
import adult.women.hookup.view.adapter.CoinsAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.weiget.CoinGoodsItemDecoration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.util.List;

public class DialogCoinsActivity extends BaseMvpActivity<CoinsContact.View, CoinsPresenter> implements CoinsContact.View {

    /**
     * Intent extra key for the plan the caller passes in; when present, its price fills the
     * consume hint and the hint becomes visible once the list loads.
     */
    public static final String KEY_EXPOSURE_PLAN_AFTER_PAYMENT = "KEY_EXPOSURE_PLAN_AFTER_PAYMENT";

    /**
     * Result extra key under which finish returns the presenter's exposure result.
     */
    public static final String KEY_EXPOSURE_RESULT_AFTER_PAYMENT = "KEY_EXPOSURE_RESULT_AFTER_PAYMENT";


    private TextView mBuyTv;
    private TextView mConsumeTv;
    /**
     * Starts with null data and is filled in onCoinsGoodsListLoadSuccess; the checked flags on its
     * items hold the current selection.
     */
    private final CoinsAdapter mAdapter = new CoinsAdapter(null);

    @Override
    public int layoutId() {
        return R.layout.activity_dialog_coins;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 获取传递的消耗套餐
        mPresenter.mExposurePlan = getIntent().getParcelableExtra(KEY_EXPOSURE_PLAN_AFTER_PAYMENT);

        TextView balanceTv = findViewById(R.id.mBalanceTv);
        RecyclerView mCoinRlv = findViewById(R.id.mCoinRlv);
        mBuyTv = findViewById(R.id.mBuyTv);
        mConsumeTv = findViewById(R.id.mConsumeTv);
        ImageView closeIv = findViewById(R.id.mCloseIv);

        // The balance is cast to int before display, dropping any fractional part.
        balanceTv.setText((int) AppUser.getInstance().latestUserDetail().getCoin() + "");
        mCoinRlv.addItemDecoration(new CoinGoodsItemDecoration(SizeUtils.dp2px(20), SizeUtils.dp2px(10), 24));
        mCoinRlv.setAdapter(mAdapter);

        mAdapter.addChildClickViewIds(R.id.mContentCl);

        // Keeps a single selection: every item is unchecked, only the tapped one is checked, and
        // the whole list is redrawn so the previously checked row also updates.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.mContentCl) {
                for (CoinGoodsResp.CoinGoods data : mAdapter.getData()) {
                    data.setChecked(false);
                }
                mAdapter.getItem(position).setChecked(true);
                mAdapter.notifyDataSetChanged();
            }
        });

        closeIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                DialogCoinsActivity.this.finish();
            }
        });

        mBuyTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                mPresenter.payment();
            }
        });

        // The price is truncated to int and suffixed with "coins" before being formatted into the
        // HTML hint string.
        if (mPresenter.mExposurePlan != null) {
            mConsumeTv.setText(Html.fromHtml(getString(R.string.consume_coins_hint, (int) mPresenter.mExposurePlan.getPrice() + "coins")));
        }
        mPresenter.getCoinGoodsList();
    }

    @Override
    protected CoinsPresenter initPresenter() {
        return new CoinsPresenter(this);
    }

    @Override
    public void finish() {
        // Runs on every finish, including the close icon and the success dialog, so the caller
        // gets the exposure result whenever the presenter has one.
        if (mPresenter.addExposureResp != null) {
            Intent intent = new Intent();
            intent.putExtra(KEY_EXPOSURE_RESULT_AFTER_PAYMENT, mPresenter.addExposureResp);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onCoinsGoodsListLoadSuccess(List<CoinGoodsResp.CoinGoods> goodsList) {
        mAdapter.setList(goodsList);
        // A null or empty list hides the buy button, since there is nothing to pay for.
        if (goodsList == null || goodsList.isEmpty()) {
            mBuyTv.setVisibility(View.GONE);
        } else {
            mBuyTv.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the hint's space in the layout when no plan was passed.
        mConsumeTv.setVisibility(mPresenter.mExposurePlan == null ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void purchaseSuccess() {
        // The dialog is full screen and cannot be cancelled, so only the OK button closes it, and
        // that also finishes the activity.
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_buy_coins_success) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView okTv = v.findViewById(R.id.mOkTv);
                okTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        }).setAutoUnsafePlacePadding(true).setCancelable(false).setAlign(CustomDialog.ALIGN.CENTER).setMaskColor(ContextCompat.getColor(this, R.color.c_ec262626)).setEnterAnimDuration(200).setExitAnimDuration(200).setFullScreen(true).show();
    }
}
