/*
 * Click listener that dismisses the ThreeButtonDialog stored as the clicked view's tag; the screen
 * argument is not kept.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.SocialProfileScreen;

public final class ProfileTagClickListenerB implements View.OnClickListener {
    public ProfileTagClickListenerB(SocialProfileScreen profilescreen) {
        super();
    }

    @Override
    public final void onClick(View view) {
        // A tag of another type throws ClassCastException; a missing tag is ignored.
        ThreeButtonDialog threebuttondialog = (ThreeButtonDialog) view.getTag();
        if (threebuttondialog != null) {
            threebuttondialog.dismiss();
        }
    }
}
