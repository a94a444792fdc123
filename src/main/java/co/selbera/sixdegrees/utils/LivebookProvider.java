/*
 * A ContentProvider that maps content URIs under one authority onto SQLite tables. A UriMatcher
 * turns each URI path into an integer code, and each of query, insert, update and delete switches
 * on that code to pick the table and then runs the matching SQLiteDatabase call. The database is
 * shared through a reference count: acquireDatabase opens it on the first use, and releaseDatabase
 * closes it when the count returns to zero. delete, insert and update pair every acquire with a
 * release, including on the unknown-URI path before they throw. query acquires but does not
 * release, so the database stays open for the cursor it returns. The contacts/# form addresses
 * contact rows by luid.
 */
package co.selbera.sixdegrees.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.SixDegreezDbHelper;

public class LivebookProvider extends ContentProvider 
{
 
 /**
  * Public URIs for callers; "profile" is matched below but has no constant here.
  */
 public static final Uri  contactsUri=Uri.parse("content://co.selbera.sixdegrees.contentprovider/contacts");
 public static final Uri  trustUri=Uri.parse("content://co.selbera.sixdegrees.contentprovider/trust");
 public static final Uri  blockUri=Uri.parse("content://co.selbera.sixdegrees.contentprovider/block");
 public static final Uri  groupUri=Uri.parse("content://co.selbera.sixdegrees.contentprovider/group");
 public static final Uri  groupMemberUri=Uri.parse("content://co.selbera.sixdegrees.contentprovider/groupmember");
 public static final Uri  liveContactUri=Uri.parse("content://co.selbera.sixdegrees.contentprovider/livecontact");
 public static final Uri  verifiedContactUri=Uri.parse("content://co.selbera.sixdegrees.contentprovider/verifiedcontact");
 public static final Uri  photoSyncUri=Uri.parse("content://co.selbera.sixdegrees.contentprovider/photosync");
 public static final Uri  chatMessageUri=Uri.parse("content://co.selbera.sixdegrees.contentprovider/chatmessage");
 public static final Uri  importContactUri=Uri.parse("content://co.selbera.sixdegrees.contentprovider/importcontact");
 // The names the sync adapter uses: the contacts mapping, the photo up/down rows, the imported luids.
 public static final Uri  CONTENT_URI=contactsUri;
 public static final Uri  UPDOWN_URI=photoSyncUri;
 public static final Uri  IMPORTED_URI=importContactUri;
 
 private static final UriMatcher uriMatcher;
 
 static 
 {
  // NO_MATCH (-1) is what unregistered URIs return; every switch below sends it to the default
  // branch, which throws.
  uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
  uriMatcher.addURI("co.selbera.sixdegrees.contentprovider","contacts",10);
  // The # wildcard matches one numeric segment; every method treats that segment as the contact's
  // luid, not as _id.
  uriMatcher.addURI("co.selbera.sixdegrees.contentprovider","contacts/#",20);
  uriMatcher.addURI("co.selbera.sixdegrees.contentprovider","trust",30);
  uriMatcher.addURI("co.selbera.sixdegrees.contentprovider","block",40);
  uriMatcher.addURI("co.selbera.sixdegrees.contentprovider","profile",50);
  uriMatcher.addURI("co.selbera.sixdegrees.contentprovider","group",60);
  uriMatcher.addURI("co.selbera.sixdegrees.contentprovider","groupmember",70);
  uriMatcher.addURI("co.selbera.sixdegrees.contentprovider","livecontact",80);
  uriMatcher.addURI("co.selbera.sixdegrees.contentprovider","verifiedcontact",90);
  uriMatcher.addURI("co.selbera.sixdegrees.contentprovider","photosync",100);
  uriMatcher.addURI("co.selbera.sixdegrees.contentprovider","chatmessage",110);
  uriMatcher.addURI("co.selbera.sixdegrees.contentprovider","importcontact",130);
 }
 
 /**
  * Created in onCreate; acquireDatabase depends on it, so no database work can happen before the
  * provider is created.
  */
 private SixDegreezDbHelper dbHelper=null;
 private SQLiteDatabase database;
 /**
  * The number of acquires that have not yet been released; the database is open exactly while this
  * is above zero.
  */
 private AtomicInteger openCount=new AtomicInteger();
 
