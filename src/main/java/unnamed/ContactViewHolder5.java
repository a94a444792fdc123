/*
 * Caches one mutual-contacts row's views and the id of its current contact; ContactListAdapter2
 * fills it, ContactButtonListener reads it.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.MutualContactsScreen;

//holds the views of one row in the mutual contacts list
public final class ContactViewHolder5
{

    Button actionButton;
    ImageView photoView;
    TextView nameView;
    String contactId;

    ContactViewHolder5(MutualContactsScreen screen)
    {
    
        super();
       
    }
}
