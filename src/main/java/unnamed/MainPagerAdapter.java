/*
 * Feeds a view pager from a fixed list of fragments, one page per fragment, and reports a per-page
 * icon value through getItemAt.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public final class MainPagerAdapter extends FragmentPagerAdapter implements ItemSource
{
    public MainPagerAdapter(FragmentManager fragmentmanager, List<Fragment> list, List<String> list1, List<Integer> list2)
    {
        super(fragmentmanager);
        fragments = list;
        titles = null;
        icons = list2;
    }

    public final Fragment getItem(int i)
    {
        return (Fragment)fragments.get(i);
    }

    public final int getCount()
    {
        return fragments.size();
    }

    public final CharSequence getPageTitle(int i)
    {
        // When no title list is held, the title is an empty string rather than null.
        String s = "";
        if(titles != null)
            s = (String)titles.get(i);
        return s;
    }

    public final int getItemAt(int i)
    {
        // With no icon list, every position gives 0. Otherwise the Integer at that position is
        // unboxed, so the icon list has to be at least as long as the fragment list.
        int j = 0;
        if(icons != null)
            j = ((Integer)icons.get(i)).intValue();
        return j;
    }

    private List titles;
    private List fragments;
    private List icons;
}
