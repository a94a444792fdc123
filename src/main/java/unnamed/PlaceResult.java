/*
 * Public fields with no logic; all are strings that stay null until set, so the list position
 * travels as text. The fixed serialVersionUID keeps instances readable across builds whose fields
 * stay compatible.
 */
package unnamed;

import java.io.Serializable;

/**
 * One Google Places search result: name, vicinity, types, reference (for the details request),
 * photo URL, phone numbers from the details request and its position in the result list. Handed
 * to the details screen in an Intent.
 */
public final class PlaceResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public String reference;
	public String name;
	public String vicinity;
	public String types;
	public String photoUrl;
	public String phoneNumber;
	public String workPhone;
	public String position;
}
