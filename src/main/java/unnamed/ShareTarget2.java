/*
 * One share option: a label and an icon for display, plus the intent launched when chosen.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import co.selbera.sixdegrees.android.GroupSettings;

public final class ShareTarget2 {
	public CharSequence label;
	public Intent intent;
	public Drawable icon;
	public ShareTarget2(GroupSettings settings) {
		
	}
}
