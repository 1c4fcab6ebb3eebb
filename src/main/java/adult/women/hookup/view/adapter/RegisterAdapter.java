/*
 * Hands its fragment manager, lifecycle and fragment list straight to FragmentViewPagerAdapter and
 * adds no behaviour of its own, so the paging rules live in that superclass.
 */
package adult.women.hookup.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import java.util.List;

/**
 * Pages over a fixed list of fragments, as FragmentViewPagerAdapter does.
 */
public class RegisterAdapter extends FragmentViewPagerAdapter {

    public RegisterAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragments) {
        super(fragmentManager, lifecycle, fragments);
    }
}
