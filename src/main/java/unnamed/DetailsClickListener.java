/*
 * Opens a detail screen for the tapped row from the number and name shown in its holder. A row
 * whose name equals its number ignoring case, as when no name was found, goes straight to
 * ContactDetails by number. Otherwise, a PhoneLookup contact id opens AggregatedContact with id,
 * number, name and the call-details flag. Failing that, an id from the app's getIdByVcard opens
 * AggregatedContact by UUID. With neither, ContactDetails opens by number. Each launch slides the
 * new screen in from the right.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import co.selbera.sixdegrees.android.AggregatedContact;
import co.selbera.sixdegrees.android.ContactDetails;
import co.selbera.sixdegrees.android.SixDegreezApplication;

final class DetailsClickListener implements View.OnClickListener {
	
	private ContactsAdapter3 adapter;
	DetailsClickListener(ContactsAdapter3 contactsAdapter3) {adapter = contactsAdapter3;
	}

	@Override
	public final void onClick(View view) 
	{
		ContactViewHolder6 item = (ContactViewHolder6) view.getTag();			
		// A view without a holder tag, or with its name or number view missing, does nothing.
		if(item!=null && item.numberView!=null && item.nameView !=null)
		{
			String contactId = BrowseFragment.lookupContactId(item.numberView.getText().toString(), adapter.fragment.getActivity());
			if(item.nameView.getText().toString().equalsIgnoreCase(item.numberView.getText().toString())){
				Intent intent = new Intent( adapter.fragment.getActivity(),ContactDetails.class);                          				
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("CONTACT_NUMBER", item.numberView.getText().toString());							
				adapter.fragment.getActivity().startActivity(intent);                        				
				adapter.fragment.getActivity().overridePendingTransition(R.anim.slide_in_right , R.anim.slide_out_left);
				
			}else{
				if(!BaseContacts.isBlank(contactId)){        							
					Intent intent = new Intent( adapter.fragment.getActivity(),AggregatedContact.class);        							
					intent.putExtra("CONTACT_ID", contactId);
					intent.putExtra("CONTACT_NUMBER", item.numberView.getText().toString());
					intent.putExtra("CONTACTNAME", item.nameView.getText().toString());
					intent.putExtra("CONTACT_SHOW_CALLDETAILS", true);
					adapter.fragment.getActivity().startActivity(intent);
					adapter.fragment.getActivity().overridePendingTransition(R.anim.slide_in_right , R.anim.slide_out_left);
				}else{							
					String uuid = adapter.fragment.app.getIdByVcard(item.numberView.getText().toString());
					if(!BaseContacts.isBlank(uuid)){					
						Intent intent = new Intent(SixDegreezApplication.getAppContext(),AggregatedContact.class);        						        			
						intent.putExtra("CONTACT_UUID", uuid);
						intent.putExtra("CONTACTNAME", item.nameView.getText().toString());
						adapter.fragment.startActivity(intent);
						adapter.fragment.getActivity().overridePendingTransition(R.anim.slide_in_right , R.anim.slide_out_left);
					}else{
						Intent intent = new Intent(adapter.fragment.getActivity(),ContactDetails.class);
						intent.putExtra("CONTACT_NUMBER", item.numberView.getText().toString());							
						adapter.fragment.getActivity().startActivity(intent);        					
						adapter.fragment.getActivity().overridePendingTransition(R.anim.slide_in_right , R.anim.slide_out_left);
					}					
				}
			}
		}
	}
}
