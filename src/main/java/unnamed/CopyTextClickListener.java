package unnamed;

import android.view.View;

final class CopyTextClickListener implements View.OnClickListener {
	private ContactsAdapter3 owner;

	CopyTextClickListener(
			ContactsAdapter3 owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		ContactViewHolder6 item = (ContactViewHolder6) v.getTag();
		if (item != null && item.numberView != null) {
			owner.fragment.app.callNumber(
					owner.fragment.getActivity(),
					item.numberView.getText().toString());
		}
	}
}
