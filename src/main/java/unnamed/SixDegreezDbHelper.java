/*
 * Opens the app's SQLite database at schema version 11 and defines its tables: contacts, trusted
 * and blocked lists, groups and members, live and verified contacts, import and photo-sync
 * markers, and chat messages. A fresh install runs createTables. An upgrade from exactly 8 to 9
 * only adds verifiedcontact; every other upgrade resets several application sync flags, drops all
 * tables and recreates the schema, losing local data.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import co.selbera.sixdegrees.android.SixDegreezApplication;

//database helper class
public final class SixDegreezDbHelper
extends SQLiteOpenHelper
{
	public SixDegreezDbHelper(Context context)
	{
			// Raising this version number makes existing installs run onUpgrade the next time the
			// database is opened.
			super(context, "sixdegreez.db", null, 11);
	}
	
	//defines the actual DB schema
	private static void createTables(SQLiteDatabase db) {
		// Rows are found by luid, a text column here, which the index created below speeds up.
		db.execSQL("create table contacts(_id integer primary key autoincrement, luid text not null, contactguid text default '',name text default '',private integer default 0,live integer default 0,facebookid text default '',facebookphoto text default '',facebookname text default '',googleid text default '',googlephoto text default '',googlename text default '',linkedinid text default '',lastprofile text default '',uniquecontactid text default '');");
		db.execSQL("create table trustedlist( _id integer primary key autoincrement, luid text not null);");
		db.execSQL("create table blockedlist( _id integer primary key autoincrement, luid text not null);");
		db.execSQL("create table groups( groupid text primary key, groupname text default '',groupdesc text default '',groupprivacy integer default 2,groupcreated text default '',membercount integer default 0,grouptype text default '',enterpriseName text default '',enterpriseId text default '');");
		db.execSQL("create table groupmember( _id integer primary key autoincrement, uniquecontactid text default '', memberemployeeid text default '', groupid text not null, membername text default '',memberadmin text default 'false',membervcard text default '');");
		db.execSQL("create table livecontact( _id integer primary key autoincrement, uniquecontactid text not null, livevcard text default '',name text default '',contactlivephoto text default '');");
		db.execSQL("create table verifiedcontact( _id integer primary key autoincrement, luid text not null, contactvcid text default '');");
		// In importcontactlist and photosync, luid is an integer primary key, so each luid appears
		// at most once and a duplicate insert fails unless a conflict rule is given.
		db.execSQL("create table importcontactlist( luid integer primary key );");
		db.execSQL("CREATE INDEX IF NOT EXISTS luidIndex ON contacts ( luid )");
	    db.execSQL("create table photosync( luid integer primary key , updown INTEGER DEFAULT 0);");
	    // Local copy of chat messages; messageid is the server id, blank until the post is acknowledged.
	    db.execSQL("create table chatmessage( _id integer primary key autoincrement, messageid text default '', chatid text not null, message text default '', type text default 'text', sender text default '', timestamp integer default 0, status text default '0');");
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.i("Six Degrees", (new StringBuilder()).append("Upgrading database from version ").append(oldVersion).append(" to ").append(newVersion).append(", which will destroy all old data").toString());	  

		// Only the exact 8 to 9 step takes this path; e.g. 8 to 11 goes to the drop-all branch.
		if(oldVersion == 8 && newVersion == 9) {
			db.execSQL("create table verifiedcontact( _id integer primary key autoincrement, luid text not null, contactvcid text default '');");
			return;
		}
		else if(oldVersion < newVersion) {
			SixDegreezApplication app = new SixDegreezApplication();
			app.setRegistrationPending(Boolean.valueOf(true));
			app.saveFetchLiveUsers();
			app.resetSyncPreferences();
			// Tables must be dropped before createTables, whose plain create statements fail on
			// tables that exist; IF EXISTS makes missing ones, such as lastviewed, harmless.
			db.execSQL("DROP TABLE IF EXISTS contacts");
			db.execSQL("DROP TABLE IF EXISTS lastviewed");
			db.execSQL("DROP TABLE IF EXISTS trustedlist");
			db.execSQL("DROP TABLE IF EXISTS blockedlist");
			db.execSQL("DROP TABLE IF EXISTS groups");
			db.execSQL("DROP TABLE IF EXISTS groupmember");
			db.execSQL("DROP TABLE IF EXISTS livecontact");
			db.execSQL("DROP TABLE IF EXISTS verifiedcontact");
			db.execSQL("DROP TABLE IF EXISTS photosync");
			db.execSQL("DROP TABLE IF EXISTS importcontactlist");
			db.execSQL("DROP TABLE IF EXISTS chatmessage");
			createTables(db);
			return;
		}
	}
}
