package unnamed;

import android.view.View;

/**
 * View.OnClickListener that dismisses the dialog stored in the view's tag
 */
final class TagClickListener6 implements View.OnClickListener {

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            HomeFragment instance
	 */
	TagClickListener6(HomeFragment fragment) {
	}

	/**
	 * Dismisses the dialog in the clicked view's tag, if any
	 */
	public final void onClick(View v) {
		// Throws ClassCastException if the tag holds another type. A null tag does nothing.
		ThreeButtonDialog myDialog = (ThreeButtonDialog) v.getTag();
		if (myDialog != null)
			myDialog.dismiss();
	}

}
