/*
 * Holds the views and contact id of one grid row, so the adapter and the listeners can reach them
 * through view tags without looking them up again.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder2 {
		CheckBox checkBox;
	    String contactId;
	    ViewGroup container;
	    TextView nameView;
	    ImageView photoView;
	    TextView subtitleView;
	    
	    ContactViewHolder2(ContactListFragment contactListFragment) {
	    }
	}
