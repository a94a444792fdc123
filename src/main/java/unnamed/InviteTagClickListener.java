/*
 * Dismisses the TwoButtonDialog stored as the clicked view's tag, if there is one. The
 * InviteOrVerify argument is not kept.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.InviteOrVerify;

public final class InviteTagClickListener implements View.OnClickListener {

	public InviteTagClickListener(InviteOrVerify verify) {
	}

	public final void onClick(View view) {
		TwoButtonDialog dialog = (TwoButtonDialog) view.getTag();
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
