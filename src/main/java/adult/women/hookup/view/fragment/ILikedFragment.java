/*
 * Gives its BaseMvpFragment base the fragment_i_liked layout and a new ILikedPresenter; initView
 * is empty, so this class sets up no views or listeners of its own.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.R;
import adult.women.hookup.presenter.ILikedPresenter;
import adult.women.hookup.presenter.contact.ILikedContact;
import adult.women.hookup.view.base.BaseMvpFragment;

import android.os.Bundle;
import android.view.View;

public class ILikedFragment extends BaseMvpFragment<ILikedContact.View, ILikedPresenter>
        implements ILikedContact.View {

    @Override
    public int layoutId() {
        return R.layout.fragment_i_liked;
    }

    @Override
    public ILikedPresenter initPresenter() {
        return new ILikedPresenter();
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
    }

}
