package unnamed;

import android.view.View;

/**
 * Dials the number currently displayed in the tapped row, read from the holder in its tag; on a
 * contact's detail screen the tag is the index of the number in its phone list.
 */
final class CallClickListener implements View.OnClickListener {
	private ContactsAdapter3 adapter;
	private ContactDetailFragment fragment;
	CallClickListener(ContactsAdapter3 contactsAdapter3) {adapter = contactsAdapter3;}
	CallClickListener(ContactDetailFragment fragment) {this.fragment = fragment;}

	@Override
	public final void onClick(View view) {
		if(fragment != null) {
			String number = fragment.phoneNumbers.get(((Integer) view.getTag()).intValue()).split(":@:")[1];
			fragment.app.callNumber(fragment.getActivity(), number);
			return;
		}
		
		ContactViewHolder6 item = (ContactViewHolder6) view.getTag();
		if(item!=null){
		   if(item.numberView!=null)
			   adapter.fragment.app.callNumber(adapter.fragment.getActivity(),item.numberView.getText().toString());
		}
	}
}
