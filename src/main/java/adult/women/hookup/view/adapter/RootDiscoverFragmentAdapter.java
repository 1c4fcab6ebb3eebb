package adult.women.hookup.view.adapter;

import adult.women.hookup.view.fragment.AbstractSquareFragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages over the discover tabs, each page being the instance in the list.
 */
public class RootDiscoverFragmentAdapter extends FragmentStateAdapter {

    private final List<AbstractSquareFragment> fragments;

    public RootDiscoverFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<AbstractSquareFragment> fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
