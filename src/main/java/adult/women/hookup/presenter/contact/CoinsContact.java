/*
 * Pairs a presenter that loads coin goods and starts a payment with a view that receives the goods
 * list and a purchase confirmation.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.net.response.CoinGoodsResp;
import adult.women.hookup.presenter.view.BaseView;

import java.util.List;

public interface CoinsContact {

    interface Presenter {
        void getCoinGoodsList();

        void payment();
    }

    interface View extends BaseView {
        void onCoinsGoodsListLoadSuccess(List<CoinGoodsResp.CoinGoods> coinGoods);

        void purchaseSuccess();
    }
}
