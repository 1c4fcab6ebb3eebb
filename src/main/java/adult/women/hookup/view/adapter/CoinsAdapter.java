/*
 * Binds coin-package offers into list rows that show a price, a coin count and an optional
 * marketing label, and gives the checked offer a different border. The constructor builds two
 * background drawables once, and every row shares them. convert only picks one of them from the
 * item's checked flag, so changing the selection means updating the flags and rebinding the rows.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.net.response.CoinGoodsResp;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.noober.background.drawable.DrawableCreator;

import java.util.List;

public class CoinsAdapter extends BaseQuickAdapter<CoinGoodsResp.CoinGoods, BaseViewHolder> {

    private Drawable mUnCheckedDrawable;
    private Drawable mCheckedDrawable;

    public CoinsAdapter(List<CoinGoodsResp.CoinGoods> data) {
        super(R.layout.item_coin_goods, data);

        initCheckStatusStyle();
    }

    /**
     * Both drawables have a 16dp corner radius, a 2dp stroke and a white fill, and differ only in
     * stroke colour. The checked row stands out by its border alone.
     */
    private void initCheckStatusStyle() {
        mUnCheckedDrawable = new DrawableCreator.Builder()
                .setCornersRadius(SizeUtils.dp2px(16)).setStrokeColor(ContextCompat.getColor(Utils.getApp(),
                        R.color.c_f2f2f2)).setStrokeWidth(SizeUtils.dp2px(2)).setSolidColor(ContextCompat.getColor(Utils.getApp(), R.color.c_ffffff))
                .build();

        mCheckedDrawable = new DrawableCreator.Builder()
                .setCornersRadius(SizeUtils.dp2px(16)).setStrokeColor(ContextCompat.getColor(Utils.getApp(),
                        R.color.c_fb9c56)).setStrokeWidth(SizeUtils.dp2px(2)).setSolidColor(ContextCompat.getColor(Utils.getApp(), R.color.c_ffffff))
                .build();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CoinGoodsResp.CoinGoods coinGoods) {
        TextView labTv = baseViewHolder.getView(R.id.mLabTv);
        ConstraintLayout contentCl = baseViewHolder.getView(R.id.mContentCl);
        TextView coinCountTv = baseViewHolder.getView(R.id.mCoinCountTv);
        TextView priceTv = baseViewHolder.getView(R.id.mPriceTv);

        // The background is set on every bind, checked or not, because a reused row may still show
        // the other state.
        contentCl.setBackground(coinGoods.isChecked() ? mCheckedDrawable : mUnCheckedDrawable);
        priceTv.setText("$ " + coinGoods.getGoodsTruePrice());
        coinCountTv.setText(coinGoods.getGoodsNum() + " Coins");

        String goodsMarketingLabel = coinGoods.getGoodsMarketingLabel();
        // The label appears only when it is non-empty and the item is checked. A null or empty
        // label stays hidden whatever the selection.
        if (!TextUtils.isEmpty(goodsMarketingLabel)) {
            labTv.setText(goodsMarketingLabel);
            baseViewHolder.setVisible(R.id.mLabTv, coinGoods.isChecked());
        } else {
            baseViewHolder.setVisible(R.id.mLabTv, false);
        }
    }
}
