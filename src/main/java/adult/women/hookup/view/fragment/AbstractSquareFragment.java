/*
 * Base for MVP fragments that a filter host can scroll to the top, ask whether filtering should be
 * intercepted, and tell to reload after the filter changes.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.presenter.BasePresenter;
import adult.women.hookup.presenter.view.BaseView;
import adult.women.hookup.view.base.BaseMvpFragment;

public abstract class AbstractSquareFragment<V extends BaseView, P extends BasePresenter<V>>
        extends BaseMvpFragment<V, P> {
    /**
     * 滚到顶部
     */
    public void goTop() {

    }

    /**
     * 是否拦截筛选器，false不拦截，true拦截
     */
    public boolean filterIntercept() {
        return false;
    }

    /**
     * 根据筛选器结果刷新数据
     */
    public abstract void refreshDataByFilterChanged();
}
