/*
 * Mirrors the office long-press listener for home entries: the tagged entry's number is stored on
 * the details screen, then the context menu of the home layout opens.
 */
package unnamed;

import android.view.View;

import co.selbera.sixdegrees.android.GooglePlaceDetails;

/**
 * Long press on the place's phone row: opens the copy menu for the number.
 */
public final class PlaceLongClickListener implements View.OnLongClickListener {
	private GooglePlaceDetails details;

	public PlaceLongClickListener(GooglePlaceDetails details) {
		this.details = details;
	}

	@Override
	public final boolean onLongClick(View view) {
		// The tag is the row's index in the entries, which read "LABEL:@:number".
		Integer index = (Integer) view.getTag();
		String number = ((String) GooglePlaceDetails.getHomeEntries(details).get(index.intValue())).split(":@:")[1];
		details.setContactLabel(number);
		details.openContextMenu(GooglePlaceDetails.getHomeLayout(details));
		// True marks the long press as handled, so the row's click does not fire after it.
		return true;
	}
}
