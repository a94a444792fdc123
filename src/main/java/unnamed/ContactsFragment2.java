/*
 * Hosts a ContactsListFragment in its container and drives contact selection through a support
 * ActionMode. onCreateView wires the app, session settings, vibrator and image loader, then
 * installs the list fragment; most other methods look that child up by the container id and
 * forward to it. updateActionMode sets menu visibility for none, one or several selected contacts.
 * Static helpers merge, delete or toggle selection of contact ids. The image loader is paused in
 * onPause and resumed in onResume.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.selbera.sixdegrees.android.AddContact;
import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.ArrayList;

public class ContactsFragment2 extends Fragment implements SelectionCallback {
	public ContactsFragment2(){
		new ContactsHandler(this);
	}
	/**
	 * Holds the last query passed to the list; it is "" when no search is active.
	 */
	private String searchText="";
	AppSettings settings;
	SixDegreezApplication app;

	/**
	 * Clearing the reference makes the next updateActionMode or startActionMode start a new action
	 * mode.
	 */
	static void onActionModeDestroyed(ContactsFragment2 fragment, ActionMode mode) {
		fragment.actionMode = null;
	}

	static void onSelectionToggled(ContactsFragment2 fragment, boolean checked) {
	}

	static void hapticFeedback(Vibrator v) {
		vibrate(v);
	}

	/**
	 * Vibrates for 50 ms. Any exception, including one from a null vibrator, is only logged.
	 */
	private static void vibrate(Vibrator v) {
		try {
			v.vibrate(50);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	private LoadingDialog progressDialog;
	/**
	 * Does nothing when detached, and shows no dialog while the activity is finishing.
	 */
	public final void showProgress() {
		if (getActivity() != null) {
			if (progressDialog == null)
				progressDialog = new LoadingDialog(getActivity());
			if (!getActivity().isFinishing())
				progressDialog = LoadingDialog.showLoading(getActivity(), "", "");
		}
	}

	/**
	 * The reference is cleared in every case, so the next showProgress starts fresh.
	 */
	public final void hideProgress() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
		progressDialog = null;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// imageLoader is created in onCreateView, so it can still be null here.
		if (imageLoader != null)
			imageLoader.setPauseWork(false);
	}

	Vibrator vibrator;
	ContactImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app = (SixDegreezApplication) getActivity().getApplication();
		settings = app.getSessionHelper();
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		imageLoader = new ContactImageLoader(getActivity());
		imageLoader.setPlaceholder(R.drawable.person_female);
		imageLoader.initialize(getActivity());
		final View rootView = inflater.inflate(R.layout.fragment_contacts,
				container, false);
		fragmentContainer = (FrameLayout) rootView
				.findViewById(R.id.fragmentContainer);

		if (fragmentContainer != null) {

			ContactsListFragment listFragment = new ContactsListFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("view_Type", 1);
			listFragment.setArguments(arguments);
			listFragment.setListener(this);
			// commitAllowingStateLoss lets the transaction go through even when the activity's
			// state has already been saved.
			if (getActivity() != null)
				getChildFragmentManager().beginTransaction()
						.replace(R.id.fragmentContainer, listFragment)
						.commitAllowingStateLoss();
		}

		return rootView;
	}

	/**
	 * Reloads the list's ids with the given flag and then refreshes the action mode. The flag is
	 * unboxed, so it must not be null.
	 */
	static void toggleSelectAll(ContactsFragment2 fragment, Boolean selected) {
		ContactsListFragment listFragment = (ContactsListFragment) fragment
				.getChildFragmentManager().findFragmentById(
						R.id.fragmentContainer);
		if (listFragment != null) {
			listFragment.loadContactIds(selected.booleanValue());
			fragment.updateActionMode();
		}
	}

	// Merges the contacts pairwise and drops cached photos of the contacts merged away
	static void mergeSelected(ContactsFragment2 fragment, ArrayList ids) {
		// Folds the ids left to right, merging each result with the next id, so n ids make n-1
		// merges. For example, [a, b, c] merges (a, b) into m, then (m, c). Fewer than two ids
		// does nothing.
		if (ids.size() > 1) {
			String first = (String) ids.get(0);
			String second = (String) ids.get(1);
			int next = 2;
			while (true) {
				String merged = fragment.app.mergeContacts(first, second);
				// A blank result keeps first as the running contact. Each input other than the
				// merge result loses its cached photo; Long.valueOf needs numeric ids.
				if (!BaseContacts.isBlank(merged)) {
					if (!merged.equals(first)) {
						Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI, Long.valueOf(first)), "photo");
						if (uri != null) {
							fragment.imageLoader.removeFromCache(uri.toString());
						}
					}
					if (!merged.equals(second)) {
						Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI, Long.valueOf(second)), "photo");
						if (uri != null) {
							fragment.imageLoader.removeFromCache(uri.toString());
						}
					}
				} else {
					merged = first;
				}
				second = next < ids.size() ? (String) ids.get(next) : second;
				next++;
				// next passes ids.size() only after the last id has been merged; with [a, b], next
				// becomes 3 after the first merge and the loop returns.
				if (next > ids.size()) {
					return;
				}
				first = merged;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// imageLoader must already exist, so this assumes onCreateView has run.
		imageLoader.setPauseWork(true);

		if (getActivity() != null)
			getChildFragmentManager()
					.findFragmentById(R.id.fragmentContainer);

		hideProgress();

	}

	/**
	 * A null or empty query clears the search and shows all contacts. A non-empty query reloads,
	 * except that a non-immediate call repeating the current searchText is ignored. For example,
	 * with searchText "ann", ("ann", false) does nothing and ("ann", true) reloads. immediate is
	 * unboxed and must not be null.
	 */
	public final void setSearchQuery(String searchQuery, Boolean immediate) {
		String newSearch = TextUtils.isEmpty(searchQuery) ? null : searchQuery;

		if (immediate == false) {
			if (newSearch == null) {
				this.searchText = "";
				showContacts(immediate);
			} else if (this.searchText == null
					|| !this.searchText.equals(newSearch)) {
				this.searchText = newSearch;
				getActivity().getContentResolver();
				loadContacts(immediate);
			}
		} else {
			if (newSearch == null) {
				this.searchText = "";
				showContacts(immediate);
			} else {
				this.searchText = newSearch;
				getActivity().getContentResolver();
				loadContacts(immediate);
			}
		}
	}

	private FrameLayout fragmentContainer;

	public final void setLoading() {
		ContactsListFragment listFragment = (ContactsListFragment) this
				.getChildFragmentManager().findFragmentById(
						R.id.fragmentContainer);
		if (listFragment != null)
			listFragment.setMultiSelect(true);
	}

	/**
	 * Reports the list's multi-select flag, or false when no list fragment is attached.
	 */
	public final Boolean isAllSelected() {
		Boolean ret = false;
		ContactsListFragment listFragment = (ContactsListFragment) this
				.getChildFragmentManager().findFragmentById(
						R.id.fragmentContainer);
		if (listFragment != null) {
			ret = listFragment.getMultiSelect() ? true : false;
		}
		return ret;
	}

	public final void addContact() {
		vibrate(vibrator);
		Intent intent = new Intent(getActivity(), AddContact.class);
		intent.putExtra("SHOW_ACTIONBAR", true);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
	}

	public final void removeSelectedContacts() {
		ContactsListFragment listFragment = (ContactsListFragment) this
				.getChildFragmentManager().findFragmentById(
						R.id.fragmentContainer);
		if (listFragment != null) {
			listFragment.restartLoaders();
			// selectAllItem is used without a null check, so the menu must exist whenever a list
			// fragment is present.
			selectAllItem.setChecked(false);
			selectAllItem.setIcon(getResources().getDrawable(
					R.drawable.ic_action_select_all));
			updateActionMode();
			if (actionMode != null)
				actionMode.setTitle(listFragment.getSelectedIds().size()
						+ " selected");
		}
	}

	@Override
	public void onActivityResult(int req, int res, Intent data) {
		// Request code 600 slides right-in and left-out, 300 slides the other way, and any other
		// code applies no transition.
		if (req == 600) {
			getActivity().overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		} else if (req == 300) {
			getActivity().overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}
	}

	/**
	 * Yes runs ContactClickListener2 with the given ids; no runs TagActionClickListener2.
	 */
	static void showDeleteDialog(ContactsFragment2 fragment, String title, String message, ArrayList ids) {
		ContactClickListener2 confirmListener = new ContactClickListener2(fragment, ids);
		TagActionClickListener2 cancelListener = new TagActionClickListener2(fragment);
		TwoButtonDialog dialog = new TwoButtonDialog(fragment.getActivity(), title, message,
				fragment.getResources().getString(R.string.yes), confirmListener,
				fragment.getResources().getString(R.string.no), cancelListener);
		dialog.show();
		dialog.show();
	}

	/**
	 * updateActionMode and ContactsHandler use these items without null checks, so they must be
	 * set before either runs with a list fragment present.
	 */
	MenuItem inviteItem;
	MenuItem messageItem;
	MenuItem connectItem;
	MenuItem contactsItem;
	MenuItem mergeItem;
	MenuItem deleteItem;
	MenuItem unselectItem;
	MenuItem selectAllItem;

	/**
	 * Resets the list's message id to 0, searches with an empty query, and makes the list visible.
	 */
	private void showContacts(Boolean immediate) {
		ContactsListFragment listFragment = (ContactsListFragment) this
				.getChildFragmentManager().findFragmentById(
						R.id.fragmentContainer);
		if (listFragment != null) {
			listFragment.setImmediateSearch(immediate);
			listFragment.setMessageId(0);
			listFragment.search("");
			listFragment.getView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike showContacts, there is no null check, so a list fragment must be attached. Each call
	 * raises the list's message id by one before searching.
	 */
	private void loadContacts(Boolean immediate) {
		ContactsListFragment listFragment = (ContactsListFragment) this
				.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
		listFragment.setMessageId(listFragment.getMessageId() + 1);
		listFragment.setImmediateSearch(immediate);
		listFragment.search(searchText);
	}

	ActionMode actionMode;
	/**
	 * 0 means none selected, 1 means one, and 2 means several.
	 */
	int selectionState = 0;

	/**
	 * Starts an action mode if none is active and titles it "N selected". Menu visibility is
	 * rebuilt only when the selection state changes or is 0; going from 2 to 3 selected contacts
	 * stays in state 2 and leaves the menu alone.
	 */
	public final void updateActionMode() {
		ContactsListFragment listFragment = (ContactsListFragment) this
				.getChildFragmentManager().findFragmentById(
						R.id.fragmentContainer);
		if (listFragment != null) {

			if (actionMode == null) {
				ContactsActionModeCallback callback = new ContactsActionModeCallback(
						this);
				actionMode = ((ActionBarActivity) getActivity())
						.startSupportActionMode(callback);
				actionMode.setTitle(listFragment.getSelectedIds().size()
						+ " selected");
			} else {
				actionMode.setTitle(listFragment.getSelectedIds().size()
						+ " selected");
			}

			int newState = 0;
			if (listFragment.getSelectedIds().size() == 1) {
				newState = 1;
			} else if (listFragment.getSelectedIds().size() > 1) {
				newState = 2;
			}
			if (selectionState != newState || selectionState == 0) {
				selectionState = newState;
				switch (selectionState) {
				case 0:
					connectItem.setVisible(false);
					inviteItem.setVisible(false);
					mergeItem.setVisible(false);
					contactsItem.setVisible(false);
					messageItem.setVisible(false);
					deleteItem.setVisible(false);
					unselectItem.setVisible(false);
					break;
				case 1:
					connectItem.setVisible(true);
					inviteItem.setVisible(true);
					mergeItem.setVisible(true);
					// With network contacts, one selection looks up its id in the app's string
					// map. anyPrivate then decides whether message or contacts is shown; a blank
					// mapping leaves both items as they were.
					if (!settings.hasNetworkContacts()) {
						contactsItem.setVisible(true);
						messageItem.setVisible(true);
					} else {

						String singleSelectioncontactKey = listFragment.getSelectedIds().get(0);
						String sru = app.getStringMap().get(singleSelectioncontactKey);
						if(!BaseContacts.isBlank(sru)) {
							
							if(app.anyPrivate(sru)){
								contactsItem.setVisible(false);
								messageItem.setVisible(true);
							}else{
								messageItem.setVisible(false);
								contactsItem.setVisible(true);
							}
						}
					}
					deleteItem.setVisible(true);
					unselectItem.setVisible(false);
					break;
				case 2:
					connectItem.setVisible(true);
					inviteItem.setVisible(true);
					mergeItem.setVisible(true);
					deleteItem.setVisible(false);
					unselectItem.setVisible(true);
					if (!settings.hasNetworkContacts()) {
						contactsItem.setVisible(true);
						messageItem.setVisible(true);
					} else {
						contactsItem.setVisible(true);
						messageItem.setVisible(true);
					}
					break;
				}
			}
		}

	}

	/** Deletes the given contacts (ids of ContactsContract.Contacts) from the device. */
	final void removeContacts(ArrayList<String> contactIds) {
		// Deletes one contact per id, in order. Long.valueOf throws NumberFormatException for a
		// non-numeric id, which stops the remaining deletions.
		for (String id : contactIds)
			app.getContentResolver().delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(id)), null, null);
	}

	/**
	 * After the selection was made private (false) or public again (true), offers the contacts
	 * item or the message item, as updateActionMode does for a private selection.
	 */
	final void toggleMenu(boolean showContacts) {
		if (contactsItem != null && messageItem != null) {
			contactsItem.setVisible(showContacts);
			messageItem.setVisible(!showContacts);
		}
	}

	/**
	 * finish runs before the reference is cleared, so a later start creates a new action mode.
	 */
	public final void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}
	}

	/**
	 * Applies the title even when an action mode was already active, then refreshes the menu
	 * state.
	 */
	public final void startActionMode() {
		ContactsListFragment listFragment = (ContactsListFragment) this
				.getChildFragmentManager().findFragmentById(
						R.id.fragmentContainer);
		if (listFragment != null) {
			if (actionMode == null) {
				ContactsActionModeCallback callback = new ContactsActionModeCallback(
						this);
				actionMode = ((ActionBarActivity) getActivity())
						.startSupportActionMode(callback);
			}
			actionMode.setTitle(listFragment.getSelectedIds().size()
					+ " selected");
		}
		updateActionMode();
	}

	/**
	 * selectAll, unselectAll, invertSelection and refreshList each forward to one list-fragment
	 * method and do nothing when no list fragment is attached.
	 */
	public final void selectAll() {
		ContactsListFragment listFragment = (ContactsListFragment) this
				.getChildFragmentManager().findFragmentById(
						R.id.fragmentContainer);
		if (listFragment != null)
			listFragment.collapseLive();
	}

	public final void unselectAll() {
		ContactsListFragment listFragment = (ContactsListFragment) this
				.getChildFragmentManager().findFragmentById(
						R.id.fragmentContainer);
		if (listFragment != null)
			listFragment.restartLoaders();
	}

	public final void invertSelection() {
		ContactsListFragment listFragment = (ContactsListFragment) this
				.getChildFragmentManager().findFragmentById(
						R.id.fragmentContainer);
		if (listFragment != null)
			listFragment.restartLiveLoader();
	}

	public final void refreshList() {
		ContactsListFragment listFragment = (ContactsListFragment) this
				.getChildFragmentManager().findFragmentById(
						R.id.fragmentContainer);
		if (listFragment != null)
			listFragment.notifyAdapters();
	}

	

	@Override
	public final void onRefresh() {
		updateActionMode();
		if (!isAllSelected()) {
			setLoading();
		}
	}

	@Override
	public final void onClear() {
		updateActionMode();
		if (selectAllItem != null && selectAllItem.isChecked()) {
			selectAllItem.setChecked(false);
			selectAllItem.setIcon(getResources().getDrawable(
					R.drawable.ic_action_select_all));
		}
	}

}
