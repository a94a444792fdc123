package unnamed;

import android.content.Intent;
import android.os.Build;

import co.selbera.sixdegrees.android.AggregatedContact;
import co.selbera.sixdegrees.android.R;

import java.io.IOException;
import java.net.MalformedURLException;

final class ProfileSyncThread2 extends Thread
{
	HomeFragment fragment;

	ProfileSyncThread2(
			HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	// The byte argument only selects this constructor and is ignored.
	ProfileSyncThread2(HomeFragment fragment, byte marker) {
		this(fragment);
	}

	@Override
	public final void run() {
		super.run();

		String url = fragment.getResources().getString(R.string.base_url)
				.concat("/sync");

		String encryptedUploadStr = "";

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		String uploadStr = "UserName:"
				+ fragment.getUserSession().getUserName() + "\r\nPassword:"
				+ fragment.getUserSession().getPassword()
				+ "\r\n"
				+ fragment.getApp().getDeviceInfo();
		if (currentapiVersion >= android.os.Build.VERSION_CODES.FROYO) {
			Base64Codec encoder = new Base64Codec();
			encryptedUploadStr = "CheckUserProfileNew\r\n"
					+ new String(encoder.encode(uploadStr.getBytes()));
		}

		else {
			LegacyEncoder enc = new LegacyEncoder();
			encryptedUploadStr = "CheckUserProfileNew\r\n"
					+ new String(enc.encode(uploadStr.getBytes()));
		}

		final ServerUrl requestUrl = new ServerUrl(
				url);

		HttpResponse2 response = null;
		try {
			HttpTransport t = fragment.getApp().getHttpTransport();
			t.serverUrl = requestUrl;
			response = t.send(encryptedUploadStr);
		} catch (MalformedURLException e) {
			Logger.error("Exception"
					+ e.getMessage());
		} catch (IOException e) {
			Logger.error("Exception"
					+ e.getMessage());
		}

		if (response != null && response.statusCode == 200) {
			try {
				String responseContent = response.body;
				if (!BaseContacts.isEmpty(responseContent)) {
					String decryptedData[] = fragment.app
							.decryptResponse(responseContent);
					if (decryptedData[0].contains("Authenticated")
							&& decryptedData[1].contains("true")) {
						if (decryptedData.length > 2) {
							byte[] decodedProfileBytes = Base642
									.decode(decryptedData[2]
											.getBytes());
							String decodedProfileStr = new String(
									decodedProfileBytes);
							if (!BaseContacts.isEmpty(decodedProfileStr)) {
								fragment.getUserSession()
										.setProfileData(decodedProfileStr);
							}
							String userName = decryptedData[3];
							if (!BaseContacts.isEmpty(userName)) {
								fragment.getUserSession()
										.setUserName(userName);
							}
							String email = decryptedData[4];
							if (!BaseContacts.isEmpty(email)) {
								fragment.getUserSession()
										.setEmail(email);
								fragment.getApp()
										.onProfileUpdated();
								fragment.getApp().profileUpdated = true;

							}

						}
					}
					else{
						fragment.getUserSession().setProfileData("");
					}
				}
			}

			catch (Exception ex) {
				Logger.error(ex.getMessage());
			}
		}

		if (fragment.getActivity() != null) {
			fragment.getActivity().runOnUiThread(new ProfileSyncDoneRunnable(this));
			Intent addProfile = new Intent(fragment.getActivity(),
					AggregatedContact.class);
			addProfile.putExtra("PROFILE_CONTACT", true);
			addProfile.putExtra("FROM_PROFILE_SELECTOR", true);
			fragment.startActivityForResult(addProfile, 300);
			fragment.getActivity().overridePendingTransition(
					R.anim.right_slide_in, R.anim.left_slide_out);
		}

	}
}
