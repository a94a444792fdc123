/*
 * Builds the VCard for the add-contact screen from one of four sources and hands it back through
 * AddContact.setContactCard. The branches are tried in a fixed order. A non-blank contact source
 * wins over everything else, and profile mode wins over a contact key.
 */
package unnamed;

import co.selbera.sixdegrees.android.AddContact;

public final class AddContactSubmitRunnable implements Runnable {

	private AddContact activity;
	
	public AddContactSubmitRunnable(AddContact act) {
		this.activity = act;
	}
	
	@Override
	public final void run() {
		VCard card = new VCard();
		
		// In the source branch the card carries only the source as its key, and
		// ContactsSyncAdapter.loadContactExtras fills in the rest. No vCard text is parsed here.
		if(!BaseContacts.isBlank(AddContact.getContactSource(this.activity))) {
			card.key = AddContact.getContactSource(this.activity);
			ContactsSyncAdapter.loadContactExtras(card);
		} else if(!BaseContacts.isBlank(AddContact.getContactKey(this.activity)) && !AddContact.isProfileMode(this.activity)) {
			// The fetched text is written back into the activity before parsing, so later calls to
			// getVCardText return the live vCard from the store.
			AddContact.setVCardText(this.activity, AddContact.getStore(this.activity).getLiveVcard(AddContact.getContactKey(this.activity)));
			
			if(!BaseContacts.isBlank(AddContact.getVCardText(this.activity))) {
				card.parseVCard(AddContact.getVCardText(this.activity));
			}
		} else if(AddContact.isProfileMode(this.activity)) {
			AddContact.setVCardText(this.activity, AddContact.getProfile(this.activity).getProfileVcard());

			if(!BaseContacts.isBlank(AddContact.getVCardText(this.activity))) {
				card.parseVCard(AddContact.getVCardText(this.activity));
			}
		} else {
			// The fallback parses whatever vCard text the activity already holds. Blank text
			// leaves the card empty.
			if(!BaseContacts.isBlank(AddContact.getVCardText(this.activity))) {
				card.parseVCard(AddContact.getVCardText(this.activity));
			}
		}

		// This line always runs, so the activity gets a card even when every source was blank.
		AddContact.setContactCard(this.activity,card);		
	}

}
