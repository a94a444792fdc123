package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One choice of the add-contact screen's chooser dialog: label and icon shown, intent started for
 * a result when picked.
 */
public final class ChoiceItem {
	public CharSequence label;
	public Drawable icon;
	public Intent intent;
}
