/*
 * Reads the row index from the tapped view, looks up that home entry on the details screen and
 * asks the app object to dial it.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.GooglePlaceDetails;

/**
 * Tap on the place's phone row, or its call button: calls the place.
 */
public final class PlaceClickListener2 implements View.OnClickListener {
	private GooglePlaceDetails details;

	public PlaceClickListener2(GooglePlaceDetails details) {
		this.details = details;
	}

	@Override
	public final void onClick(View view) {
		// The tag is the row's index in the entries, which read "LABEL:@:number".
		Integer index = (Integer) view.getTag();
		// Taking part 1 of "Home:@:12345" gives "12345".
		String number = ((String) GooglePlaceDetails.getHomeEntries(details).get(index.intValue())).split(":@:")[1];
		GooglePlaceDetails.getApp(details).callNumber(details, number);
	}
}
