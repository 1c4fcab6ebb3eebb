/*
 * Declares the VIP purchase contract. The presenter loads goods, starts a payment for a chosen
 * GoodsDetail, and handles free-VIP offers tied to rating the app. The view receives the goods
 * lists, success events and a renewal callback built on a Play Billing Purchase.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.net.response.Goods;
import adult.women.hookup.presenter.view.BaseView;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface VipContact {
    interface Presenter {

        /**
         * 获取商品列表
         */
        void goodsList();

        /**
         * Takes an Activity because a Play Billing purchase flow is launched from one.
         */
        void startPayment(Activity activity, Goods.GoodsDetail product);

        /**
         * 获取评论获得免费vip的次数
         */
        void checkPraiseCommentCount();

        /**
         * 给评价的弹窗准备文案
         */
        String getCopyButtonContent();

        String getSureButtonContent();

        String getPraiseDialogContent();

        String getPraiseDialogTitle();

        /**
         * 获得一次性免费vip
         */

        void getPraiseFreeVip();

        /**
         * Pairs with the view's onGetVipForFreeSuccess, while getPraiseFreeVip pairs with
         * onRateUsGetFreeVipSuccess.
         */
        void getVipForFree();

        UserDetail getUserDetailByLocal();

        /**
         * Returns void; the loaded text arrives later through onRateUsContentLoadSuccess.
         */
        void getRateUsContent();
    }

    interface View extends BaseView {

        /*** 购买弹框升级成功**/
        void onUpgradeSuccess();


        void showNormalGoodsList(List<Goods.GoodsDetail> goodsDetails);

        void showTrialGoodsList(List<Goods.GoodsDetail> goodsDetails);

        /**
         * Receives a Play Billing Purchase, the library's record of a completed purchase.
         */
        void resumeAutoRenew(Purchase purchase);

        void showInAppGoodsList(List<Goods.GoodsDetail> goodsList);

        void onGetVipForFreeSuccess();

        void onRateUsGetFreeVipSuccess();

        void onRateUsContentLoadSuccess(String content);

        /**
         * Delivers two lists in one call: the trial goods and the sale goods.
         */
        void onGoodsListLoadSuccess(List<Goods.GoodsDetail> trialGoodsList, List<Goods.GoodsDetail> saleGoodsList);

    }
}
