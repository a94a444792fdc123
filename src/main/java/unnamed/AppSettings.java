/*
 * Holds the signed-in user's profile, credentials, session tokens and setting flags as plain
 * in-memory fields, and stores most of them in the app's private SharedPreferences through save()
 * and load(). Many accessors are aliases that read or write the same backing field under another
 * name, so one field can carry several meanings (firstName also holds the profile vCard,
 * countryCode the verify list), and a write through one name is seen through all the others. A new
 * instance starts with empty strings, zero times and most flags true; refresh() overlays the
 * stored values and save() writes them back. Static helpers read the SIM or network country, build
 * a "::" separated device description, and send broadcasts, limited to this app's package, asking
 * a cache to add, delete or update a contact.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.Locale;

//holds the details of the logged-in user and the user's settings
public final class AppSettings implements AppPreferences
{

    /**
     * Static default that getPhoneNumber returns when this instance's own number is blank; it is
     * shared by every instance.
     */
    private static String fallbackPhone = "";
    /**
     * Login name, also returned by getLogin and getRawNumber; setUserName ignores blank input, so
     * once set it changes only to another non-blank value, or through reset() or load().
     */
    private String userName;
    private String password;
    /**
     * Not written by save(), so a token set here is lost when a new instance is loaded from
     * preferences.
     */
    private String sessionToken;
    private String refreshToken;
    private String syncUrl;
    private String firstName;
    private String lastName;
    /**
     * Display name, also written by setDisplayName; while it is blank, SessionStatusCallback3
     * fetches the Facebook profile on every opened session.
     */
    private String name;
    private String email;
    private String facebookId;
    private String username;
    private String profileLink;
    private String phoneNumber;
    private String sessionId;
    /**
     * Also holds the pending verify list (getMemberIds, setMemberIds, removeBlocked,
     * getLatestMessages) and is saved under the key "verifyList"; reset() empties it.
     */
    private String countryCode;
    /**
     * Also holds the pending invite list (setInvitees, removeLuids) and is saved under
     * "inviteList"; reset() leaves it untouched.
     */
    private String carrier;
    /**
     * Kept as a string, "0.0" when new or after reset(), and saved under the key "appVersion".
     */
    private String balance;
    private String photoUrl;
    private String pictureUrl;
	/**
	 * Zero means no sync has finished yet (isFirstRun); setLastUpdateTime moves lastSyncTime along
	 * with it.
	 */
	private long lastUpdateTime;
    private long lastSyncTime;
    /**
     * Not saved, so it reads zero in every new instance until set again.
     */
    private long cacheTimestamp;
    /**
     * Starts true and reset() sets it back to true; isSignedIn and isSynced both read it.
     */
    private boolean loggedIn;
    /**
     * Doubles as the public-profile flag read by isPublic and isProfileShared, and is saved under
     * the key "public".
     */
    private boolean contactsSyncEnabled;
    private boolean notificationsEnabled;
    private boolean locationEnabled;
    /**
     * Doubles as the badge and contact count (setBadgeCount, setContactCount) and is saved under
     * "badgeCount".
     */
    private int pageIndex;
	private int pageCount;
	/**
	 * Also written by setPrivacyLevel, so the two uses share one value.
	 */
	private int retryCount;
	private boolean hasGroups;
	private boolean hasMutualContacts;
	private boolean hasNetworkContacts;
	/**
	 * Derived from the number by setPhoneNumber, but load() restores the saved flag directly
	 * instead of deriving it again.
	 */
	private boolean indianNumber;
	private String timeZone;

    /**
     * Every string starts empty rather than null, so getters can be compared or passed to isBlank
     * without a null check until a setter or load() stores null.
     */
    public AppSettings()
    {
            firstName = "";
            lastName = "";
            userName = "";
            name = "";
            password = "";
            sessionToken = "";
            refreshToken = "";
            syncUrl = "";
            email = "";
            facebookId = "";
            username = "";
    	 	profileLink = "";
    	 	phoneNumber = "";
    	    sessionId = "";
    	    countryCode = "";
    	    carrier = "";
    	    balance = "0.0";
    	    photoUrl = "";
    	    pictureUrl = "";
    	    timeZone = "";
            lastUpdateTime = 0L;
            lastSyncTime = 0L;
            cacheTimestamp = 0L;
            loggedIn = true;
            contactsSyncEnabled = true;
            notificationsEnabled = true;
            locationEnabled = true;
    		pageIndex = 0;
    		pageCount = 0;
			retryCount = 0;
    		hasGroups = false;
    		hasMutualContacts = false;
    		hasNetworkContacts = false;
    		indianNumber = false;
            loaded = false;
            busy = false;
            active = true;
    }
    
    public final void setPageIndex(int i) {
        pageIndex = i;
    }
   
    public final int getPageIndex() {
        return pageIndex;
    }
    
    public final void setPageCount(int i) {
    	pageCount = i;
     }
    
	public final int getPageCount() {
    	return pageCount;
    }

    public final void setFirstName(String s) {
        firstName = s;
    }

    public final String getFirstName()
    {
        return firstName;
    }

    public final void setLastName(String s) {
        lastName = s;
    }

    public final String getLastName()
    {
        return lastName;
    }

    public final void setName(String s) {
        name = s;
    }

    public final String getName()
    {
        return name;
    }

    public final void setEmail(String s) {
        email = s;
    }

    public final String getEmail()
    {
        return email;
    }

    public final void setFacebookId(String s) {
        facebookId = s;
    }

    public final String getFacebookId()
    {
        return facebookId;
    }

    public final void setUsername(String s) {
        username = s;
    }

    public final String getUsername()
    {
        return username;
    }

    public final void setProfileLink(String s) {
        profileLink = s;
    }

    public final String getProfileLink()
    {
        return profileLink;
    }


    public final void setPhotoUrl(String s)
    {
        photoUrl = s;
    }

    public final String getPhotoUrl()
    {
        return photoUrl;
    }


    public final void setPictureUrl(String s)
    {
        pictureUrl = s;
    }

    public final String getPictureUrl()
    {
        return pictureUrl;
    }

    public final void setTimeZone(String s)
    {
        timeZone = s;
    }

    public final String getTimeZone()
    {
        return timeZone;
    }

    //also marks whether the number has the +91 prefix
    public final void setPhoneNumber(String s) {
    	phoneNumber = s;
    	if(s.contains("+91")) {
    		indianNumber = true;
    	}
    	else {
    		indianNumber = false;
    	}
    }
    
    //falls back to the static default number when none is set
    public final String getPhoneNumber()
    {
    	// Result is the stored number if it is not blank, else fallbackPhone if that is not blank,
    	// else the empty string, so callers never get an empty-looking non-empty value.
    	String pn = "";
    	if(BaseContacts.isBlank(phoneNumber)) {
    		if(!BaseContacts.isBlank(fallbackPhone)) {
    			pn = fallbackPhone;		
    		}
    	}
    	else {
    		pn = phoneNumber;
    	}
        return pn;
    }


    public final long getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    public final void setLastUpdateTime(long l) {
        // Both times move together, so after a finished update the sync time equals it;
        // setLastSyncTime changes the sync time alone.
        lastSyncTime = lastUpdateTime = l;
    }

    public final void setPlaceholder(boolean flag) {
       
    }

    public final boolean isLoggedIn()
    {
        return loggedIn;
    }

    public final void setLoggedIn(boolean flag) {
        loggedIn = flag;
    }

    public final boolean isSignedIn()
    {
        return loggedIn;
    }

    //clears the data associated with a session
    public final void reset() {
        // Changes memory only: a later refresh() brings back the stored values for any key save()
        // wrote, unless save() runs after this. Email, Facebook fields, phone number, name, invite
        // list, photo URLs, counters and the verified and registered flags are left as they are;
        // loggedIn and the three enabled flags return to true, matching the constructor.
        lastSyncTime = lastUpdateTime = 0L;
        firstName = lastName = countryCode = userName = password = sessionToken = refreshToken = "";
        loggedIn = true;
        cacheTimestamp = 0L;
        balance = "0.0";
        indianNumber = false;
        contactsSyncEnabled = true;
        notificationsEnabled = true;
        locationEnabled = true;
        retryCount = 0;
        sessionId = "";
    }

    public final long getLastSyncTime() {
        return lastSyncTime;
    }

    public final void setLastSyncTime(long l) {
        lastSyncTime = l;
    }

    public final String getUserName()
    {
        return userName;
    }

    public final void setUserName(String s) {
        // Blank input is ignored, so the previous login name stays; setAccountName goes through
        // here too.
        if(!BaseContacts.isBlank(s)) userName = s;
    }

    public final String getSessionToken()
    {
        return sessionToken;
    }

    public final String getRefreshToken()
    {
        return refreshToken;
    }

    public final String getPassword()
    {
        return password;
    }

    public final void setPassword(String s) {
        password = s;
    }

    public final String getSyncUrl()
    {
        return syncUrl;
    }

    public final void setSyncUrl(String s) {
        syncUrl = s;
    }

    public final long getCacheTimestamp()
    {
        return cacheTimestamp;
    }

    public final void setCacheTimestamp(long l) {
        cacheTimestamp = l;
    }

    private boolean busy;

    public final boolean isBusy()
    {
    	return busy;
    }

    public final void setBusy(boolean flag) {
    	busy = flag;
    }

    private boolean active;
    
    public final boolean isActive()
    {
    	return active;
    }

    public final void setActive(boolean flag) {
    	active = flag;
    }

    public final void setRetryCount(int i) {
    	retryCount = i;
     }
    
	public final int getRetryCount() {
    	return retryCount;
    }
    
	public final void setContactsSyncEnabled(boolean flag) {
		contactsSyncEnabled = flag;
    }

    public final boolean isContactsSyncEnabled()
    {
        return contactsSyncEnabled;
    }

    public final void setNotificationsEnabled(boolean flag) {
    	notificationsEnabled = flag;
    }

    public final boolean isNotificationsEnabled()
    {
        return notificationsEnabled;
    }

    public final void setLocationEnabled(boolean flag) {
    	locationEnabled = flag;
    }

    public final boolean isLocationEnabled()
    {
        return locationEnabled;
    }

    public final void setSessionId(String s)
    {
        sessionId = s;
    }

    public final String getSessionId()
    {
        return sessionId;
    }

	public final boolean hasMutualContacts() 
	{
		return hasMutualContacts;
	}

	public final void setHasMutualContacts(boolean hasMutualContacts) 
	{
		this.hasMutualContacts = hasMutualContacts;
	}

	public final boolean hasNetworkContacts() 
	{
		return hasNetworkContacts;
	}

	public final void setHasNetworkContacts(boolean hasNetworkContacts) 
	{
		this.hasNetworkContacts = hasNetworkContacts;
	}

	public final boolean hasGroups() 
	{
		return hasGroups;
	}

	public final void setHasGroups(boolean hasGroups) 
	{
		this.hasGroups = hasGroups;
	}
	
	public final boolean isIndianNumber() 
	{
		return indianNumber;
	}

	public final void setIndianNumber(boolean indian) 
	{
		this.indianNumber = true;
	}
	
    public final String getBalance() 
    {
		return balance;
	}

	public final void setBalance(String balance) 
	{
		this.balance = balance;
	}

	public final String getCountryCode() 
	{
		return countryCode;
	}

	public final void setCountryCode(String countryCode) 
	{
		this.countryCode = countryCode;
	}
	
	public final String carrier() 
	{
		return carrier;
	}

	public final void setCarrier(String carrier) 
	{
		this.carrier = carrier;
	}
    
    //returns the display name of the country of the SIM (or, for non-CDMA phones, of the network), or null if unknown
    public static String getSimCountryName(Context mContext) {
        String countryCode = "";
        try {
            TelephonyManager telephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = telephonyMgr.getSimCountryIso();
            if (countryCode != null && countryCode.length() == 2) {
                countryCode = countryCode.toLowerCase();
            } else if (telephonyMgr.getPhoneType() ==  TelephonyManager.PHONE_TYPE_CDMA) {
                countryCode = "";
            } else {
                countryCode = telephonyMgr.getNetworkCountryIso();
                if (countryCode != null && countryCode.length() == 2){
                    countryCode = countryCode.toLowerCase();
                } else {
                    countryCode = "";
                }
            }
           
        } catch (Exception e) {
            countryCode = "";
        }
        if(countryCode.length() != 0) {
        Locale locale=new Locale("", countryCode);
        return locale.getDisplayCountry();
        }
        else
        	return null;
    }

	public final void markLoaded() 
	{
		loaded = true;
	}

	public final boolean isLoaded() 
	{
		return loaded;
	}
	
	private boolean loaded;
	
	//returns a "::" separated string with details of the device and its registration
	public static String getDeviceInfo(Context context) {
		// Ten fields in fixed order: manufacturer, model, "Android", SDK level, registration id,
		// device registration, device id, "None", app version name, product. If any lookup throws,
		// the caller gets the fixed string of sixteen '0' characters instead, so parsers must
		// handle a value with no "::" at all.
		String deviceInfo="0000000000000000";
        try {
            context.getSystemService(Context.TELEPHONY_SERVICE);
            String regId=SixDegreezApplication.getRegistrationId(context);
            String deviceId = SixDegreezApplication.getDeviceId(context);
            String deviceRegistration = SixDegreezApplication.getDeviceRegistration(context);
            deviceInfo=(new StringBuilder(String.valueOf(Build.MANUFACTURER))).append("::").append(Build.MODEL).append("::").append("Android").append("::").append(android.os.Build.VERSION.SDK_INT).append("::").append(regId).append("::").append(deviceRegistration).append("::").append(deviceId).append("::").append("None").append("::").append(SixDegreezApplication.getAppVersionName(context)).append("::").append(Build.PRODUCT).toString();
        } catch (Exception e) {
            deviceInfo="0000000000000000";
        }
        return deviceInfo;
		
	}
	//broadcasts an intent asking to delete the contact with the given id from the cache
	public static void broadcastDeleteContact(String contactid, Context context) {
		// setPackage keeps delivery to receivers inside this app's own package; the contact id
		// travels in the "CONTACT_ID" extra.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.DELETE_CACHECONTACT");
		intent.putExtra("CONTACT_ID", contactid);
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}
	//broadcasts an intent asking to add the contact with the given id to the cache
	public static void broadcastAddContact(String contactid, Context context) {
		// Uses the same "CONTACT_ID" extra as the delete broadcast, so one receiver can read both.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.ADD_CACHECONTACT");
		intent.putExtra("CONTACT_ID", contactid);
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}
	//broadcasts an intent asking to update the contact with the given ids in the cache
    public static void broadcastUpdateContact(String rawid, String contactid, Context context) {
        // Unlike the add and delete broadcasts, the ids go in the "rawId" and "contactId" extras,
        // so a receiver must read these keys for this action.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.UPDATE_CACHECONTACT");
        intent.putExtra("rawId", rawid);
        intent.putExtra("contactId", contactid);
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
    

	// Session fields the present members don't cover; save() and load() keep them with the rest.
	private String profileUuid = "";
	private String statusMessage = "";
	private String testRoute = "";
	private int statusValue;
	private boolean verified;
	private boolean registered;

	// The decompiled callers reach several fields under other names: the profile vCard is kept
	// in firstName, the user's own id (uuid, unique contact id) in lastName, the pending invite
	// list in carrier, the pending verify list in countryCode, the Google+ account in timeZone,
	// the badge count in pageIndex, and the "public profile" flag in contactsSyncEnabled (HomeFragment
	// enables the trust/block rows on it, as UpdatePrivacyViewRunnable does on isPublic).
	public final String getProfileVcard() { return firstName; }
	public final void setProfileVcard(String s) { firstName = s; }
	public final String getProfile() { return firstName; }
	public final String getProfileData() { return firstName; }
	public final void setProfileData(String s) { firstName = s; }
	public final void setVerifiedVcard(String s) { firstName = s; }
	public final void store(String vcard) { firstName = vcard; }

	public final String getUserId() { return lastName; }
	public final String getUuid() { return lastName; }
	public final String getContactId() { return lastName; }
	public final String getUserContactId() { return lastName; }

	/**
	 * Both names overwrite carrier with the whole given string; neither edits the existing list.
	 */
	public final void removeLuids(String ids) { carrier = ids; }
	public final void setInvitees(String ids) { carrier = ids; }
	public final String getLatestMessages() { return countryCode; }
	/**
	 * Overwrites countryCode with the given string, the same field getMemberIds reads.
	 */
	public final void removeBlocked(String ids) { countryCode = ids; }
	public final String getMemberIds() { return countryCode; }
	public final void setMemberIds(String ids) { countryCode = ids; }

	public final String getGooglePlusName() { return timeZone; }
	/**
	 * Both count setters overwrite pageIndex, the same value LoginFlowRunnable sets to the contact
	 * plus email count.
	 */
	public final void setBadgeCount(int i) { pageIndex = i; }
	public final void setContactCount(int i) { pageIndex = i; }

	public final boolean isPublic() { return contactsSyncEnabled; }
	public final boolean isProfileShared() { return contactsSyncEnabled; }
	public final boolean isProfileNotifyEnabled() { return notificationsEnabled; }
	public final boolean isSoundAlertsEnabled() { return locationEnabled; }
	public final boolean isHelpAlertPending() { return hasMutualContacts; }
	public final boolean isNetworkSearchAllowed() { return hasNetworkContacts; }
	public final boolean hasFullAccess() { return active; }
	public final boolean isSynced() { return loggedIn; }
	// No first sync has finished yet.
	public final boolean isFirstRun() { return lastUpdateTime <= 0; }

	// Credentials: the user name doubles as the Android account name; Facebook ids, links and
	// user names go to the present facebookId, profileLink, username and name fields.
	public final String getAccountName() { return BaseContacts.isBlank(username) ? userName : username; }
	/**
	 * Goes through setUserName, so a blank account name is ignored.
	 */
	public final void setAccountName(String s) { setUserName(s); }
	public final String getLogin() { return userName; }
	public final String getRawNumber() { return userName; }
	public final void setSessionToken(String s) { sessionToken = s; }
	// A social account's password is the Base64 form of its user name.
	public final void setEncodedToken(String s) { password = s; }
	/**
	 * setEncodedToken, setSessionKey and setAccountType all overwrite the one password field, so
	 * the last call wins.
	 */
	public final void setSessionKey(String s) { password = s; }
	public final String getId() { return facebookId; }
	public final void setId(String s) { facebookId = s; }
	public final void setLink(String s) { profileLink = s; }
	public final void setFacebookLink(String s) { profileLink = s; }
	public final void setFacebookUser(String s) { username = s; }
	public final void setLoginName(String s) { username = s; }
	public final void setDisplayName(String s) { name = s; }
	// The SyncML device id: this device's ANDROID_ID.
	public final String getDeviceId() { return SixDegreezApplication.getDeviceId(SixDegreezApplication.getAppContext()); }

	public final void setProfileUuid(String s) { profileUuid = s; }
	public final void setStatusMessage(String s) { statusMessage = s; }
	public final String getStatusMessage() { return statusMessage; }
	public final void setStatusValue(int i) { statusValue = i; }
	public final int getStatusValue() { return statusValue; }
	public final void setTestRoute(String s) { testRoute = s; }
	/** SignUpTask stores the password the account was signed up with: the sync password. */
	public final void setAccountType(String s) { password = s; }
	/**
	 * The Integer is unboxed on assignment, so passing null throws NullPointerException.
	 */
	public final void setPrivacyLevel(Integer level) { retryCount = level; }
	public final boolean isVerified() { return verified; }
	public final void setVerified(boolean flag) { verified = flag; }
	public final boolean isRegistered() { return registered; }
	public final void setRegistered(boolean flag) { registered = flag; }
	/**
	 * isSetupComplete, setOnBoardingDone and isRegistered all share the registered field.
	 */
	public final boolean isSetupComplete() { return registered; }
	public final void setOnBoardingDone(boolean flag) { registered = flag; }
	// Sign-up sets and the logouts clear the one "signed in / verified" flag under these names.
	public final void setProfileLinked(boolean flag) { verified = flag; }
	public final void setRememberMe(boolean flag) { verified = flag; }
	/**
	 * Changes only the application object's pending flag; no field of this object moves.
	 */
	public final void clearRegistrationPending() { ((SixDegreezApplication) SixDegreezApplication.getAppContext()).setRegistrationPending(false); }

	/** Writes the session to the app's preferences; the sync state is kept apart (saveSyncPreferences). */
	public final void save() {
		// save() and refresh() use the same private preferences file, so a save followed by a
		// refresh round-trips every key written below.
		save(SixDegreezApplication.getAppContext().getSharedPreferences(SixDegreezApplication.PREFS_NAME, Context.MODE_PRIVATE));
	}

	/** Reads the stored session again, so a request uses what other screens saved. */
	public final void refresh() {
		load(SixDegreezApplication.getAppContext().getSharedPreferences(SixDegreezApplication.PREFS_NAME, Context.MODE_PRIVATE));
	}

	public final void save(SharedPreferences prefs) {
		// Several keys differ from the field names (sessionId under "gender", balance under
		// "appVersion", locationEnabled under "sound"), and load() must use the same keys.
		// refreshToken, syncUrl, the times, cacheTimestamp, busy and loaded are not written.
		// commit() writes synchronously on the calling thread and its result is ignored.
		prefs.edit().putString("userName", userName).putString("password", password).putString("sessionToken", sessionToken)
			.putString("profileVcard", firstName).putString("userId", lastName).putString("name", name).putString("email", email)
			.putString("facebookId", facebookId).putString("username", username).putString("profileLink", profileLink)
			.putString("phoneNumber", phoneNumber).putString("gender", sessionId).putString("verifyList", countryCode)
			.putString("inviteList", carrier).putString("appVersion", balance).putString("photoUrl", photoUrl)
			.putString("pictureUrl", pictureUrl).putString("googleAccount", timeZone).putString("profileUuid", profileUuid)
			.putString("statusMessage", statusMessage).putString("testRoute", testRoute)
			.putBoolean("loggedIn", loggedIn).putBoolean("public", contactsSyncEnabled).putBoolean("notify", notificationsEnabled)
			.putBoolean("sound", locationEnabled).putBoolean("hasGroups", hasGroups).putBoolean("hasMutualContacts", hasMutualContacts)
			.putBoolean("hasNetworkContacts", hasNetworkContacts).putBoolean("accountActive", active).putBoolean("verified", verified)
			.putBoolean("registered", registered)
			.putBoolean("indianNumber", indianNumber).putInt("badgeCount", pageIndex).putInt("pageCount", pageCount)
			.putInt("retryCount", retryCount).putInt("statusValue", statusValue).commit();
	}

	/** Reads back what save(SharedPreferences) wrote; fields never saved keep their values. */
	public final void load(SharedPreferences p) {
		// Each read passes the field's current value as the default, so a key missing from the
		// file leaves that field unchanged instead of blanking it.
		userName = p.getString("userName", userName); password = p.getString("password", password);
		sessionToken = p.getString("sessionToken", sessionToken); firstName = p.getString("profileVcard", firstName);
		lastName = p.getString("userId", lastName); name = p.getString("name", name); email = p.getString("email", email);
		facebookId = p.getString("facebookId", facebookId); username = p.getString("username", username);
		profileLink = p.getString("profileLink", profileLink); phoneNumber = p.getString("phoneNumber", phoneNumber);
		sessionId = p.getString("gender", sessionId); countryCode = p.getString("verifyList", countryCode);
		carrier = p.getString("inviteList", carrier); balance = p.getString("appVersion", balance);
		photoUrl = p.getString("photoUrl", photoUrl); pictureUrl = p.getString("pictureUrl", pictureUrl);
		timeZone = p.getString("googleAccount", timeZone); profileUuid = p.getString("profileUuid", profileUuid);
		statusMessage = p.getString("statusMessage", statusMessage); testRoute = p.getString("testRoute", testRoute);
		loggedIn = p.getBoolean("loggedIn", loggedIn); contactsSyncEnabled = p.getBoolean("public", contactsSyncEnabled);
		notificationsEnabled = p.getBoolean("notify", notificationsEnabled); locationEnabled = p.getBoolean("sound", locationEnabled);
		hasGroups = p.getBoolean("hasGroups", hasGroups); hasMutualContacts = p.getBoolean("hasMutualContacts", hasMutualContacts);
		hasNetworkContacts = p.getBoolean("hasNetworkContacts", hasNetworkContacts); active = p.getBoolean("accountActive", active);
		verified = p.getBoolean("verified", verified); registered = p.getBoolean("registered", registered);
		indianNumber = p.getBoolean("indianNumber", indianNumber); pageIndex = p.getInt("badgeCount", pageIndex);
		pageCount = p.getInt("pageCount", pageCount); retryCount = p.getInt("retryCount", retryCount);
		statusValue = p.getInt("statusValue", statusValue);
	}
}
