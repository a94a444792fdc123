package co.selbera.sixdegrees.android;

import android.os.Bundle;

import co.selbera.sixdegrees.utils.HelpAlert;

/**
 * The help overlay of the home screen: HelpAlert showing the hints stored for "HomeScreen".
 */
public class HomeHelp extends HelpAlert {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("SCREEN_NAME", "HomeScreen");
		super.onCreate(savedInstanceState);
	}
}
