/*
 * Shows one group's header (image, name, a timestamp line and member count) above a list of its
 * members, with extra actions for group admins. onCreate reads GROUP_ID and the navigation flags
 * from the intent, then loads the group and its members from the application object and wires up
 * the header, the list adapter and the context menu. The static accessors let helper classes
 * (adapter, click listener, worker threads) read and replace this activity's fields when they are
 * given the activity. Background results come back through runOnUi, which posts a
 * ChatMembersRefresher to the UI thread.
 */
package co.selbera.sixdegrees.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;

import unnamed.AccountInfo;
import unnamed.AppPreferences;
import unnamed.ChatMembersRefresher;
import unnamed.ContactImageLoader;
import unnamed.DeleteGroupMemberThread;
import unnamed.DeleteGroupThread;
import unnamed.GroupMemberInfo;
import unnamed.GroupMembersAdapter;
import unnamed.GroupSettingsClickListener;
import unnamed.LoadingDialog;
import unnamed.StringUtils;
import unnamed.UnjoinGroupThread;

public class ChatMembers extends BaseActivity implements OnGesturePerformedListener {
	
	private GestureLibrary gestureLibrary;
	private SixDegreezApplication app;
	private AppPreferences user;
	private ContactImageLoader imageLoader;
	
	private AccountInfo group;
	private ListView membersList;
	private ImageView groupImage;
	private TextView groupNameView;
	private TextView descriptionView;
	private TextView memberCountView;
	/**
	 * Display names built in onCreate in member order, with "No Name" used for any member whose
	 * name is blank.
	 */
	private ArrayList<String> memberNames = new ArrayList<String>();
	private ArrayList<GroupMemberInfo> members = new ArrayList<GroupMemberInfo>();
	private String groupId;
	private String groupName = "";
	/**
	 * Edge length in pixels of the square group image: one sixth of the screen width, so a 1080 px
	 * wide screen gives 180.
	 */
	private int thumbnailSize;
	private LinearLayout headerLayout;
	private GroupMembersAdapter adapter;
	/**
	 * When true, navigateBack only finishes and never brings a home screen forward, even if
	 * fromNotification is set.
	 */
	private Boolean fromContactView = false;
    private Boolean fromNotification = false;
    private MenuItem enableItem;
	
	public static SixDegreezApplication getApp(ChatMembers a){
		return a.app;
	}
	public static AppPreferences getUser(ChatMembers a){
		return a.user;
	}
	public static ContactImageLoader getImageLoader(ChatMembers a){
		return a.imageLoader;
	}
	public static void setGroup(ChatMembers a,AccountInfo group){
		a.group=group;
	}
	public static AccountInfo getGroup(ChatMembers a){
		return a.group;
	}
	public static ListView getMembersList(ChatMembers a){
		return a.membersList;
	}
	public static TextView getMemberCountView(ChatMembers a){
		return a.memberCountView;
	}
	public static void setMembers(ChatMembers a,ArrayList<GroupMemberInfo> members){
		a.members=members;
	}
	public static ArrayList<GroupMemberInfo> getMembers(ChatMembers a){
		return a.members;
	}
	public static String getGroupId(ChatMembers a){
		return a.groupId;
	}
	/**
	 * Member that the context-menu actions target; it is set from outside through setUuid before a
	 * long-press menu is used.
	 */
	private String uuid;
	public static void setUuid(ChatMembers a,String uuid){
		a.uuid=uuid;
	}
	public static String getUuid(ChatMembers a){
		return a.uuid;
	}
	public static String getGroupName(ChatMembers a){
		return a.groupName;
	}
	public static GroupMembersAdapter getAdapter(ChatMembers a){
		return a.adapter;
	}
	public static Boolean getFromNotification(ChatMembers a){
        return a.fromNotification;
    }
	/**
	 * Looked up once in onCreate; it decides whether the delete item is enabled and whether the
	 * context menu gets any items.
	 */
	private Boolean isAdmin = false;
	public static Boolean getIsAdmin(ChatMembers a){
		return a.isAdmin;
	}
	
	private LoadingDialog loadingDialog;

	@Override
	public final void showLoadingDialog() {
	    // Creates a dialog object if none exists, then, unless the activity is finishing, replaces
	    // it with the instance returned by LoadingDialog.show with empty title and message.
	    if (loadingDialog == null)
	        loadingDialog = new LoadingDialog(this);
	    if (!this.isFinishing())
	        loadingDialog = LoadingDialog.show(this, "", "");
	}
	
