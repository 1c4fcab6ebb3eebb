package adult.women.hookup.view.adapter;

import adult.women.hookup.view.fragment.AbstractSquareFragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import java.util.List;

/**
 * Pages over the discover tabs, each page being the instance in the list (FragmentViewPagerAdapter).
 */
public class RootDiscoverFragmentAdapter extends FragmentViewPagerAdapter {

    public RootDiscoverFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<AbstractSquareFragment> fragments) {
        super(fragmentManager, lifecycle, fragments);
    }
}
