/*
 * Toggles select-all on click. The stored flag is inverted first, and the checkbox and
 * setSelectAll both read it back afterwards, so both always receive the new value.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.InviteOrVerify;

public final class ToggleSelectionListener2 implements View.OnClickListener {
    private InviteOrVerify activity;

    public ToggleSelectionListener2(InviteOrVerify activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        InviteOrVerify.setAllSelected(this.activity, !InviteOrVerify.isAllSelected(this.activity));
        InviteOrVerify.getSelectAllCheckBox(this.activity).setChecked(InviteOrVerify.isAllSelected(this.activity));
        this.activity.setSelectAll(Boolean.valueOf(InviteOrVerify.isAllSelected(this.activity)));
    }
}
