package adult.women.hookup.presenter;

import adult.women.hookup.presenter.view.BaseView;

/**
 * Holds the bound view. bindView takes any BaseView, because the Mvp base classes bind themselves;
 * getView() returns null once unBindView has run, so late request callbacks find no view.
 */
public class BasePresenter<V extends BaseView> {

    private V mView;

    @SuppressWarnings("unchecked")
    public void bindView(BaseView view) {
        mView = (V) view;
    }

    public void unBindView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    /**
     * Called right before unBindView. Subclasses free what they hold (billing, EventBus).
     */
    public void release() {
    }
}
