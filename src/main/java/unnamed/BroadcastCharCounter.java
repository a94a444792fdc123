/*
 * Keeps the broadcast screen's header showing the current message length out of 140 while the user
 * types. Only onTextChanged acts. It displays the count but does not stop input beyond 140.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import co.selbera.sixdegrees.android.BroadcastScreen;

/**
 * TextWatcher implementation for broadcast counter.
 *
 */
public final class BroadcastCharCounter implements TextWatcher {

	/**
	 * Current view
	 */
	private BroadcastScreen screen;
	
	/**
	 * Constructor to set current view
	 * 
	 * @param screen
	 */
	public BroadcastCharCounter(BroadcastScreen screen) {
		
		this.screen = screen;
	}
	
	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 * To update message counter / character count 
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Uses the whole text length after the change, not count. Typing hello shows 5/140, and
		// pasting 150 characters shows 150/140.
		BroadcastScreen.getHeaderView(screen).setText(String.valueOf(s.length())+"/140");
	}
	
	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		// No impl.
	}
	
	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public final void afterTextChanged(Editable s) {
	
		// No impl.
	}

}
