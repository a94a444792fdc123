/*
 * Relies on AliasActivity to start the activity that its manifest alias metadata names.
 */
package co.selbera.sixdegrees.android;

import android.app.AliasActivity;
import android.os.Bundle;

public class MainActivityStore  extends AliasActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	
}
