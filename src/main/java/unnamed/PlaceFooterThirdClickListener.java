/*
 * Looks up the home entry chosen by the view's tag and asks the app object to open a message to
 * its number rather than place a call.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.GooglePlaceDetails;

/**
 * Message button of the place's phone row: writes an SMS to the place.
 */
public final class PlaceFooterThirdClickListener implements View.OnClickListener {
	private GooglePlaceDetails details;

	public PlaceFooterThirdClickListener(GooglePlaceDetails details) {
		this.details = details;
	}

	@Override
	public final void onClick(View view) {
		// The tag is the row's index in the entries, which read "LABEL:@:number".
		Integer index = (Integer) view.getTag();
		// For "Home:@:12345" the split yields "12345", the text after the separator.
		String number = ((String) GooglePlaceDetails.getHomeEntries(details).get(index.intValue())).split(":@:")[1];
		GooglePlaceDetails.getApp(details).sendSms(details, number);
	}
}
