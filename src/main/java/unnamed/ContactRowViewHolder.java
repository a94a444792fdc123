/*
 * Plain holder of view references and per-row strings for one contact list row. It has no logic,
 * and its package-visible fields are assigned directly by the code that builds the rows.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ContactRowViewHolder {

	TextView nameView;
	TextView numberView;
	ImageView iconOne;
	ImageView iconTwo;
	ImageView iconThree;
	ImageView iconFour;
	ImageView iconFive;
	CheckBox selectBox;
	ViewGroup actionsContainer;
	ViewGroup selectContainer;
	ViewGroup rowContainer;
	ImageView photoView;
	TextView typeView;
	String displayName;
	ImageView favoriteView;
	ImageView callView;
	// The views of ContactsAdapter's rows and the id of the contact each row shows
	String contactId;
	RelativeLayout rowLayout;
	LinearLayout flipLayout;
	RelativeLayout footerLayout;
	CheckBox checkBox;
	TextView initialsView;
	ImageView rowPhotoView;
	ImageView contactPictureIcon;
	ImageView inviteIcon;
	ImageView mailIcon;
	ImageView facebookIcon;
	ImageView twitterIcon;
	ImageView addContactIcon;
	
	/**
	 * The fragment argument is accepted but not stored. Every field starts null until package code
	 * assigns it, so readers must not assume a view is present.
	 */
	public ContactRowViewHolder(ContactsListFragment s)
	{
		
	}
}
