/*
 * Dismisses the ActionTag stored in the clicked view's tag, if the view has one.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.MainActivity;

public final class TagClickListener3 implements View.OnClickListener {
    public TagClickListener3(MainActivity mainActivity) {
    }

    @Override
    public final void onClick(View view) {
        // A view without an ActionTag tag gives null and is ignored.
        ActionTag actionTag = (ActionTag) view.getTag();
        if (actionTag != null) {
            actionTag.dismiss();
        }
    }
}
