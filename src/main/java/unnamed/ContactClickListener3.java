/*
 * On a row tap, opens the AggregatedContact screen for that row's contact, but only when the
 * adapter was built with clickable set.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AggregatedContact;
import co.selbera.sixdegrees.android.SixDegreezApplication;

final class ContactClickListener3 implements View.OnClickListener {

    private ContactCursorAdapter4 adapter;
        
    ContactClickListener3(ContactCursorAdapter4 adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View view) {
        if (this.adapter.clickable) {
            ContactViewHolder7 holder = (ContactViewHolder7)view.getTag();
            if (holder != null && holder.contactUuid != null) {
                // Both extras come from the row's holder: the uuid that bindView stored and the
                // name text it set on nameView.
                Intent intent = new Intent(SixDegreezApplication.getAppContext(), AggregatedContact.class);
                intent.putExtra("CONTACT_UUID", holder.contactUuid);
                intent.putExtra("CONTACTNAME", holder.nameView.getText().toString());
                this.adapter.activity.startActivity(intent);
                // This must follow startActivity, because it sets the animation for the transition
                // that startActivity just began.
                this.adapter.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.hold);
            }
    	}
    }
}
