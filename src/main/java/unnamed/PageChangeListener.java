/*
 * Updates the main activity when the pager settles on a new page. Every selection hides the
 * toolbar, refetches the contacts fragment and clears its search. It then sets a tab mode and an
 * action-bar title for the page, syncs the tab indicator and rebuilds the options menu. Page 2 may
 * also open the help alert, and page 3 reconfigures the dialer fragment's input.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import co.selbera.sixdegrees.android.MainActivity;
import co.selbera.sixdegrees.utils.HelpAlert;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    private MainActivity activity;

    public PageChangeListener(MainActivity pageChangeListener) {
        this.activity = pageChangeListener;
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        // Hidden on every page change, even when the new page is the same kind as the old one.
        MainActivity.setToolbarVisible(this.activity, false);
        // Looks the fragment up by FragmentPagerAdapter's tag for pager position 2, so it is null
        // if that page has not been created yet.
        MainActivity.setDegreesFragment(this.activity, (ContactsFragment2) this.activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:2131559023:2"));
        if (MainActivity.getDegreesFragment(this.activity) != null) {
            // Clears any search left over from a previous page without submitting it.
            MainActivity.getDegreesFragment(this.activity).setSearchQuery(null, false);
        }
        // Positions outside 0 to 4 skip this chain and get only the common steps before and after
        // it.
        if (i == 0) {
            MainActivity.setTabMode(this.activity, 2);
            this.activity.getSupportActionBar().setTitle(this.activity.getResources().getString(R.string.title_activity_tab_2));
        } else if (i == 1) {
            MainActivity.setTabMode(this.activity, 1);
            this.activity.getSupportActionBar().setTitle(this.activity.getResources().getString(R.string.title_activity_tab_1));
        } else if (i == 2) {
            // The help alert opens only when the app's paths map has a HomeScreen entry.
            if (!MainActivity.getApp(this.activity).getPaths().isEmpty() && MainActivity.getApp(this.activity).getPaths().containsKey("HomeScreen")) {
                Intent intent = new Intent(this.activity, HelpAlert.class);
                intent.putExtra("SCREEN_NAME", "HomeScreen");
                this.activity.startActivity(intent);
            }
            MainActivity.setTabMode(this.activity, 0);
            this.activity.getSupportActionBar().setTitle(this.activity.getResources().getString(R.string.app_name));
        } else if (i == 3) {
            MainActivity.setTabMode(this.activity, 2);
            this.activity.getSupportActionBar().setTitle(this.activity.getResources().getString(R.string.title_activity_tab_3));
            // The fragment is refetched every time, and its input is configured only if pager
            // position 3 already exists.
            MainActivity.setFriendsFragment(this.activity, (DialerFragment) this.activity.getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:2131559023:3"));
            if (MainActivity.getFriendsFragment(this.activity) != null) {
                MainActivity.getFriendsFragment(this.activity).configureInput();
            }
        } else if (i == 4) {
            MainActivity.setTabMode(this.activity, 2);
            this.activity.getSupportActionBar().setTitle(this.activity.getResources().getString(R.string.title_activity_tab_5));
        }
        // Keeps the tab indicator on the same page as the pager.
        MainActivity.getTabIndicator(this.activity).setCurrentItem(i);
        // Rebuilds the options menu, so menu items follow the tab mode just set.
        this.activity.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
