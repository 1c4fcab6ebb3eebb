/*
 * Shows the user's coin balance and a list of coin packages loaded by the presenter, lets the user
 * pick one, and starts a purchase. Tapping a package card makes it the only checked item in the
 * adapter's data. The buy button calls the presenter's payment method and is visible only while
 * the loaded list is non-empty. When the presenter reports purchaseSuccess, a full-screen dialog
 * appears whose OK button closes both the dialog and this screen.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.net.response.CoinGoodsResp;
import adult.women.hookup.presenter.CoinsPresenter;
import adult.women.hookup.presenter.contact.CoinsContact;
import adult.women.hookup.view.adapter.CoinsAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.weiget.CoinGoodsItemDecoration;

import android.os.Bundle;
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

public class CoinsActivity extends BaseMvpActivity<CoinsContact.View, CoinsPresenter> implements CoinsContact.View {

    private TextView mBuyTv;
    /**
     * Starts with no data; onCoinsGoodsListLoadSuccess fills it after the request started in
     * initView returns.
     */
    private final CoinsAdapter mAdapter = new CoinsAdapter(null);

    @Override
    public int layoutId() {
        return R.layout.activity_coins;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        TextView balanceTv = findViewById(R.id.mBalanceTv);
        RecyclerView rlv = findViewById(R.id.mCoinRlv);
        mBuyTv = findViewById(R.id.mBuyTv);
        ImageView backIv = findViewById(R.id.mBackIv);

        // The balance comes from the cached latest user detail and is cast to int for display. It
        // is read once here and is not refreshed while this screen is open.
        int coin = (int) AppUser.getInstance().latestUserDetail().getCoin();
        balanceTv.setText("" + coin);

        rlv.addItemDecoration(new CoinGoodsItemDecoration(SizeUtils.dp2px(20), SizeUtils.dp2px(10), 24));
        rlv.setAdapter(mAdapter);
        // The child click listener fires only for view ids registered here, so the whole card acts
        // as the tap target.
        mAdapter.addChildClickViewIds(R.id.mContentCl);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.mContentCl) {
                // Single selection: every item is unchecked first, then the tapped one is checked.
                // The whole list is then redrawn so the previously checked card loses its
                // highlight.
                for (CoinGoodsResp.CoinGoods data : mAdapter.getData()) {
                    data.setChecked(false);
                }
                mAdapter.getItem(position).setChecked(true);
                mAdapter.notifyDataSetChanged();
            }
        });
        mPresenter.getCoinGoodsList();

        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

        mBuyTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mPresenter.payment();
            }
        });
    }

    @Override
    protected CoinsPresenter initPresenter() {
        return new CoinsPresenter(this);
    }

    @Override
    public void onCoinsGoodsListLoadSuccess(List<CoinGoodsResp.CoinGoods> list) {
        // A null or empty list clears the adapter and hides the buy button, so payment cannot be
        // started with nothing to buy.
        mAdapter.setList(list);
        if (list != null && !list.isEmpty()) {
            mBuyTv.setVisibility(View.VISIBLE);
        } else {
            mBuyTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void purchaseSuccess() {
        showSuccessDialog();
    }

    // 购买成功 弹窗
    private void showSuccessDialog() {
        CustomDialog baseDialog = CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_buy_coins_success) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView okTv = v.findViewById(R.id.mOkTv);

                okTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });

        // The dialog cannot be cancelled by back or by tapping outside it, so OK is the only way
        // out, and OK also finishes the activity.
        baseDialog.setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(ContextCompat.getColor(this, R.color.c_ec262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200)
                .setFullScreen(true)
                .show();
    }
}
