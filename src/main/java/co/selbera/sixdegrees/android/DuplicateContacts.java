/*
 * Walks the user through groups of duplicate contacts one at a time. onCreate wires the merge,
 * delete, next and previous buttons to listener objects and, given a non-blank XML extra, starts
 * DuplicateLoadTask. Those tasks and listeners reach the activity's private state through the
 * static accessors, chiefly pendingNumbers2 with currentIndex and currentNumber, which mark the
 * group on screen. Selection changes in DuplicateContactsFragment arrive at onRefresh and onClear,
 * which drive an action mode and the delete and merge buttons. Back, the home arrow and running
 * out of groups all leave through returnToMain, which starts a sync first.
 */
package co.selbera.sixdegrees.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActionModeCallback;
import unnamed.BaseContacts;
import unnamed.DeleteDuplicatesClickListener;
import unnamed.DuplicateContactsFragment;
import unnamed.DuplicateLoadTask;
import unnamed.EmptyCheckClickListener;
import unnamed.LoadingDialog;
import unnamed.MergeDuplicatesClickListener;
import unnamed.NavigateDuplicatesTask;
import unnamed.NextDuplicateClickListener;
import unnamed.PreviousDuplicateClickListener;
import unnamed.RefreshClickListener;
import unnamed.SelectionCallback;
import unnamed.SyncClickListener2;
import unnamed.TagReleaseClickListener;
import unnamed.ThreeButtonDialog;

public class DuplicateContacts extends BaseActivity implements SelectionCallback {

    private SixDegreezApplication app;
    /**
     * Holds the DuplicateContactsFragment set by setPendingNumbers and returned by
     * getContactsFragment; the list of numbers is pendingNumbers2.
     */
    private DuplicateContactsFragment pendingNumbers;

    private FrameLayout contactsFragment;
    private LinearLayout selectionBar;
    private RelativeLayout contentLayout;
    private TextView statusText;

    /**
     * Numbers of the duplicate groups still to review; currentIndex points into it and
     * currentNumber holds the entry at that index. getPendingNumbers hands out this same list, so
     * outside code edits it in place.
     */
    private ArrayList<String> pendingNumbers2 = new ArrayList<String>();
    /**
     * Numbers produced by mergeDuplicates; setMergedNumbers can also replace the whole list.
     */
    private ArrayList<String> mergedNumbers = new ArrayList<String>();
    /**
     * Handed out as the live map by getContactIdMap; nothing in this class writes it.
     */
    private HashMap<String, String> contactIdMap = new HashMap<String, String>();
    /** Raw ids found gone while loading, and every id set aside as not a duplicate. */
    private ArrayList<String> ignoredRawIds = new ArrayList<String>();
    /**
     * Only grows, through addIgnoredIds.
     */
    private ArrayList<String> ignoredIds = new ArrayList<String>();

    /**
     * Non-null while the selection action mode runs: onRefresh starts it, onClear finishes it once
     * the selection is empty, and clearActionMode only drops the reference.
     */
    private ActionMode actionMode;

    private String currentNumber;
    private int currentIndex;
    private LoadingDialog loadingDialog;
    /**
     * Set only when the FROM_NOTIFICATION extra is present; returnToMain uses it to decide whether
     * a main screen is launched before finishing.
     */
    private Boolean fromNotification = false;

    private ImageView skipButton;
    private ImageView previewButton;
    private ImageView deleteButton;
    private ImageView mergeButton;

    @Override
    public void onBackPressed() {
        // Back does not call super; returnToMain does the closing, so every back press also starts
        // a sync.
        returnToMain();
    }


