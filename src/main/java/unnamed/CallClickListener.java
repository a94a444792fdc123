package unnamed;

import android.view.View;

/**
 * Dials the number currently displayed in the tapped row, read from the holder in its tag.
 */
final class CallClickListener implements View.OnClickListener {
	private ContactsAdapter3 adapter;
	CallClickListener(ContactsAdapter3 contactsAdapter3) {adapter = contactsAdapter3;}

	@Override
	public final void onClick(View view) {
		
		ContactViewHolder6 item = (ContactViewHolder6) view.getTag();
		if(item!=null){
		   if(item.numberView!=null)
			   adapter.fragment.app.callNumber(adapter.fragment.getActivity(),item.numberView.getText().toString());
		}
	}
}
