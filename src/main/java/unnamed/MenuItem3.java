/*
 * Plain holder for a menu row's title, icon and intent; fields are assigned directly and the
 * constructor stores nothing.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import co.selbera.sixdegrees.android.SignUpScreen;

public final class MenuItem3 {
    public CharSequence title;
    public Drawable icon;
    public Intent intent;

    public MenuItem3(SignUpScreen context) {
        
    }

}
