package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

/**
 * Helpers for accounts of type get6degrees.com. currentAccountName caches the name that getAccount
 * uses.
 */
public final class AccountUtils {
	/**
	 * Empty means no name is known yet; getAccount then returns null.
	 */
	public static String currentAccountName = "";
	/**
	 * @return the current 6degrees account, or null if no account name is known
	 */
	public static Account getAccount() {
		
		if(BaseContacts.isBlank(currentAccountName))
			return null;
		
		return new Account(currentAccountName,"get6degrees.com");
	}
	/**
	 * This method return the account name, currently the assumption is there will be only one account.
	 * 
	 * @param context
	 * @return the first account name, or an empty string if there is none
	 */
	public static String getAccountName(Context context) {
		AccountManager accountManager = (AccountManager) context
				.getSystemService(Context.ACCOUNT_SERVICE);
		Account[] accounts = accountManager.getAccountsByType("get6degrees.com");

		String account = "";

		/* In case multiple accounts are not supported, we are trying to get the first account with 6degrees type */
		if (accounts != null && accounts.length > 0) {
			// The loop always breaks after the first element, so only accounts[0] is read. The
			// cache is filled only while it is blank, so a cached name is never replaced here.
			for (int i = 0; i < accounts.length; i++) {
				account = accounts[i].name;
				if(BaseContacts.isBlank(AccountUtils.currentAccountName) && !BaseContacts.isBlank(account))
					AccountUtils.currentAccountName = account;
				break;
			}
		}
		return account;
	}
	
	/**
	 * This method removes all accounts added for this sync adapter.
	 * 
	 * @param context
	 */
	public static void removeAllAccounts(Context context) {

		AccountManager accountManager = (AccountManager) context
				.getSystemService(Context.ACCOUNT_SERVICE);
		Account[] accounts = accountManager.getAccountsByType("get6degrees.com");

		/* In case multiple accounts are not supported, we are deleting all accounts with 6degrees type */
		if (accounts != null && accounts.length > 0) {
			for (int i = 0; i < accounts.length; i++) {
				accountManager.removeAccount(accounts[i],null,null);
			}
		}
	}
	
	/**
	 * This method will add new account
	 * @param context
	 * @param accountName
	 */
	public static void addAccount(Context context,String accountName) {
		try {
			if (BaseContacts.isBlank(accountName))
				return;

			AccountManager accountManager = (AccountManager) context
					.getSystemService(Context.ACCOUNT_SERVICE);
			Account[] accounts = accountManager
					.getAccountsByType("get6degrees.com");

			boolean pExist = false;

			if (accounts != null) {
				if (accounts.length > 0) {
					for (int i = 0; i < accounts.length; i++) {
						// The match ignores case, so "User@x" and "user@x" count as the same
						// account.
						if (accounts[i].name
								.equalsIgnoreCase(accountName)) {
							pExist = true;
							if(BaseContacts.isBlank(AccountUtils.currentAccountName) && !BaseContacts.isBlank(accountName))
								AccountUtils.currentAccountName = accountName;
							break;
						}
					}
				}
				if(pExist == false) {
					Account account = new Account(accountName, "get6degrees.com");
					// Sync settings and the cache are touched only if the account manager reports
					// that it added the account.
					boolean accountCreated = accountManager.addAccountExplicitly(account, null, null);
					if (accountCreated) {
						ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1) ;
						ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
						
						// Unlike the existing-account branch, a new account always overwrites the
						// cached name.
						AccountUtils.currentAccountName = accountName;
						// Existing Settings rows for this type are deleted first, leaving only the
						// row inserted below. UNGROUPED_VISIBLE 0 hides this account's contacts
						// that belong to no group.
						int deleteRecords = context.getContentResolver().delete(ContactsContract.Settings.CONTENT_URI, ContactsContract.Settings.ACCOUNT_TYPE + " =?", new String[] {"get6degrees.com"});
						ContentValues values = new ContentValues();
						values.put(ContactsContract.Settings.ACCOUNT_NAME, account.name);
						values.put(ContactsContract.Settings.ACCOUNT_TYPE, account.type);
						values.put(ContactsContract.Settings.UNGROUPED_VISIBLE, 0);
						Uri newRow = context.getContentResolver().insert(ContactsContract.Settings.CONTENT_URI, values);
						
						Log.d("Jordan", " Deleted " + deleteRecords + " NewRow " + newRow);
						Log.i("6degrees-Account", accountName + " Account creation successfull");
					}
					else {
						Log.i("6degrees-Account","Account creation failed");
					}
				}
				else {
					Log.i("6degrees-Account","Account already exist");
				}
			}
			else {
				return ;
			}
		}
		catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}
}
