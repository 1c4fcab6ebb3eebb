/*
 * Lists purchasable plans, each showing a label, a month count with a singular or plural unit, a
 * dollar price, and either a price note or a coin-gift line. checkGoods marks the plans whose
 * product id matches as checked, clears all others and rebinds every row, so the checked card gets
 * the highlighted colours and backgrounds.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.net.response.Goods;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<Goods.GoodsDetail, BaseViewHolder> {
    public GoodsAdapter(List<Goods.GoodsDetail> data) {
        super(R.layout.item_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Goods.GoodsDetail item) {
        holder.setText(R.id.mGoodsTitleTv, item.getLabel());
        holder.setText(R.id.mNumTv, item.getGoodsNum() + "");
        // Only a count of exactly 1 gives "Month"; 0 and 2 both give "Months".
        holder.setText(R.id.mGoodsUnitTv, item.getGoodsNum() == 1 ? "Month" : "Months");
        holder.setText(R.id.mRealPriceTv, "$" + item.getRealPrice());
        holder.setText(R.id.mSaveTv, item.getPriceDetail());
        // The gift amount is truncated to int. When the result is zero or negative, the row keeps
        // the price note; otherwise the coin-gift string replaces it.
        int coins = (int) item.getGiveCoin();
        if (coins <= 0) {
            holder.setText(R.id.mSaveTv, item.getPriceDetail());
        } else {
            holder.setText(R.id.mSaveTv, getContext().getString(R.string.coin_gift, coins));
        }

        if (item.isChecked()) {
            holder.setTextColor(R.id.mGoodsTitleTv, getContext().getColor(R.color.c_ffffff));
            holder.setBackgroundResource(R.id.mGoodsTitleTv, R.drawable.layer_goods_checked_top);

            holder.setTextColor(R.id.mRealPriceTv, getContext().getColor(R.color.c_ff7d24));
            holder.setTextColor(R.id.mSaveTv, getContext().getColor(R.color.c_ff7d24));

            holder.setBackgroundResource(R.id.mGoodsCl, R.drawable.shape_goods_bg);
            // This replaces the title background set above. A plan with an empty label gets its
            // own checked drawable.
            holder.setBackgroundResource(R.id.mGoodsTitleTv, TextUtils.isEmpty(item.getLabel())
                    ? R.drawable.layer_goods_checked_empty_lab_top
                    : R.drawable.layer_goods_checked_top);

        } else {
            holder.setTextColor(R.id.mGoodsTitleTv, getContext().getColor(R.color.c_8f8f8f));
            // The unchecked branch resets every colour and background the checked branch changes,
            // which recycled rows need.
            holder.setBackgroundColor(R.id.mGoodsTitleTv, getContext().getColor(R.color.c_00000000));

            holder.setTextColor(R.id.mRealPriceTv, getContext().getColor(R.color.c_040404));
            holder.setTextColor(R.id.mSaveTv, getContext().getColor(R.color.c_b2b2b2));

            holder.setBackgroundResource(R.id.mGoodsCl, 0);
        }
    }

    public void checkGoods(String productId) {
        List<Goods.GoodsDetail> list = getData();
        for (Goods.GoodsDetail goods : list) {
            // getProductId() is the receiver of equals, so every plan needs a non-null id. A null
            // argument unchecks all plans.
            goods.setChecked(goods.getProductId().equals(productId));
        }
        // A full refresh is used because any number of rows may have changed state.
        notifyDataSetChanged();
    }
}
