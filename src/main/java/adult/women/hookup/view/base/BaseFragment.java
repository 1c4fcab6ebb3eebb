/*
 * Inflates the layout from layoutId without attaching it. In onViewCreated it creates a
 * LoadingImpl in mLoading and then calls the subclass's initView with the created view. mLoading
 * is null until the view exists.
 */
package adult.women.hookup.view.base;

import adult.women.hookup.view.adapter.ILoading;
import adult.women.hookup.view.adapter.impl.LoadingImpl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public abstract int layoutId();
    public abstract void initView(View view, Bundle savedInstanceState);
    
    protected ILoading mLoading;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // the fragment manager attaches the returned view itself
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDialog();
        initView(view, savedInstanceState);
    }

    /**
     * Runs again each time the view is recreated, replacing the previous ILoading; a subclass may
     * override it to supply another one.
     */
    public void initDialog() {
        mLoading = new LoadingImpl();
    }

}
