package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.R;
import co.selbera.sixdegrees.android.AggregatedContact;
import co.selbera.sixdegrees.android.SixDegreezApplication;

final class ContactClickListener implements View.OnClickListener {
	private ContactsAdapter2 adapter;
	
	ContactClickListener(ContactsAdapter2 adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View currentView) {
		// The tag is the row holder set in bindView; its displayName is the uuid, sent as
		// CONTACT_UUID. The search message id is reset to 0 first.
		ContactRowViewHolder holder = (ContactRowViewHolder) currentView.getTag();
		
		if (holder == null) {
			return;
		}
		
		if (holder.displayName == null) {
			return;
		}
    	
    	this.adapter.fragment.setMessageId(0);
    	
    	Intent intent = new Intent(SixDegreezApplication.getAppContext(),
        		AggregatedContact.class);
		intent.putExtra("CONTACT_UUID", holder.displayName);
		intent.putExtra("CONTACTNAME", holder.nameView.getText().toString());
		this.adapter.fragment.startActivity(intent);
		this.adapter.fragment.getActivity().overridePendingTransition(R.anim.slide_up_left, R.anim.no_animation);
	}
}
