/*
 * Closes the ThreeButtonDialog stored in the clicked view's tag, if any. The login screen passed
 * in is not kept.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.LoginScreen;

public final class TagClickListener4 implements View.OnClickListener {
    public TagClickListener4(LoginScreen screen) {
	super();
    }

    @Override
    public final void onClick(View container) {
	ThreeButtonDialog dialog = (ThreeButtonDialog) container.getTag();
	if (dialog != null) {
	    dialog.dismiss();
	}
    }

}
