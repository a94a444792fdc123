/*
 * Holds one share option's intent, label and icon; the constructor ignores its argument.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import co.selbera.sixdegrees.android.CreateGroupSettings;

public final class ShareTarget {
	public Intent intent;
	public CharSequence label;
	public Drawable icon;
	
	public ShareTarget(CreateGroupSettings s)
	{
		
	}
}
