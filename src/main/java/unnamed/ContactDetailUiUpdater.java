/*
 * Runs on the UI thread after ContactDetailLoader, copying the fields it collected on the fragment
 * into the views and the action bar title. It toggles the note container, the star icon and the
 * star menu title. It then picks one avatar source in priority order: the server photo when the
 * live-photo text contains "true", then a social picture by id, then the contact's photo URI, and
 * otherwise the image loader's contact-photo fallback. It finishes with populateViews and
 * hideProgress.
 */
package unnamed;

import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;

import java.net.MalformedURLException;
import java.net.URL;

final class ContactDetailUiUpdater implements Runnable
{
	private ContactDetailLoader detailLoader;
	private final String photoUrl;
	private final ContactInfo entry;

	ContactDetailUiUpdater (final ContactDetailLoader detailLoader,
			final String photoUrl, final ContactInfo entry)
	{
		this.detailLoader = detailLoader;
		this.photoUrl = photoUrl;
		this.entry = entry;
	}

	@Override
	public final void run ()
	{
		if (!BaseContacts.isBlank (detailLoader.fragment.nameText))
		{
			// The action bar title is read back from titleView, so both show the same name; the
			// cast requires the host activity to be an ActionBarActivity.
			detailLoader.fragment.titleView
					.setText (detailLoader.fragment.nameText);
			((ActionBarActivity) detailLoader.fragment.getActivity ())
					.getSupportActionBar ().setTitle (
							detailLoader.fragment.titleView.getText ()
									.toString ());
		}

		// titleText goes to organizationView and organizationText goes to noteView; a blank value
		// leaves its view unchanged.
		if (!BaseContacts.isBlank (detailLoader.fragment.titleText))
			detailLoader.fragment.organizationView
					.setText (detailLoader.fragment.titleText);

		if (!BaseContacts.isBlank (detailLoader.fragment.organizationText))
			detailLoader.fragment.noteView
					.setText (detailLoader.fragment.organizationText);

		// The note container is shown only when there is a note.
		if (!BaseContacts.isBlank (detailLoader.fragment.noteText))
		{
			detailLoader.fragment.noteContainer
				.setVisibility (View.VISIBLE);
			detailLoader.fragment.noteDetailView
					.setText (detailLoader.fragment.noteText);
		}
		else
		{
			detailLoader.fragment.noteContainer
				.setVisibility (View.GONE);
		}

		// editable holds the starred state set by the loader, so a starred contact shows the icon
		// and a remove-star menu title.
		if (detailLoader.fragment.editable)
		{
			detailLoader.fragment.starredIcon.setVisibility (View.VISIBLE);
			if (detailLoader.fragment.starredMenuItem != null)
			{
				detailLoader.fragment.starredMenuItem
						.setTitle (detailLoader.fragment.app.getResources ()
								.getString (R.string.contact_remove_star));
			}
		}
		else
		{
			detailLoader.fragment.starredIcon.setVisibility (View.GONE);
			if (detailLoader.fragment.starredMenuItem != null)
			{
				detailLoader.fragment.starredMenuItem
						.setTitle (detailLoader.fragment.app.getResources ()
								.getString (R.string.contact_add_star));
			}
		}

		if (BaseContacts.contains2 (photoUrl, "true"))
		{
			// The server avatar address is the http_url string resource followed directly by
			// contactUuid.
			String fullAvatarPath = detailLoader.fragment.app.getResources ()
					.getString (R.string.http_url)
					+ detailLoader.fragment.contactUuid;
			detailLoader.fragment.avatarView
					.setScaleType (ImageView.ScaleType.CENTER_CROP);
			detailLoader.fragment.imageLoader.loadUrl (fullAvatarPath,
					detailLoader.fragment.avatarView, 0, 1);
			detailLoader.fragment.avatarPlaceholderText.setVisibility (View.GONE);
		}
		else if ((entry != null) && !BaseContacts.isBlank (entry.facebookId)
				&& entry.showFacebookPhoto)
		{
			try
			{
				String largePhoto = "https://graph.facebook.com/"
						+ entry.facebookId + "/picture?type=large";
				URL url = new URL (largePhoto);
				detailLoader.fragment.avatarView
						.setScaleType (ImageView.ScaleType.CENTER_CROP);
				detailLoader.fragment.imageLoader.loadUrl (url.toString (),
						detailLoader.fragment.avatarView, 0, 1);
				detailLoader.fragment.avatarPlaceholderText.setVisibility (View.GONE);
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace ();
			}
		}
		else if (detailLoader.fragment.photoUri != null)
		{
			detailLoader.fragment.avatarView
					.setScaleType (ImageView.ScaleType.CENTER_CROP);
			detailLoader.fragment.imageLoader.loadUrl (
					detailLoader.fragment.photoUri.toString (),
					detailLoader.fragment.avatarView, 0, 0);
			detailLoader.fragment.avatarPlaceholderText.setVisibility (View.GONE);
		}
		else
		{
			// With no photo source, the image loader fills the avatar and placeholder text from
			// the contact id and name.
			detailLoader.fragment.imageLoader.loadContactPhoto (
					detailLoader.fragment.avatarView,
					detailLoader.fragment.avatarPlaceholderText,
					detailLoader.fragment.contactId,
					detailLoader.fragment.nameText);
			detailLoader.fragment.avatarView
					.setScaleType (ImageView.ScaleType.CENTER_CROP);
		}
		detailLoader.fragment.populateViews ();
		detailLoader.fragment.hideProgress ();
	}
}
