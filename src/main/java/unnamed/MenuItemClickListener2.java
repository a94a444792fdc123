/*
 * Forwards a click on a custom view to the given menu item by its ID, using
 * performIdentifierAction with flags 0. The activity argument is not stored.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import co.selbera.sixdegrees.android.MainActivity;

public final class MenuItemClickListener2 implements View.OnClickListener {

	private final MenuItem item;

	private final Menu menu;

	public MenuItemClickListener2(MainActivity activity, Menu menu, MenuItem menuItem) {
		super();
		this.menu = menu;
		this.item = menuItem;
	}

	@Override
	public final void onClick(View view) {
		this.menu.performIdentifierAction(this.item.getItemId(), 0);
	}
};
