package adult.women.hookup.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments. createFragment hands out the instance in the list, so
 * callers may reach a page's fragment through it. RegisterAdapter and RootDiscoverFragmentAdapter
 * are this adapter under the names their screens use.
 */
public class FragmentViewPagerAdapter extends FragmentStateAdapter {

    private final List<? extends Fragment> fragments;

    public FragmentViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<? extends Fragment> fragments) {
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
