/*
 * Relies entirely on AliasActivity, which launches the activity named in this alias's manifest
 * metadata.
 */
package co.selbera.sixdegrees.android;

import android.app.AliasActivity;
import android.os.Bundle;

public class NotificationScreenAlias extends AliasActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