	@Override
	public final void dismissLoadingDialog() {
	    // The dialog is dismissed only while the activity is not finishing and the dialog is
	    // showing.
	    if (!this.isFinishing()){
	        if (loadingDialog != null && loadingDialog.isShowing()) {
	        	loadingDialog.dismiss();
	        }
	    }
	    // The field is cleared in every case, so the next showLoadingDialog starts from a fresh
	    // instance.
	    loadingDialog = null;
	}
	
	@Override
    public void onBackPressed() {
		navigateBack();
    }
	
	private void navigateBack() {
		// A home screen is brought forward only when the screen was opened from a notification and
		// not from the contact view; in every case the activity then finishes with the cancel
		// animation.
		if(!fromContactView){
			if(fromNotification){
				SharedPreferences settings=getSharedPreferences("co.selbera.sixdegreez", 0);
				// The stored launch type picks the home screen, and a missing value counts as
				// "Store".
				String currentLaunch=settings.getString("currentLaunchType", "Store");
				if(currentLaunch.equalsIgnoreCase("Store")){
					Intent home=new Intent(ChatMembers.this, MainActivityStore.class);
					// REORDER_TO_FRONT brings an existing instance of the home activity forward
					// instead of stacking a new one.
					home.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					home.putExtra("FROM_NOTIFICATION", true);
					startActivity(home);
				}
				else{
					Intent home=new Intent(ChatMembers.this, ContactsActivityAlias.class);
					home.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					home.putExtra("FROM_NOTIFICATION", true);
					startActivity(home);
				}
			}
		}
		this.finish();
		overridePendingTransition(R.anim.cancel_exit, R.anim.cancel_enter);
	}

	/**
	 * Background threads call this to have the open group lists reload, because views may only be
	 * touched on the UI thread.
	 */
	public static void runOnUi(ChatMembers a) {
		// View updates must happen on the UI thread, so the refresher is posted rather than run on
		// the calling thread.
		a.runOnUiThread(new ChatMembersRefresher(a));
	}
	
	protected void onRestart(){
	    super.onRestart();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The inflated layout is wrapped in a gesture overlay so that a swipe anywhere on the
	    // screen reaches onGesturePerformed.
	    GestureOverlayView gestureOverlayView = new GestureOverlayView(this);
        View inflate = getLayoutInflater().inflate(R.layout.chat_members, null);
        gestureOverlayView.addView(inflate);
        // Transparent stroke colours keep the drawn gesture invisible to the user.
        gestureOverlayView.setUncertainGestureColor(Color.TRANSPARENT);
        gestureOverlayView.setGestureColor(Color.TRANSPARENT);
        gestureOverlayView.addOnGesturePerformedListener(this);
        gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if (!gestureLibrary.load()) {
            setContentView(R.layout.chat_members);
        }
        setContentView(gestureOverlayView);
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    // Integer division by 6: for example, 720 px gives 120 and 1081 px gives 180.
	    this.thumbnailSize = (1 * metrics.widthPixels) / 6;
	    app = ((SixDegreezApplication) getApplication());
	    user = this.app.getSessionHelper();
	    Bundle extras=getIntent().getExtras();
		// Without extras, groupId, group and the admin flag keep their defaults and no member list
		// is loaded.
		if(extras!=null){
	    	groupId=extras.getString("GROUP_ID");
	    	group=this.app.getGroupById(groupId);
	    	groupName=group.getName();
	    	fromContactView=extras.getBoolean("FROM_CONTACTVIEW");
	    	if(extras.containsKey("FROM_NOTIFICATION")){
	    		fromNotification=extras.getBoolean("FROM_NOTIFICATION");
	    	}
	    	// Admin status is looked up from the signed-in user's getLastName value and the group
	    	// id.
	    	this.isAdmin = this.app.isGroupAdmin(user.getLastName(),groupId);
	    }
		imageLoader=new ContactImageLoader(this);
		imageLoader.setPlaceholder(R.drawable.placeholder);
		imageLoader.initialize(this);
		ActionBar actionBar=getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(groupName);
		groupNameView = (TextView) findViewById(R.id.group_name);
		descriptionView = (TextView) findViewById(R.id.group_description);
		memberCountView = (TextView) findViewById(R.id.member_count);
	    groupImage = (ImageView) findViewById(R.id.group_image);
	    groupImage.getLayoutParams().height = this.thumbnailSize;
	    groupImage.getLayoutParams().width = this.thumbnailSize;
	    headerLayout = (LinearLayout) findViewById(R.id.header);
		// Tapping anywhere in the header goes to GroupSettingsClickListener.
		headerLayout.setOnClickListener(new GroupSettingsClickListener(this));
		membersList=(ListView) findViewById(R.id.list);
		// Registering the list makes a long press on a member open onCreateContextMenu.
		this.registerForContextMenu(this.membersList);
		if(!StringUtils.isBlank(groupId)){
			members=app.getGroupMembers(groupId);
			// A null result means the members are unavailable: a toast is shown and navigateBack
			// finishes the activity, while the rest of onCreate still runs before it closes.
			if(members!=null){
				for(GroupMemberInfo member:members){
					if(StringUtils.isBlank(member.name)){
					 memberNames.add("No Name");
					}
					else{
						memberNames.add(member.name);
					}
				}
			}
			else{
				Toast.makeText(this, getResources().getString(R.string.unverified_string), Toast.LENGTH_SHORT).show();
				navigateBack();
			}
		}
		// The adapter is given the activity and the application rather than a list; the member
		// list is reachable through the static getMembers accessor.
		adapter=new GroupMembersAdapter(this,app);
		membersList.setAdapter(adapter);
	    updateHeader();
	}
	