    private void returnToMain() {
        // The sync starts before any navigation, on every exit path.
        app.startSync();
        if(fromNotification){
            // App is launched from a notification
            String launchType = getSharedPreferences("co.selbera.sixdegreez", 0).getString("currentLaunchType", "Store");
            if (launchType.equalsIgnoreCase("Store")) {
                Intent intent = new Intent(this,MainActivityStore.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("FROM_NOTIFICATION",true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this,ContactsActivityAlias.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("FROM_NOTIFICATION",true);
                startActivity(intent);
            }
        }
        // The check keeps a second call, for example back pressed after the last group already
        // closed the screen, from finishing and animating twice.
        if(!isFinishing()){
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    public static SixDegreezApplication getApp(DuplicateContacts duplicateContacts) {
        return duplicateContacts.app;
    }

    @Override
    public final void dismissLoadingDialog() {
        if (!isFinishing() && loadingDialog!=null &&
                loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog=null;
    }

    @Override
    public final void showLoadingDialog() {
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this);
        }
        // Nothing is shown once the activity is finishing.
        if (!this.isFinishing()){
            loadingDialog=LoadingDialog.create(this, "", "");
        }
    }

    /**
     * currentIndex is an int, so this removes by position, not by value, and it must be a valid
     * index. Next it tries currentIndex of the shortened list, where the following entry has
     * moved, then currentIndex - 1. For
     * example, one entry at index 0 leaves an empty list, neither branch applies, and the screen
     * closes.
     */
    public static void removeCurrentAndShowNext(DuplicateContacts duplicateContacts) {
        duplicateContacts.pendingNumbers2.remove(duplicateContacts.currentIndex);
        // Show next duplicate in the available list
        Boolean enableButtons = false;
        if(duplicateContacts.currentIndex < duplicateContacts.pendingNumbers2.size()){
            duplicateContacts.currentNumber = duplicateContacts.pendingNumbers2.get(duplicateContacts.currentIndex);
            enableButtons = true;
        }else if(duplicateContacts.currentIndex - 1 >= 0){
            duplicateContacts.currentIndex =  duplicateContacts.currentIndex - 1;
            duplicateContacts.currentNumber = duplicateContacts.pendingNumbers2.get(duplicateContacts.currentIndex);
            enableButtons = true;
        }else{
            //No more duplicates
            duplicateContacts.returnToMain();
        }
        // The loading dialog goes up before NavigateDuplicatesTask runs, after currentIndex and
        // currentNumber point at a remaining entry; when the list ran out, returnToMain has
        // already closed the screen and no task starts.
        if(enableButtons){
            duplicateContacts.showLoadingDialog();
            new NavigateDuplicatesTask(duplicateContacts, (byte) 0).execute();
        }

    }

    private void setSelectionMode(Boolean isInSelectionMode){
        // Looks the fragment up each time; with none attached the toggle does nothing.
        DuplicateContactsFragment contactsFragment = (DuplicateContactsFragment) this.getSupportFragmentManager().findFragmentById(R.id.duplicate_contacts);
        if(contactsFragment != null){
            contactsFragment.selectContacts(isInSelectionMode);
        }

    }

    public static void clearActionMode(DuplicateContacts duplicateContacts, ActionMode mode) {
        // Only drops the stored reference; it does not finish the mode.
        duplicateContacts.actionMode = null;
    }

    public static ActionMode getActionMode(DuplicateContacts duplicateContacts) {
        return duplicateContacts.actionMode;
    }

    public static void storeMergedKeys(DuplicateContacts duplicateContacts,HashMap<String, String> mergedMap) {
        // Only the keys of mergedMap are used: the key set is copied into a fresh list for each
        // call, first for deleteRawContacts and then for deleteLuids.
        SixDegreezApplication.deleteRawContacts(new ArrayList<String>(mergedMap.keySet()));
        SixDegreezApplication.deleteLuids(new ArrayList<String>(mergedMap.keySet()));
    }

    public static void showMergeDialog(DuplicateContacts duplicateContacts, String number, String message, ArrayList<String> contactIds) {
        // A single OK button whose listener carries the contact ids.
        SyncClickListener2 listener = new SyncClickListener2(duplicateContacts,contactIds);
        ThreeButtonDialog dialog = new ThreeButtonDialog(duplicateContacts,number,message,duplicateContacts.getResources().getString(R.string.ok), listener, null, null, null, null);
        dialog.show();
    }

    public static void showInfoDialog(DuplicateContacts duplicateContacts, String number, String message) {
        EmptyCheckClickListener listener = new EmptyCheckClickListener(duplicateContacts);
        ThreeButtonDialog dialog = new ThreeButtonDialog(duplicateContacts,number,message,duplicateContacts.getResources().getString(R.string.ok), listener, null, null, null, null);
        dialog.show();
    }

    public static void showConfirmDialog(DuplicateContacts duplicateContacts, String number, String message) {
        // Yes goes to RefreshClickListener and No to TagReleaseClickListener; the third button
        // slot stays empty.
        RefreshClickListener listener = new RefreshClickListener(duplicateContacts);
        TagReleaseClickListener listener2 = new TagReleaseClickListener(duplicateContacts);
        ThreeButtonDialog dialog = new ThreeButtonDialog(duplicateContacts,number,message,duplicateContacts.getResources().getString(R.string.yes), listener, duplicateContacts.getResources().getString(R.string.no), listener2, null, null);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below.
        setContentView(R.layout.duplicate_contacts);

        app = (SixDegreezApplication) DuplicateContacts.this.getApplication();
        app.trackScreenView("DeleteDuplicates");
        ActionBar actionBar = DuplicateContacts.this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.title_duplicate_contacts));
        app.setActionBarIcon(actionBar);

        statusText = (TextView)findViewById(R.id.statusText);
        contactsFragment = (FrameLayout)findViewById(R.id.duplicate_contacts);
        selectionBar = (LinearLayout)findViewById(R.id.selectionBar);
        // The selection bar starts hidden; onRefresh shows it and hides the content when a
        // selection first starts the action mode.
        selectionBar.setVisibility(View.GONE);
        contentLayout = (RelativeLayout)findViewById(R.id.contentLayout);

        // Each button gets its own listener object holding this activity; merge and delete are
        // disabled by onCreateOptionsMenu until a selection enables them.
        mergeButton = (ImageView)findViewById(R.id.mergeButton);
        mergeButton.setOnClickListener(new MergeDuplicatesClickListener(this));

        deleteButton = (ImageView)findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(new DeleteDuplicatesClickListener(this));

        skipButton = (ImageView)findViewById(R.id.skipButton);
        skipButton.setOnClickListener(new NextDuplicateClickListener(this));

        previewButton = (ImageView)findViewById(R.id.previewButton);
        previewButton.setOnClickListener(new PreviousDuplicateClickListener(this));

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            String xml = extras.getString("XML");
            // DuplicateLoadTask runs only for a non-blank XML extra; without one, pendingNumbers2
            // stays empty.
            if(!BaseContacts.isBlank(xml)){
                DuplicateLoadTask task = new DuplicateLoadTask(this,xml);
                task.execute();
             }
            // Read only when the key is present, so fromNotification otherwise keeps false.
            if(extras.containsKey("FROM_NOTIFICATION")){
                this.fromNotification = extras.getBoolean("FROM_NOTIFICATION");
            }
        }
    }

