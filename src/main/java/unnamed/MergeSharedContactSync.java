/*
 * Background thread that asks the server to merge a shared contact and applies the server's copy
 * locally. run() sends a MergeSharedContact request; on a 200 reply whose body is "luid::encoded
 * card", it loads the local contact with that luid, parses the server copy, merges them with
 * BaseContacts.mergeContacts, saves the result and starts an address book sync. Whatever the
 * outcome, every registered handler then receives message 18, so listeners are told even after a
 * failure.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.io.IOException;
import java.net.MalformedURLException;

public final class MergeSharedContactSync extends Thread {

	private SixDegreezApplication application;
	private String sourceContact;
	private String targetContact;
	private boolean replace;

	public MergeSharedContactSync(SixDegreezApplication application, String sourceContact, String targetContact, boolean replace) {
		this.application = application;
		this.sourceContact = sourceContact;
		this.targetContact = targetContact;
		this.replace = replace;
	}

	@Override
	public final void run() {

		super.run();

		String requestBody;

		String serverURL = this.application.getResources().getString(R.string.server_url) + "/sync";
		
		int androidOS = Build.VERSION.SDK_INT;
		
		// Credentials here come from getSessionHelper, not the cache helper; replace is written as
		// the text "true" or "false", and the Android id is the last line.
		String data = "UserName:" + this.application.getSessionHelper().getUsername() + "\r\n" +
						"Password:" + this.application.getSessionHelper().getPassword() + "\r\n" +
						this.sourceContact + "\r\n" +
						this.targetContact + "\r\n" +
						this.replace + "\r\n" + 
						this.application.getAndroidId();
		
		if(androidOS >= android.os.Build.VERSION_CODES.FROYO) {
			Base64Codec encoder = new Base64Codec();
			
			requestBody = "MergeSharedContact\r\n" +  new String(encoder.encode(data.getBytes()));
		}else {
			LegacyEncoder encoder = new LegacyEncoder();
			
			requestBody = "MergeSharedContact\r\n" +  new String(encoder.encode(data.getBytes()));
		}
		
		ServerUrl url = new ServerUrl(serverURL);
		HttpHelper helper = this.application.getHelper();
		helper.serverUrl = url;
		
		HttpResponse2 response = null;
		
		try {
			response = helper.send(requestBody);
		}catch(MalformedURLException payLoadException) {
			Logger.error("Exception" + payLoadException.getMessage()); 
		} catch(IOException ioException) {
			Logger.error("Exception" + ioException.getMessage()); 
		}
		
		if(response == null || response.statusCode != 200) {
			//error
			Logger.info("MergeSharedContact - error");
		}else {
			try {
				String responseBody = response.body;
				
				if(!BaseContacts.isBlank(responseBody)) {
					// Body format "luid::data": split[0] is the local contact key, split[1] the
					// encoded server card. With no "::" or an empty second part nothing is merged,
					// yet the address book sync below still starts.
					String[] split = responseBody.split("::");
					
					if(split.length > 1) {
						if(!BaseContacts.isBlank(split[1])) {
							String targetContactXmlString = new String(Base642.decode(split[1]));
							
							String luid = split[0];
							
							VCard sourceContact = new VCard();
							sourceContact.key = luid;
							
							// The local copy is built from storage under the server's luid: extras
							// are loaded onto the key-only card first, then its stored data is
							// parsed into it.
							ContactsSyncAdapter.loadContactExtras(sourceContact);
							sourceContact.parseVCard(new String(sourceContact.loadData()));
							
							VCard targetContact = new VCard();
							targetContact.key = luid;
							targetContact.parseVCard(targetContactXmlString);
							
							// Both cards carry the same luid, and the merged card is saved under
							// that luid; saveContact's return value is only logged.
							VCard mergedContact = BaseContacts.mergeContacts(sourceContact, targetContact);
							
							Logger.info(ContactsSyncAdapter.saveContact(mergedContact.toVCard(), luid));
						}
					}
				}
				
				// Runs for every 200 reply, including blank or unmergeable bodies.
				this.application.startAddressBookSync();
			} catch (Exception exception) {
				Logger.error(exception.getMessage());
			}
		}
		
		// Runs after success and failure alike; map keys whose handler is null are skipped.
		for (String key : SixDegreezApplication.getHandlers(this.application).keySet()) {
			
			final Handler handler = SixDegreezApplication.getHandlers(this.application).get(key);
			if (handler != null) {
				Message msg = handler.obtainMessage(18);
				
				handler.sendMessage(msg);
			}
		}
	}

}