 /**
  * Synchronized so the count check and the open act as one step; if two calls race, only the one
  * that takes the count from 0 to 1 opens the database, and both return the same instance.
  */
 private synchronized SQLiteDatabase acquireDatabase() {
	  if (openCount.incrementAndGet() ==1) database=dbHelper.getWritableDatabase();
	  return database;
 }
 
 /**
  * Closes the database only when the last outstanding acquire is released.
  */
 private synchronized void releaseDatabase() {
	 if (openCount.decrementAndGet() == 0) database.close();
 }
 
 @Override
 public int delete(Uri uri, String selection, String[] selectionArgs) 
 {
  // The match happens before the database is acquired, so the default branch has to release before
  // it throws.
  int uriType=uriMatcher.match(uri);
  int rowsDeleted = 0;
  
  SQLiteDatabase database=acquireDatabase();
  switch (uriType) 
  {
   case 10:
   {
    //"contacts":
    rowsDeleted=

    database.delete("contacts", selection, selectionArgs);

    break;
   }
  
   case 20:
   {
    String id=uri.getLastPathSegment();
    
    // With no caller selection, only the luid filter applies; otherwise the caller's clause is
    // wrapped in parentheses, so "a=1 or b=2" becomes "luid=? and (a=1 or b=2)" and an OR cannot
    // widen the match beyond this luid.
    if (TextUtils.isEmpty(selection)) 
    {
     rowsDeleted=

     database.delete("contacts", "luid=?", new String[] { id });

    }
    else 
    {
     // prependArg puts the id first so that it binds to the leading "luid=?" ahead of the caller's
     // own arguments.
     rowsDeleted=

     database.delete("contacts", "luid=? and (" + selection + ")", prependArg(id, selectionArgs));

    }
    break;
   }
   
   case 30:
   {
    //"trust":
    rowsDeleted=

    database.delete("trustedlist", selection, selectionArgs);

    break;
   }

   case 40:
   {
    //"block":
    rowsDeleted=

    database.delete("blockedlist", selection, selectionArgs);

    break;
   }

   case 50:
   {
    //"profile";
    rowsDeleted=

    database.delete("lastviewed", selection, selectionArgs);

    break;
   }

   case 60:
   {
    //"group";
    rowsDeleted=

    database.delete("groups", selection, selectionArgs);

    break;
   }
   
   case 70:
   {
    //"groupmember";
    rowsDeleted=

    database.delete("groupmember", selection, selectionArgs);

    break;
   }
   
   case 80:
   {
    //"livecontact";
    rowsDeleted=

    database.delete("livecontact", selection, selectionArgs);

    break;
   }
   
   case 90:
   {
    //"verifiedcontact";
    rowsDeleted=

    database.delete("verifiedcontact", selection, selectionArgs);

    break;
   }
   
   case 100:
   {
    //"photosync";
    rowsDeleted=

    database.delete("photosync", selection, selectionArgs);

    break;
   }
   
   case 110:
   {
    //"chatmessage";
    rowsDeleted=

    database.delete("chatmessage", selection, selectionArgs);

    break;
   }

   case 130:
   {
    //"importcontact";
    rowsDeleted=

    database.delete("importcontactlist", selection, selectionArgs);

    break;
   }

   default:
   {
    // Releasing before the throw keeps openCount balanced, so a bad URI does not leave the
    // database open.
    releaseDatabase();
    throw new IllegalArgumentException("Unknown URI: " + uri);
   }
  }
  releaseDatabase();
  return rowsDeleted;
 }

 @Override
 public String getType(Uri uri) 
 {
  // Returns null for every URI, so no MIME type is reported for any table.
  return null;
 }