    public static FrameLayout getFragmentContainer(DuplicateContacts duplicateContacts) {
        return duplicateContacts.contactsFragment;
    }

    /**
     * These static accessors hand out the field itself rather than a copy, so tasks and listeners
     * share state with the activity.
     */
    public static ArrayList getPendingNumbers(DuplicateContacts duplicateContacts) {
        return duplicateContacts.pendingNumbers2;
    }

    public static void setCurrentNumber(DuplicateContacts duplicateContacts,String currentNumber) {
        duplicateContacts.currentNumber = currentNumber;
    }

    public static HashMap getContactIdMap(DuplicateContacts duplicateContacts) {
        return duplicateContacts.contactIdMap;
    }

    public static void setPendingNumbers(DuplicateContacts duplicateContacts,DuplicateContactsFragment pendingNumbers) {
        duplicateContacts.pendingNumbers = pendingNumbers;
    }

    public static DuplicateContactsFragment getContactsFragment(DuplicateContacts duplicateContacts) {
        return duplicateContacts.pendingNumbers;
    }

    public static void setCurrentIndex(DuplicateContacts duplicateContacts,int currentIndex) {
        duplicateContacts.currentIndex = currentIndex;
    }

    public static String getCurrentNumber(DuplicateContacts duplicateContacts) {
        return duplicateContacts.currentNumber;
    }

    public static void setMergedNumbers(DuplicateContacts duplicateContacts,ArrayList<String> mergedNumbers) {
        duplicateContacts.mergedNumbers = mergedNumbers;
    }

    public static ArrayList getMergedNumbers(DuplicateContacts duplicateContacts) {
        return duplicateContacts.mergedNumbers;
    }

