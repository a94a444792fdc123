/*
 * Works like the home row listener but over the office entries: the view's tag picks an entry, and
 * the app object dials its number.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.GooglePlaceDetails;

/**
 * Tap on the place's office number row: calls that number.
 */
public final class PlaceFooterClickListener implements View.OnClickListener {
	private GooglePlaceDetails details;

	public PlaceFooterClickListener(GooglePlaceDetails details) {
		this.details = details;
	}

	@Override
	public final void onClick(View view) {
		// The tag is the row's index in the entries, which read "LABEL:@:number".
		Integer index = (Integer) view.getTag();
		// An entry without the separator has no part 1, so the lookup throws.
		String number = ((String) GooglePlaceDetails.getOfficeEntries(details).get(index.intValue())).split(":@:")[1];
		GooglePlaceDetails.getApp(details).callNumber(details, number);
	}
}
