package galbeza.framework.ListAdapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * A page per list item; the caller supplies each page's fragment and title. Pages get the legacy
 * setUserVisibleHint calls, which some pages rely on.
 */
public class CustomPagerAdapter<T> extends FragmentStatePagerAdapter {

    public interface PagerAdapterInterface<T> {
        Fragment getFragmentItem(int position, T listItem);

        CharSequence getPageTitle(int position, T listItem);
    }

    private final List<T> list;
    private final PagerAdapterInterface<T> listener;

    @SuppressWarnings("deprecation")
    public CustomPagerAdapter(FragmentManager fm, List<T> list, PagerAdapterInterface<T> listener) {
        super(fm);
        this.list = list;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return listener.getFragmentItem(position, list.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return listener.getPageTitle(position, list.get(position));
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
