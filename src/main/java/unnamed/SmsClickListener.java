/*
 * The tapped icon's tag is an index into the fragment's phone numbers; that one number goes to
 * sendSms as a one-item list with an empty message.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * SMS icon of a phone number row of the contact: opens the SMS composer for that number.
 */
final class SmsClickListener implements View.OnClickListener {
	private ContactDetailFragment fragment;

	SmsClickListener(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		Integer index = (Integer) view.getTag();
		// Entries read "TYPE:@:number".
		ArrayList<String> numbers = new ArrayList<String>();
		numbers.add(fragment.phoneNumbers.get(index.intValue()).split(":@:")[1]);
		fragment.sendSms(numbers, "");
	}
}