 @Override
 public Uri insert(Uri uri, ContentValues values) 
 {
  int uriType=uriMatcher.match(uri);
  long id=0;
  
  SQLiteDatabase database=acquireDatabase();
  switch (uriType) 
  {
   // contacts/# has no case in insert, so inserting to a single-contact URI hits the default
   // branch and throws.
   case 10:
   {
    //"contacts":
    id=
    
    database.insert("contacts", null, values);
    
    break;
   }

   case 30:
   {
    //"trust":
    id=

    database.insert("trustedlist", null, values);

    break;
   }

   case 40:
   {
    //"block":
    id=

    database.insert("blockedlist", null, values);

    break;
   }
   
   case 50:
   {
    //"profile";
    id=

    database.insert("lastviewed", null, values);

    break;
   }
   
   case 60:
   {
    //"group";
    id=

    database.insert("groups", null, values);

    break;
   }
   
   case 70:
   {
    //"groupmember";
    id=

    database.insert("groupmember", null, values);

    break;
   }
   
   case 80:
   {
    //"livecontact";
    id=

    database.insert("livecontact", null, values);

    break;
   }
     
   case 90:
   {
    //"verifiedcontact";
    id=

    database.insert("verifiedcontact", null, values);

    break;
   }
     
   case 100:
   {
    //"photosync";
    id=

    database.insert("photosync", null, values);

    break;
   }

   case 110:
   {
    //"chatmessage";
    id=

    database.insert("chatmessage", null, values);

    break;
   }
   
   case 130:
   {
    //"importcontact";
    id=

    database.insert("importcontactlist", null, values);

    break;
   }
   
   default:
   {
    releaseDatabase();
    throw new IllegalArgumentException("Unknown URI: " + uri);
   }
  }
  releaseDatabase();
  // Every table's result is built as the relative path "contacts/<rowid>"; when
  // SQLiteDatabase.insert fails it returns -1, which gives "contacts/-1".
  return(Uri.parse("contacts" + "/" + id));
 }

 @Override
 public boolean onCreate() 
 {
  // The helper is created at most once per provider instance; it does not open the database
  // itself.
  if(dbHelper==null) 
  {
   dbHelper = new SixDegreezDbHelper(getContext());
  }
  
  return false;
 }