    public static int getCurrentIndex(DuplicateContacts duplicateContacts) {
        return duplicateContacts.currentIndex;
    }

    public static ImageView getSkipButton(DuplicateContacts duplicateContacts) {
        return duplicateContacts.skipButton;
    }

    public static ImageView getPreviewButton(DuplicateContacts duplicateContacts) {
        return duplicateContacts.previewButton;
    }

    public static LinearLayout getSelectionBar(DuplicateContacts duplicateContacts) {
        return duplicateContacts.selectionBar;
    }

    public static RelativeLayout getContentLayout(DuplicateContacts duplicateContacts) {
        return duplicateContacts.contentLayout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both action buttons are disabled whenever the menu is created, before any selection
        // exists.
        setDeleteEnabled(false);
        setMergeEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                returnToMain();
                retValue = true;
                break;
            case R.id.selection:
                // The selection item toggles: its checked state and icon flip together, and the
                // new state goes to the fragment through setSelectionMode.
                if(item.isChecked()){
                    item.setChecked(false);
                    item.setIcon(this.getResources().getDrawable(R.drawable.ic_selection_off));
                    setSelectionMode(false);
                }else{
                    item.setChecked(true);
                    item.setIcon(this.getResources().getDrawable(R.drawable.ic_selection_on));
                    setSelectionMode(true);
                }
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }


    public static TextView getStatusText(DuplicateContacts duplicateContacts) {
        return duplicateContacts.statusText;
    }

    public static void finishScreen(DuplicateContacts duplicateContacts) {
        duplicateContacts.returnToMain();
    }

