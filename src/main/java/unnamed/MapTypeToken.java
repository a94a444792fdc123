/*
 * Gson type token that captures HashMap<String, SlotRecord> as a generic type; its constructor
 * keeps nothing.
 */
package unnamed;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class MapTypeToken extends TypeToken<HashMap<String, SlotRecord>>{

	public MapTypeToken(SixDegreezApplication instance) {
		
	}

}
