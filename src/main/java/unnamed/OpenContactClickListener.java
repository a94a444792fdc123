/*
 * Opens AggregatedContact for the tapped row, passing its contact id, the name shown in the row
 * and the DUPE_BUSTER flag as extras, then applies a slide transition. Rows without a holder tag
 * or an id do nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AggregatedContact;
import co.selbera.sixdegrees.android.SixDegreezApplication;

final class OpenContactClickListener implements View.OnClickListener
{
    private ContactCursorAdapter2 adapter;
    
    OpenContactClickListener(final ContactCursorAdapter2 adapter) {
        super();
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(final View view) {
        final ContactViewHolder3 tag = (ContactViewHolder3)view.getTag();
        if (tag != null && tag.contactId != null) {
            final Intent intent = new Intent(SixDegreezApplication.getAppContext(), AggregatedContact.class);
            intent.putExtra("CONTACT_ID", tag.contactId);
            intent.putExtra("CONTACTNAME", tag.nameView.getText().toString());
            intent.putExtra("DUPE_BUSTER", true);
            this.adapter.fragment.startActivity(intent);
            // overridePendingTransition applies to the activity started just before it, so it must
            // follow startActivity.
            this.adapter.fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