    @Override
    public final void onRefresh() {
        // Relies on the fragment being attached in R.id.duplicate_contacts; a null result would
        // throw at getSelectedIds.
        DuplicateContactsFragment contactsFragment = (DuplicateContactsFragment) getSupportFragmentManager().findFragmentById(R.id.duplicate_contacts);
        ArrayList<String> selectedIds = contactsFragment.getSelectedIds();
        if(!selectedIds.isEmpty()){

            // The first non-empty selection starts the action mode and swaps the content for the
            // selection bar; later calls only update the title.
            if(actionMode == null){
                actionMode = startSupportActionMode(new ActionModeCallback(this));
                selectionBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.INVISIBLE);
            }
            actionMode.setTitle(selectedIds.size()+" selected");
            setDeleteEnabled(true);
            // Delete needs one selected contact and merge at least two: 1 selected enables delete
            // only, 3 selected enable both.
            if(selectedIds.size() >= 2){
                setMergeEnabled(true);
            }else{
                setMergeEnabled(false);
            }
        }else{
            // An empty selection disables both buttons but leaves a running action mode alone;
            // onClear ends it.
            setDeleteEnabled(false);
            setMergeEnabled(false);
        }
    }

    @Override
    public final void onClear() {
        DuplicateContactsFragment contactsFragment = (DuplicateContactsFragment) getSupportFragmentManager().findFragmentById(R.id.duplicate_contacts);
        ArrayList<String> selectedIds = contactsFragment.getSelectedIds();
        if(!selectedIds.isEmpty()){
            setDeleteEnabled(true);
            if(selectedIds.size() >= 2){
                setMergeEnabled(true);
            }else{
                setMergeEnabled(false);
            }
        }else{
            setDeleteEnabled(false);
            setMergeEnabled(false);
        }
        // Ends the action mode once nothing is selected; otherwise the title shows the new count.
        if(selectedIds.isEmpty() && actionMode != null) {
            actionMode.finish();
            actionMode = null;
        } else {
            if(!selectedIds.isEmpty() && actionMode != null) {
                actionMode.setTitle(selectedIds.size()+" selected");
            }
        }
    }

    public static void setDeleteEnabledFor(DuplicateContacts duplicateContacts, Boolean enabled) {
        duplicateContacts.setDeleteEnabled(enabled);
    }

    private void setDeleteEnabled(Boolean enabled) {
        // Buttons are null until onCreate finds them, so earlier calls are ignored. A disabled
        // button is dimmed to half opacity, and a null Boolean would throw when unboxed.
        if(deleteButton != null){
            deleteButton.setEnabled(enabled);
            if(enabled){
                app.applyAlpha(1.0f, deleteButton);
            }else{
                app.applyAlpha(0.5f, deleteButton);
            }
        }
    }

    public static void setMergeEnabledFor(DuplicateContacts duplicateContacts, Boolean enabled) {
        duplicateContacts.setMergeEnabled(enabled);
    }

    private void setMergeEnabled(Boolean enabled) {
        if(mergeButton != null){
            // Same enable and dimming rules as setDeleteEnabled.
            mergeButton.setEnabled(enabled);
            if(enabled){
                app.applyAlpha(1.0f, mergeButton);
            }else{
                app.applyAlpha(0.5f, mergeButton);
            }
        }
    }
    public static void mergeDuplicates(DuplicateContacts duplicateContacts, ArrayList<String> checkedIds) {
        // Fewer than two ids do nothing. The ids are folded from the left: each merge result
        // becomes the first contact for the next id, so [a, b, c] merges a with b, then that
        // result with c, for n - 1 merges in all.
        if(checkedIds.size() > 1){
            String firstContact = checkedIds.get(0);
            String secondContact = checkedIds.get(1);
            //Start at index 2
            int index = 2;
            while(true) {
                String mergedNumber = duplicateContacts.app.mergeContacts(firstContact,secondContact);
                if(!BaseContacts.isBlank(mergedNumber)){
                    // For a non-blank result, each input that differs from the result leaves
                    // mergedNumbers and the result is added once; an input equal to the result
                    // stays.
                    if(!BaseContacts.isBlank(mergedNumber) && !mergedNumber.equals(firstContact)){
                        duplicateContacts.mergedNumbers.remove(firstContact);
                    }
                    if(!BaseContacts.isBlank(mergedNumber) && !mergedNumber.equals(secondContact)){
                        duplicateContacts.mergedNumbers.remove(secondContact);
                    }
                    if(!BaseContacts.isBlank(mergedNumber) && !duplicateContacts.mergedNumbers.contains(mergedNumber)){
                        duplicateContacts.mergedNumbers.add(mergedNumber);
                    }
                }else{
                    // Nothing merged: keep merging into the current first contact
                    mergedNumber = firstContact;
                }
                // With [a, b], index 2 is not below size 2, index becomes 3, which exceeds 2, and
                // the loop stops after one merge. With [a, b, c], secondContact becomes c and
                // index 3 does not exceed 3, so a second merge runs before index 4 ends it.
                if(index < checkedIds.size()){
                    secondContact= checkedIds.get(index);
                }
                index = index + 1;
                if(index > checkedIds.size())
                    break;
                firstContact = mergedNumber;
            }
        }

    }

    public static ArrayList<String> getIgnoredRawIds(DuplicateContacts duplicateContacts) {
        return duplicateContacts.ignoredRawIds;
    }

    public static void addIgnoredIds(DuplicateContacts duplicateContacts, ArrayList<String> ids) {
        // Appends without checking for ids already present.
        duplicateContacts.ignoredIds.addAll(ids);
    }

    public static void setAllSelected(DuplicateContacts duplicateContacts, boolean selected) {
        // Select-all goes through the same fragment toggle as the selection menu item.
        duplicateContacts.setSelectionMode(selected);
    }

    /**
     * With no selection change pending, delete and merge have nothing to act on and are turned
     * off; a pending change turns them on until onRefresh sets them from the selection.
     */
    public static void setSelectionChanged(DuplicateContacts duplicateContacts, boolean changed) {
        duplicateContacts.setDeleteEnabled(changed);
        duplicateContacts.setMergeEnabled(changed);
    }

    public static void showNoDuplicatesFound(DuplicateContacts duplicateContacts) {
        // Title and message come from string resources; showInfoDialog attaches
        // EmptyCheckClickListener to its OK button.
        showInfoDialog(duplicateContacts, duplicateContacts.getResources().getString(R.string.txt_sup),
                duplicateContacts.getResources().getString(R.string.no_duplicates_found));
    }

    /**
     * After contacts changed: the groups are checked again, and any whose contacts are gone are
     * dropped.
     */
    public final void refreshList() {
        // With an empty list no dialog or task starts.
        if (!pendingNumbers2.isEmpty()) {
            showLoadingDialog();
            new NavigateDuplicatesTask(this, (byte) 0).execute();
        }
    }
}
