/*
 * Dismisses the ThreeButtonDialog stored as the clicked view's tag, if there is one. The fragment
 * passed to the constructor is not kept.
 */
package unnamed;

import android.view.View;

final class ClearSelectionClickListener implements View.OnClickListener {

    ClearSelectionClickListener(ContactDetailFragment contactDetailFragment) {
    }

    @Override
    public final void onClick(View id) {
        ThreeButtonDialog optionsDialog = (ThreeButtonDialog) id.getTag();
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
    }
}
