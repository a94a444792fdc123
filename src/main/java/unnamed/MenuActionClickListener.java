/*
 * Forwards a click on a custom view to the menu. It runs the notifications item's action through
 * performIdentifierAction with flags 0, as a tap on that item would.
 */
package unnamed;

import android.view.Menu;
import android.view.View;

import co.selbera.sixdegrees.android.MainActivity;

public final class MenuActionClickListener implements View.OnClickListener {

	private MainActivity activity;

	private final Menu menu;

	public MenuActionClickListener(MainActivity observerActivity, Menu menu2) {
		super();
		this.activity = observerActivity;
		this.menu = menu2;
	}

	@Override
	public final void onClick(View view) {
		this.menu.performIdentifierAction(MainActivity.getNotificationsItem(
				this.activity).getItemId(), 0);
	}
}
