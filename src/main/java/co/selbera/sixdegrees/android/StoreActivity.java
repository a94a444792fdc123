/*
 * Behaves as MainActivity, but on creation logs its task and records "Store" as currentLaunchType
 * in the app's private preferences, which SuggestFriends reads when choosing where to return.
 */
package co.selbera.sixdegrees.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class StoreActivity extends MainActivity {
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Log.i("6degrees", getTaskId() + " MainVendor OnCreate " + getComponentName().getClassName());
		preferences = getSharedPreferences("co.selbera.sixdegreez", MODE_PRIVATE);
		preferences.edit().putString("currentLaunchType", "Store").commit();
	}
}
