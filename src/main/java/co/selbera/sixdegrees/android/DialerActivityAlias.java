/*
 * Adds nothing to AliasActivity, which launches the activity named in its manifest metadata and
 * finishes.
 */
package co.selbera.sixdegrees.android;

import android.app.AliasActivity;
import android.os.Bundle;

public class DialerActivityAlias extends AliasActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
