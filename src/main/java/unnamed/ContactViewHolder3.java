/*
 * Caches one contact row's views and the contact id bound to it; listeners reach it through view
 * tags. The fragment argument is accepted but not stored.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder3
{
    CheckBox checkBox;
    String contactId;
    TextView nameView;
    TextView subtitleView;
    ImageView photoView;
    ViewGroup clickArea;
    ViewGroup rootLayout;
    
    private ContactViewHolder3(final DuplicateContactsFragment duplicateContactsFragment) {
        super();
    }
    
    ContactViewHolder3(final DuplicateContactsFragment duplicateContactsFragment, final byte b) {
        this(duplicateContactsFragment);
    }
}
