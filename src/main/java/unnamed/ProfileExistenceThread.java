/*
 * Sends a DoesProfileExist request with the email to the server's /sync endpoint on a background
 * thread and acts on the parsed reply. An authenticated true reply resets local data, stores the
 * returned credentials and settings, and starts syncs. Other replies pass name and password to
 * HomeFragment.postProfileResult. A failed request posts ProfileFailureRunnable and a handled
 * reply posts ProfileSuccessRunnable, both to the UI thread and only while the activity is alive.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;

import co.selbera.sixdegrees.android.R;

/**
 * Asks the server whether a profile exists for the given email and applies
 * the answer.
 */
/* package */final class ProfileExistenceThread extends Thread {
	/* package */HomeFragment fragment;
	private String email;
	private String password;
	private String name;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            HomeFragment instance
	 * @param email
	 *            User email
	 * @param password
	 *            User pass
	 * @param name
	 *            User name
	 */
	public ProfileExistenceThread(HomeFragment fragment, String email,
			String password, String name) {
		this.fragment = fragment;
		this.email = email;
		this.password = password;
		this.name = name;

	}

	/**
	 * Executes thread
	 */
	@Override
	public final void run() {
		// Thread.run without a target Runnable does nothing, so this call has no effect.
		super.run();
		String loginUrl;
		String url;
		String searchContent;
		HttpTransport client;
		HttpResponse2 response = null;

		loginUrl = fragment.getResources().getString(R.string.server_url);
		url = loginUrl.concat("/sync");
		// The body is the command, a CRLF, then the email.
		searchContent = "DoesProfileExist\r\n";
		searchContent += this.email;
		ServerUrl serverUrl = new ServerUrl(url);
		client = new HttpTransport();
		client.serverUrl = serverUrl;
		try {
			// Either caught exception leaves response null, which the check below treats as a
			// failure.
			response = client.send(searchContent);
		} catch (MalformedURLException e) {
			Logger.error("Exception" + e.getMessage());
		} catch (IOException e) {
			Logger.error("Exception" + e.getMessage());
		}
		if (response == null || response.statusCode != 200) {
			// Posting is skipped for a missing or finishing activity, and the loading dialog is
			// then left as it is.
			if (this.fragment.getActivity() != null
					&& !this.fragment.getActivity().isFinishing()) {
				this.fragment.getActivity().runOnUiThread(
						new ProfileFailureRunnable(this));
			}
		} else {
			try {
				String responseString = response.body;
				if (!BaseContacts.isBlank(responseString)) {
					String responseArr[] = this.fragment.app
							.parseLoginXml(responseString);
					// Index 0 holds the auth status and index 1 its flag. This branch reads up to
					// index 5; a shorter array throws, and the outer catch only logs it.
					if (responseArr[0].contains("Authenticated")
							&& responseArr[1].contains("true")) {
						String syncPass = responseArr[5];
						this.fragment.userSession.reset();
						this.fragment.app.clearLivebookData();
						this.fragment.app.clearContacts();
						if (!this.fragment.app.getEmails().isEmpty()) {
							// When the first email equals the self_note string, the list is
							// cleared, so pageIndex is the contact count alone: 12 contacts give
							// 12.
							if (this.fragment.app.getEmails().get(0)
									.equalsIgnoreCase(
											this.fragment
													.getString(R.string.self_note))) {
								this.fragment.app.getEmails().clear();
								int pageIndex = this.fragment.app
										.getContacts()
										.size()
										+ this.fragment.app.getEmails()
												.size();
								this.fragment.userSession
										.setPageIndex(pageIndex);
							}
						}
						this.fragment.app.resetLiveContacts();
						this.fragment.app.makeAllPublic();
						if (!this.fragment.app.getBlockedLuids().isEmpty()) {
							this.fragment.app.removeBlockedAll(this.fragment.app.getBlockedLuids());
						}

						if (!this.fragment.app.getListedLuids().isEmpty()) {
							this.fragment.app.removeListedAll(this.fragment.app.getListedLuids());
						}
						// The value at index 5 becomes the user name and, Base64-encoded and
						// trimmed, the stored password.
						this.fragment.userSession.setUserName(syncPass);
						Base64Codec codec;
						codec = new Base64Codec();
						String encoded;
						encoded = new String(codec.encode(syncPass
								.getBytes())).trim();
						this.fragment.userSession
								.setPassword(encoded);
						this.fragment.app.saveSyncPass();
						this.fragment.app.broadcastSyncDone();
						// Settings are every entry after index 0: a 7-entry reply gives a 6-entry
						// array holding indexes 1 to 6.
						String[] settingsArr = new String[responseArr.length - 1];
						System.arraycopy(responseArr, 1, settingsArr, 0,
								settingsArr.length);
						this.fragment.app.applySettings(settingsArr);
						this.fragment.userSession.setHasGroups(true);
						this.fragment.app.saveProfileVcard();
						this.fragment.app.setContactsLoaded(true);
						AccountUtils.addAccount(
								this.fragment.getActivity()
										.getBaseContext(),
								this.fragment.userSession.getUserName());
						this.fragment.userSession
								.setHasNetworkContacts(true);
						this.fragment.app.saveLoginState();
						this.fragment.userSession.setHasMutualContacts(true);
						this.fragment.app.saveOnBoardingDone();
						// Background and contact syncs start only after login state and onboarding
						// have been saved.
						this.fragment.app.startBackgroundSync3();
						this.fragment.app.startContactSync();
						this.fragment.app.loadSyncPreferences();
						this.fragment.app.setRegistrationPending(Boolean.valueOf(true));
						this.fragment.app.saveFetchLiveUsers();
						this.fragment.app.broadcastSync();
					} else if (!BaseContacts.isBlank(responseArr[2])) {
						byte[] byteArr1 = responseArr[2].getBytes();
						byte[] byteArr2 = Base642.decode(byteArr1);
						String firstName = new String(byteArr2);
						this.fragment.userSession.setFirstName(firstName);
						this.fragment.app.saveProfileVcard();
						HomeFragment.postProfileResult(fragment, name, password, true);
					} else if (responseArr[0].contains("Authenticated")
							&& responseArr[1].contains("false")) {
						// An explicit authenticated false reply reports false; any other reply
						// falls to the last branch and reports true.
						HomeFragment.postProfileResult(fragment, name, password,
								false);
					} else {
						HomeFragment.postProfileResult(fragment, name, password, true);
					}
				}
				// Runs after every branch, a blank body included, so the header and visibility
				// refresh and the loading dialog closes.
				if (this.fragment.getActivity() != null
						&& !this.fragment.getActivity().isFinishing()) {
					this.fragment.getActivity().runOnUiThread(
							new ProfileSuccessRunnable(this));
				}
			} catch (Exception ae) {
				// An exception here is only logged, and neither runnable is posted.
				Logger.error(ae.getMessage());
			}
		}

	}
}
