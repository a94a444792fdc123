/*
 * Handles items chosen from the main screen's overflow popup menu.
 */
package unnamed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import co.selbera.sixdegrees.android.MainActivity;

final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    private OverflowMenuListener listener;

    MenuItemClickListener(OverflowMenuListener overflowMenuListener) {
        this.listener = overflowMenuListener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Only clear_call_logs is handled, and returning true marks it as consumed; any other id
        // returns false and is left for other handlers.
        switch (menuItem.getItemId()) {
            case R.id.clear_call_logs:
                MainActivity.getApp(this.listener.activity).clearCallLog();
                return true;
            default:
                return false;
        }
    }
}
