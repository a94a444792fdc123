/*
 * Adds two help callouts for the home screen, one at the tab indicator and one at the search
 * action view, to the app's help paths under "HomeScreen". It saves the map and then posts
 * HomeHelpLauncher to show them. Positions come from current view sizes, which Android reports as
 * zero before layout.
 */
package unnamed;

import android.support.v4.view.MenuItemCompat;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class HomeScreenHelpSetup implements Runnable {

	final MainActivity activity;

	public HomeScreenHelpSetup(MainActivity observerActivity) {
		super();
		this.activity = observerActivity;
	}

	@Override
	public final void run() {
		ArrayList<LinkInfo> linkPaths = null;
		final HashMap<String, ArrayList<LinkInfo>> helpPaths = MainActivity.getApp(this.activity)
				.getPaths();
		// Entries already stored under "HomeScreen" are kept and the two new ones are appended, so
		// each run adds two more.
		if (helpPaths.containsKey("HomeScreen")) {
			linkPaths = helpPaths.get("HomeScreen");
		} else {
			linkPaths = new ArrayList<LinkInfo>();
		}
		final LinkInfo alertHelp = new LinkInfo();
		// Top is the action bar height plus 90% of the indicator height, and left is 65% of the
		// indicator width. A 56 px bar and a 48 by 400 px indicator give top 99 and left 260.
		final int tabHeight = (int) (MainActivity.getActionBarHeight(this.activity) + (MainActivity
				.getTabIndicator(this.activity).getHeight() * 0.9));
		final int tabX = (int) (MainActivity.getTabIndicator(this.activity).getWidth() * 0.65);
		alertHelp.title = this.activity.getString(R.string.help_title_tab);
		alertHelp.text = this.activity.getString(R.string.help_tab_alert_text);
		alertHelp.anchor = "Top";
		alertHelp.top = tabHeight;
		alertHelp.left = tabX;
		linkPaths.add(alertHelp);
		final LinkInfo searchHelp = new LinkInfo();
		final int searchY = MainActivity.getActionBarHeight(this.activity);
		// Left is the search view's left edge plus a quarter of its width, e.g. 300 + 80 × 0.25 =
		// 320. Top is the bare action bar height, with the callout anchored "Bottom".
		final int searchX = (int) (MenuItemCompat
				.getActionView(MainActivity.getSearchItem(this.activity)).getLeft() + (MenuItemCompat
				.getActionView(MainActivity.getSearchItem(this.activity)).getWidth() * 0.25));
		searchHelp.title = this.activity.getString(R.string.help_title_search);
		searchHelp.text = this.activity.getString(R.string.help_search_title);
		searchHelp.anchor = "Bottom";
		searchHelp.top = searchY;
		searchHelp.left = searchX;
		linkPaths.add(searchHelp);
		helpPaths.put("HomeScreen", linkPaths);
		MainActivity.getApp(this.activity).setPaths(helpPaths);
		// runOnUiThread lets this run from any thread, and the launch comes only after setPaths
		// has stored the entries.
		this.activity.runOnUiThread(
				new HomeHelpLauncher(this));
	}
}
