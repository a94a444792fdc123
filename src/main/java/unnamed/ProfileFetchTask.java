/*
 * Saves a vCard through the application's persistRawContact off the UI thread. Back on the UI
 * thread it hides progress, then either reloads the fragment with the returned id or shows a
 * failure toast if the activity is still alive. It starts a sync afterwards in both cases.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

final class ProfileFetchTask extends AsyncTask
{
	private ContactDetailFragment fragment;
	private VCard request;

	public ProfileFetchTask (ContactDetailFragment fragment,
			String facebookUserId, VCard request)
	{
		super ();
		this.fragment = fragment;
		this.request = request;
	}

	@Override
	protected final Object doInBackground (final Object... params)
	{
		return fragment.app.persistRawContact (request);
	}

	@Override
	protected final void onPostExecute (final Object result)
	{
		String id = (String) result;
		fragment.hideProgress ();
		if (id != null)
		{
			fragment.contactId = id;
			fragment.refreshContactInfo ();
		}
		else
		{
			if ((fragment.getActivity () != null)
					&& !fragment.getActivity ().isFinishing ())
			{
				Toast.makeText (
						fragment.getActivity (),
						fragment.getResources ().getString (
								R.string.contact_save_failed), Toast.LENGTH_SHORT)
						.show ();
			}
		}
		fragment.app.startSync ();
	}
}