	public final void updateHeader(){
		// The image address is a string resource prefix followed by the group id, so a prefix P
		// and id 42 give P42.
		String imageUrl=app.getResources().getString(R.string.required)+groupId;
		groupImage.setScaleType(ScaleType.CENTER_CROP);
		imageLoader.loadImage(imageUrl,groupImage, 0, 1);
		groupNameView.setText(group.getName());
		// The description is parsed as HTML: a resource string followed by the group's formatted
		// timestamp.
		descriptionView.setText(Html.fromHtml(getResources().getString(R.string.none_string)+SixDegreezApplication.formatTimestamp(group.getTimestamp())));
		// For a group of three the label reads "Members(3)".
		memberCountView.setText("Members("+group.getMemberCount()+")");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.chat_members, menu);
		menu.findItem(R.id.chat_members).setVisible(false);
		menu.findItem(R.id.member_filter).setVisible(false);
		menu.findItem(R.id.chat_lookup).setVisible(false);
		menu.findItem(R.id.chat_group_profile).setVisible(false);
	    enableItem=menu.findItem(R.id.group_delete);
	    if(enableItem!=null){
	    	if(isAdmin){
	    		enableItem.setEnabled(true);
	    	}
	    	else{
	    		enableItem.setEnabled(false);
	    	}
	    }
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean res = true;
	    // Unjoin and delete each show the loading dialog first and then start a worker thread with
	    // this activity and the group id, so this method returns before the work ends.
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	navigateBack();
	      break;
	    case R.id.group_unjoin:
	    	showLoadingDialog();
	    	new UnjoinGroupThread(this,groupId).start();
	      break;
	    case R.id.group_delete:
	    	showLoadingDialog();
	    	new DeleteGroupThread(this,groupId).start();
	      break;
	    default:
	      res = super.onOptionsItemSelected(item);
	      break;
	    }
	    return res;
	  }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, 
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		// Non-admins get an empty menu; admins get item 1 (view profile) and item 2 (remove), and
		// item 2 is left out when uuid equals the signed-in user's value, so an admin cannot
		// remove themselves.
		if(this.isAdmin){
			menu.add(Menu.NONE, 1, 1, getResources().getString(R.string.membercontextmenuviewprofile));
			if(!this.user.getLastName().equalsIgnoreCase(this.uuid)){
				menu.add(Menu.NONE, 2, 2, "Remove from Group");
			}
		}
	 }
	
	@Override
	 public boolean onContextItemSelected(MenuItem item) {
		boolean res = true;
		switch (item.getItemId()) {
			// The member profile opens with the group id and uuid, and this screen finishes, so
			// going back from the profile does not return here.
			case 1:
				Intent gProfile=new Intent(this,GroupMemberView.class);
				gProfile.putExtra("GROUP_ID", groupId);
			    gProfile.putExtra("UUID", uuid);
			    startActivity(gProfile);
			    overridePendingTransition(R.anim.next_enter, R.anim.next_exit);
			    this.finish();
			break;
			case 2:
				showLoadingDialog();
				new DeleteGroupMemberThread(ChatMembers.this,groupId,uuid).start();
			break;
			default:
		      res = super.onContextItemSelected(item);
		    break;
		}
	    return res;
	}

	@Override
	public void onGesturePerformed(GestureOverlayView gestureView, Gesture gesture) {
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
	    for (Prediction prediction : predictions) {
	        if (prediction.score > 1.0) {
	        	if(prediction.name.equals("right")){
	        		navigateBack();
	        	}
	        }
	    }
	}

	/**
	 * The adapter is told its data changed and the header is rebuilt from the current group
	 * object.
	 */
	public final void refreshView(){
		adapter.notifyDataSetChanged();
		updateHeader();
	}
}
