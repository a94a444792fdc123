/*
 * Opens the home actions popup menu anchored to the clicked view, with MenuItemClickListener
 * handling the choices.
 */
package unnamed;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import co.selbera.sixdegrees.android.MainActivity;

public final class OverflowMenuListener implements View.OnClickListener {
    MainActivity activity;

    public OverflowMenuListener(MainActivity overflowMenuListener) {
        this.activity = overflowMenuListener;
    }

    @Override
    public final void onClick(View view) {
        PopupMenu popUpMenu = new PopupMenu(this.activity, view);
        // The listener is attached before the menu is inflated and shown, so the first selection
        // is already handled.
        popUpMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
        popUpMenu.inflate(R.menu.home_activity_actions);
        popUpMenu.show();
    }
}
