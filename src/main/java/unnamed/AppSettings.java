package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.util.Locale;

//holds the details of the logged-in user and the user's settings
public final class AppSettings
{

    private static String fallbackPhone = "";
    private String userName;
    private String password;
    private String sessionToken;
    private String refreshToken;
    private String syncUrl;
    private String firstName;
    private String lastName;
    private String name;
    private String email;
    private String facebookId;
    private String username;
    private String profileLink;
    private String phoneNumber;
    private String sessionId;
    private String countryCode;
    private String carrier;
    private String appVersion;
    private String photoUrl;
    private String pictureUrl;
	private long lastUpdateTime;
    private long lastSyncTime;
    private long cacheTimestamp;
    private boolean loggedIn;
    private boolean contactsSyncEnabled;
    private boolean notificationsEnabled;
    private boolean locationEnabled;
    private int pageIndex;
	private int pageCount;
	private int retryCount;
	private boolean hasGroups;
	private boolean hasMutualContacts;
	private boolean hasNetworkContacts;
	private boolean indianNumber;
	private String timeZone;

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
    	    appVersion = "0.0";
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
        lastSyncTime = lastUpdateTime = 0L;
        firstName = lastName = countryCode = userName = password = sessionToken = refreshToken = "";
        loggedIn = true;
        cacheTimestamp = 0L;
        appVersion = "0.0";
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
	
    public final String getAppVersion() 
    {
		return appVersion;
	}

	public final void setAppVersion(String appVersion) 
	{
		this.appVersion = appVersion;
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
		Intent intent = new Intent();
		intent.setAction("android.intent.action.DELETE_CACHECONTACT");
		intent.putExtra("CONTACT_ID", contactid);
		context.sendBroadcast(intent);
	}
	//broadcasts an intent asking to add the contact with the given id to the cache
	public static void broadcastAddContact(String contactid, Context context) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.ADD_CACHECONTACT");
		intent.putExtra("CONTACT_ID", contactid);
		context.sendBroadcast(intent);
	}
	//broadcasts an intent asking to update the contact with the given ids in the cache
    public static void broadcastUpdateContact(String rawid, String contactid, Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.UPDATE_CACHECONTACT");
        intent.putExtra("rawId", rawid);
        intent.putExtra("contactId", contactid);
		context.sendBroadcast(intent);
    }
    
}