 @Override
 public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) 
 {
  SQLiteQueryBuilder queryBuilder=new SQLiteQueryBuilder();
  // Strict mode makes the builder validate the caller's selection so that it cannot escape the
  // parentheses the builder wraps around it.
  queryBuilder.setStrict(true);
  int uriType=uriMatcher.match(uri);
  
  switch (uriType) 
  {
   case 10:    
   {
    // "contacts"
    checkProjection(projection);
    queryBuilder.setTables("contacts");
    break;
   }
   
   case 20:    
   {
    // "contacts/#"
    checkProjection(projection);
    // appendWhereEscapeString quotes the path segment as an SQL string literal, and the builder
    // ANDs this condition with any caller selection.
    queryBuilder.appendWhere("luid=");
    queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
    queryBuilder.setTables("contacts");
    break;
   }
   
   case 30:
   {
    // "trust"
    queryBuilder.setTables("trustedlist");
    break;
   }
   
   case 40:
   {
    // "block"
    queryBuilder.setTables("blockedlist");
    break;
   }
   
   case 50:
   {
    // "profile"
    queryBuilder.setTables("lastviewed");
    break;
   }
   
   case 60:
   {
    // "group"
    queryBuilder.setTables("groups");
    break;
   }
   
   case 70:
   {
    // "groupmember"
    queryBuilder.setTables("groupmember");
    break;
   }
   
   case 80:
   {
    // "livecontact"
    queryBuilder.setTables("livecontact");
    break;
   }
   
   case 90:
   {
    // "verifiedcontact"
    queryBuilder.setTables("verifiedcontact");
    break;
   }
   
   case 100:
   {
    // "photosync"
    queryBuilder.setTables("photosync");
    break;
   }
   
   case 110:
   {
    // "chatmessage"
    queryBuilder.setTables("chatmessage");
    break;
   }

   case 130:
   {
    // "importcontact"
    queryBuilder.setTables("importcontactlist");
    break;
   }

   default:
   {
    // Thrown before the database is acquired, so an unknown URI here never changes openCount.
    throw new IllegalArgumentException("Unknown URI: " + uri);
   }
  }
  
  // Acquired only after a table has been chosen, and not released, because the returned cursor
  // still reads from this database.
  SQLiteDatabase database=acquireDatabase();
  Cursor cursor=queryBuilder.query(database, projection, selection,selectionArgs, null, null, sortOrder);
  // Registers the cursor for change notifications sent for this URI through the content resolver.
  cursor.setNotificationUri(getContext().getContentResolver(),uri);
  
  return cursor;
 }

 @Override
 public int update(Uri uri, ContentValues values, String selection,String[] selectionArgs) 
 {
  int uriType=uriMatcher.match(uri);
  int rowsUpdated=0;
  
  SQLiteDatabase database=acquireDatabase();
  switch (uriType) 
  {
   case 10:
   {
    //"contacts":
    
    rowsUpdated=
    
    database.update("contacts", values, selection,selectionArgs);
    
    break;
   }

   case 20:
   {
    String id=uri.getLastPathSegment();
    
    // Same luid-plus-parenthesised-selection scheme as the single-contact case in delete.
    if (TextUtils.isEmpty(selection)) 
    {
     rowsUpdated=

     database.update("contacts", values, "luid=?", new String[] { id });
    } 
    else 
    {
     rowsUpdated=

     database.update("contacts", values, "luid=? and ("+ selection + ")",prependArg(id, selectionArgs));
    }
    
    break;
   }

   case 30:
   {
    //"trust":
    
    rowsUpdated=
    
    database.update("trustedlist", values, selection,selectionArgs);
    
    break;
   }

   case 40:
   {
    //"block":
    
    rowsUpdated=
    
    database.update("blockedlist", values, selection,selectionArgs);
    
    break;
   }

   case 50:
   {
    //"profile";
    
    rowsUpdated=
    
    database.update("lastviewed", values, selection,selectionArgs);
    
    break;
   }

   case 60:
   {
    //"group";
    
    rowsUpdated=
    
    database.update("groups", values, selection,selectionArgs);
    
    break;
   }

   case 70:
   {
    //"groupmember";
    
    rowsUpdated=
    
    database.update("groupmember", values, selection,selectionArgs);
    
    break;
   }

   case 80:
   {
    //"livecontact";
    
    rowsUpdated=
    
    database.update("livecontact", values, selection,selectionArgs);
    
    break;
   }

   case 90:
   {
    //"verifiedcontact":
    
    rowsUpdated=
    
    database.update("verifiedcontact", values, selection,selectionArgs);
    
    break;
   }

   case 100:
   {
    //"photosync";
    
    rowsUpdated=
    
    database.update("photosync", values, selection,selectionArgs);
    
    break;
   }
   
   case 110:
   {
    //"chatmessage";
    
    rowsUpdated=
    
    database.update("chatmessage", values, selection,selectionArgs);
    
    break;
   }

   case 130:
   {
    //"importcontact";
    
    rowsUpdated=
    
    database.update("importcontactlist", values, selection,selectionArgs);
    
    break;
   }
   
   default:
   {
    // Balances the earlier acquire before signalling the unknown URI, as in delete and insert.
    releaseDatabase();
    throw new IllegalArgumentException("Unknown URI: " + uri);
   }
  }
  
  releaseDatabase();
  return rowsUpdated;
 }
 
 /**
  * Returns a new array with first at index 0 followed by args; for example, "42" and {"x"} give
  * {"42","x"}, and "42" with null args gives {"42"}.
  */
 private static String[] prependArg(String first, String[] args)
 {
  int length=(args == null) ? 0 : args.length;
  String[] result=new String[length + 1];
  result[0]=first;
  if (length > 0)
  {
   System.arraycopy(args, 0, result, 1, length);
  }
  return result;
 }
 
 private static void checkProjection(String[] projection)
 {
  // The only columns a contacts query may name; _ID comes from BaseColumns.
  String[] availableColumns={BaseColumns._ID,
                             "luid",
                             "name",
                             "contactguid",
                             "private",
                             "live",
                             "facebookid",
                             "linkedinid",
                             "facebookname",
                             "lastprofile",
                             "facebookphoto",
                             "uniquecontactid",
                             "googleid",
                             "googlephoto",
                             "googlename"
                             };
  
  // A null projection requests all columns and skips the check.
  if (projection != null) 
  {
   // The lists are compared as sets, so a repeated column name in the projection is accepted and
   // order does not matter.
   HashSet<String>requestedColumns = new HashSet<String>(Arrays.asList(projection));
   HashSet<String>availableColumnsSet = new HashSet<String>(Arrays.asList(availableColumns));
   // Check if all columns which are requested are available
   if (!availableColumnsSet.containsAll(requestedColumns)) 
   {
    // Thrown if even one requested column is not in the list, before any database access.
    throw new IllegalArgumentException("Unknown columns in projection");
   }
  }
 }
}
