/*
 * Lets the user pick contacts from a searchable list wrapped in a gesture overlay. The picks then
 * either create a new chatroom (picker type 2, the default) or go as an invite to an existing
 * group (types 1 and 3). onCreate reads the intent extras, puts a ContactsListFragment into
 * R.id.contacts_fragment and wires the search field. The fragment reports selection changes
 * through onRefresh and onClear, which keep the subtitle count and the save action in step. Saving
 * starts a CreateGroupThread with the current user plus the picks, or serializes a GroupInvite
 * document for an InviteThread. handleGroupCreated stores the server's group result locally and
 * closes the picker.
 */
package co.selbera.sixdegrees.android;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.utils.CustomEditText;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

import unnamed.ContactsListFragment;
import unnamed.GroupInfo;
import unnamed.GroupMember;
import unnamed.GroupSearchEditorActionListener;
import unnamed.GroupSearchTextWatcher;
import unnamed.CreateGroupThread;
import unnamed.InviteThread;
import unnamed.BaseContacts;
import unnamed.AppSettings;
import unnamed.ContactImageLoader;
import unnamed.LoadingDialog;
import unnamed.SelectionCallback;
import unnamed.VCard;

/**
 * Serves as both the listener for its own gesture overlay and the SelectionCallback handed to the
 * list fragment, so swipes and selection events arrive at the same instance.
 */
public class GroupMemberPicker extends BaseActivity implements
        GestureOverlayView.OnGesturePerformedListener, SelectionCallback {

    /**
     * Set from findViewById after the content view is in place; when it is null, no list fragment
     * is added at all.
     */
    private FrameLayout frameLayout;
    /**
     * Loaded from R.raw.gestures in onCreate; onGesturePerformed matches every performed gesture
     * against it.
     */
    private GestureLibrary groupLibrary;
    /**
     * At most one dialog is held: showLoadingDialog dismisses a showing one before replacing it,
     * and dismissLoadingDialog always clears the reference.
     */
    private LoadingDialog loadingDialog;
    private ActionBar actionBar;
    /**
     * Created in onCreate with the contact photo placeholder and initialized with this activity.
     */
    private ContactImageLoader draftMenu;
    /**
     * Both are set in onCreate, the account from the application's session helper; they supply
     * group contact ids, member names, the user's profile vCard and uuid.
     */
    private SixDegreezApplication app;
    private AppSettings account;
    private CustomEditText searchField;

    /**
     * Written and read only through the static accessors below; no method in this class touches it
     * directly.
     */
    private String memberList;
    /**
     * Comes from the GROUP_ID extra. It stays null for a new chatroom until handleGroupCreated
     * stores the id the server returned.
     */
    private String groupId;
    private MenuItem saveItem;
    /**
     * Forwarded to GroupMembers only when true.
     */
    private Boolean fromNotification = false;
    /**
     * Defaults to 2, but whenever any extras exist it is overwritten by getInt("picker_Type"),
     * which gives 0 when that key is absent. Type 0 matches no case in onCreate or on save, so no
     * member list is passed and saving sends nothing.
     */
    private int pickerType = 2;

    /**
     * These static accessors take the activity as an explicit argument so code holding an instance
     * can reach its private fields and goBack.
     */
    public static SixDegreezApplication getApp(GroupMemberPicker o){
      return o.app;
    }

    public static AppSettings getAccount(GroupMemberPicker o){
      return o.account;
    }

    public static CustomEditText getSearchField(GroupMemberPicker o){
      return o.searchField;
    }

    public static void setMemberList(GroupMemberPicker o, String p1 ){
      o.memberList = p1;
      return;
    }

    public static String getMemberList(GroupMemberPicker o){
      return o.memberList;
    }

    public static String getGroupId(GroupMemberPicker o){
      return o.groupId;
    }

    @Override
    public void onBackPressed() {
      // super finishes the activity first, and then goBack runs, so for type 1 the back key still
      // opens the group's member screen.
      super.onBackPressed();
      this.goBack();
      
    }

    public static void goBack(GroupMemberPicker o){
      o.goBack();
      return;
    }

    // Picker type 1 returns to the group's member list, every other type just closes.
    private void goBack() {
      // The transition call follows finish() on both paths so that it applies to this activity's
      // exit animation.
      if(this.pickerType != 1) {
            this.finish();
            this.overridePendingTransition(
                    R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            // GroupMembers gets the same GROUP_ID back, so the screen it shows is for the group
            // this picker was editing.
            final Intent i = new Intent(
                    this, GroupMembers.class);
            i.putExtra(
                    "GROUP_ID", this.groupId);
            if (this.fromNotification)
                i.putExtra(
                        "FROM_NOTIFICATION", this.fromNotification);
            this.startActivity(i);
            this.finish();
            this.overridePendingTransition(
                    R.anim.slide_in_left, R.anim.slide_out_right);
        }
      return;

    }

    @Override
    protected void onResume() {
        super.onResume();
        
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = this.getIntent().getExtras();
        // Without extras every field keeps its default, so the picker opens as type 2 with no
        // group id.
        if (extras != null) {
            if (extras.containsKey("FROM_NOTIFICATION"))
                this.fromNotification = extras.getBoolean(
                        "FROM_NOTIFICATION");
            if (extras.containsKey("GROUP_ID"))
                this.groupId = extras.getString(
                        "GROUP_ID");
            this.pickerType = extras.getInt(
                    "picker_Type");
        }
        // The inflated picker layout sits inside a gesture overlay, so swipes over the list reach
        // onGesturePerformed. Both stroke colours are 0, which is fully transparent, so the swipe
        // leaves no visible trail.
        final GestureOverlayView gestureOverlayView = new GestureOverlayView(
                this);
        final View inflate = this.getLayoutInflater()
                .inflate(R.layout.contact_picker_with_search, null);
        gestureOverlayView.addView(inflate);
        gestureOverlayView.setUncertainGestureColor(
            0);
        gestureOverlayView.setGestureColor(
            0);
        gestureOverlayView.addOnGesturePerformedListener(this);
        this.groupLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if (!this.groupLibrary.load()) {
            this.setContentView(
                    R.layout.contact_picker_with_search);
        }
        // The overlay becomes the content view whether or not the gesture library loaded.
        this.setContentView(gestureOverlayView);
        (this.draftMenu = new ContactImageLoader(
                this)).setPlaceholder(
                R.drawable.contact_photo_placeholder);
        this.draftMenu.initialize(this);
        this.app = (SixDegreezApplication) this.getApplication();
        this.account = this.app.getSessionHelper();
        this.actionBar = this.getSupportActionBar();
        // The subtitle starts at "0 selected", matching the empty selection; onRefresh and onClear
        // rewrite it as the selection changes.
        this.actionBar.setDisplayHomeAsUpEnabled(true);

        this.actionBar.setTitle(this.getResources().getString(R.string.title_select_contacts));
        this.actionBar.setSubtitle(
                "0 selected");
        this.frameLayout = (FrameLayout)this.findViewById(R.id.contacts_fragment);


        if (this.frameLayout != null) {
            String contactArray = "";
            String contactIds = "";
            // Types 1 and 3 pass the group's current contact ids by stripping the square brackets
            // from their string form. A printed list such as [a, b] becomes a, b; type 2 leaves
            // contactArray empty.
            switch(this.pickerType) {
                case 1:
                    contactIds = this.app.getGroupContactIds(this.groupId).toString();
                    contactArray = contactIds.replace("[", "").replace("]", "");
                    break;

                case 2:
                    break;
                case 3:
                    contactIds = this.app.getGroupContactIds(this.groupId).toString();
                    contactArray = contactIds.replace("[", "").replace("]", "");
                    break;
            }

            final ContactsListFragment contactsListFragment = new ContactsListFragment();
            final Bundle arguments = new Bundle();
            arguments.putInt("view_Type", 6);

            // MEMBER_LIST is added only when non-empty, so a new chatroom's fragment receives only
            // view_Type.
            if (!BaseContacts.isNullOrEmpty(contactArray)) {
                arguments.putString("MEMBER_LIST", contactArray);
            }
            
            contactsListFragment.setArguments(arguments);
            contactsListFragment.setListener(this);

            // commitAllowingStateLoss lets the fragment be added even after state has been saved,
            // at the cost of the transaction not being restored with that state.
            this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.contacts_fragment,
                      contactsListFragment)
                .commitAllowingStateLoss();
        }
        // The search field must exist in the inflated layout; both of its listeners are given this
        // activity.
        this.searchField = (CustomEditText)this.findViewById(
                R.id.search_field);
        this.searchField.setOnEditorActionListener(
                new GroupSearchEditorActionListener(
                        this));
        this.searchField.addTextChangedListener(new GroupSearchTextWatcher(
                this));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Save starts dimmed and disabled until a callback reports a selection, and the selection
        // toggle starts unchecked with the checkboxes hidden.
        this.getMenuInflater().inflate(
                R.menu.group_member_picker, menu);
        this.saveItem = menu.findItem(
                R.id.save);
        this.setSaveEnabled(
                Boolean.valueOf(false));
        menu.findItem(R.id.selection)
                .setChecked(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean onOptionsItemSelected = true;
        // Unmatched items fall to the superclass; every handled case below reports true.
        switch (menuItem.getItemId()) {
            default: {
                onOptionsItemSelected = super.onOptionsItemSelected(menuItem);
                break;
            }
            case android.R.id.home: {
                this.goBack();
                break;
            }
            case R.id.selection: {
                // The checked state of the menu item is the single record of whether checkboxes
                // are shown; each tap flips it, swaps the icon and tells the fragment.
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                    menuItem.setIcon(
                        this.getResources()
                                .getDrawable(
                                        R.drawable.ic_selection_off));
                    this.setCheckboxesVisible(
                        Boolean.valueOf(false));
                }
                else {
                    menuItem.setChecked(true);
                    menuItem.setIcon(
                        this.getResources()
                                .getDrawable(
                                        R.drawable.ic_selection_on));
                    this.setCheckboxesVisible(
                        Boolean.valueOf(true));
                }
                break;
            }
            case R.id.save: {
                // The ids are read from the fragment at tap time, so the save acts on exactly what
                // is checked now.
                final ArrayList<String> selectedIds = ((ContactsListFragment)this
                    .getSupportFragmentManager().findFragmentById(R.id.contacts_fragment))
                    .getSelectedIds();
                // With nothing selected no request is made, yet the tap still counts as handled.
                if (!selectedIds.isEmpty()) {
                    switch(this.pickerType){
                        case 2:
                            {
                                // New chatroom: the current user is added first as admin.
                                final ArrayList<GroupMember> list = new ArrayList<GroupMember>();
                                final VCard vCard = new VCard();
                                vCard.parseVCard(this.account.getProfileData());
                                final GroupMember groupMember = new GroupMember();
                                groupMember.displayName = vCard.getGivenName() + " " + vCard.getFamilyName();
                                groupMember.uuid = this.account.getUuid();
                                groupMember.admin = true;
                                list.add(groupMember);
                                // The group name lists every picked display name followed by a
                                // comma, then " You". Picks named A and B give "A,B, You", and the
                                // member count becomes 2 + 1 = 3 to include the current user.
                                String s = "";
                                for (final String s2 : selectedIds) {
                                    final String memberDisplayName = this.app.getMemberDisplayName(s2);
                                    s = s + memberDisplayName + ",";
                                    final GroupMember groupMember2 = new GroupMember();
                                    groupMember2.displayName = memberDisplayName;
                                    groupMember2.uuid = s2;
                                    groupMember2.admin = false;
                                    list.add(groupMember2);
                                }
                                final String string = s + " You";
                                final GroupInfo groupInfo = new GroupInfo();
                                groupInfo.setGroupName(string);
                                groupInfo.setDescription("");
                                groupInfo.setPrivacy(0);
                                groupInfo.setMemberCount(selectedIds.size() + 1);
                                groupInfo.setGroupType("chatroom");
                                // The picked ids are joined with commas, for example "u1,u2"; the
                                // thread receives them together with the user's vCard, the group
                                // info and the member list that starts with the admin.
                                new CreateGroupThread(this, TextUtils.join((CharSequence)",", (Iterable)selectedIds), vCard, groupInfo, list).start();
                                break;
                            }
                        case 3:
                        // Types 3 and 1 share the invite path, both sending the current group id.
                        case 1:

                            this.sendGroupInvite(selectedIds, this.groupId);
                            break;
                    }
                }
                onOptionsItemSelected = true;
                break;
            }
        }
        return onOptionsItemSelected;
    }
    
    /**
     * An alpha of 255 shows the icon fully opaque and 127 about half, so the disabled state is
     * visible. The null check covers calls made before the options menu exists.
     */
    private void setSaveEnabled(final Boolean b) {
        if (this.saveItem != null) {
            if (b) {
                this.saveItem.getIcon().setAlpha(
                        255);
                this.saveItem.setEnabled(
                        true);
            } else {
                this.saveItem.getIcon().setAlpha(
                        127);
                this.saveItem.setEnabled(
                        false);
            }
        }
    }

    
    private void setCheckboxesVisible(final Boolean b) {
        ((ContactsListFragment)this.getSupportFragmentManager()
             .findFragmentById(
                 R.id.contacts_fragment))
            .loadUniqueContactIds(b);
        
    }

    @Override
    public final void showLoadingDialog() {
        // Nothing is shown while the activity is finishing, so no dialog is attached to a closing
        // window. A dialog that is already showing is dismissed first so only one stays on screen.
        if (!this.isFinishing()) {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            this.loadingDialog = LoadingDialog.show(this, "", "");
        }
    }

    @Override
    public final void dismissLoadingDialog() {
        // The reference is cleared even when the activity is finishing, so a later
        // showLoadingDialog always starts fresh.
        if (!this.isFinishing() && this.loadingDialog != null) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        }
        this.loadingDialog = null;
    }

    // A confident "right" swipe acts like the back button.
    @Override
    public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {
        for (final Prediction prediction : this.groupLibrary.recognize(gesture)) {
            // Predictions scoring 1.0 or less, or with any other name, are ignored.
            if(prediction.score > 1.0 && prediction.name.equals("right")){
              this.goBack();
            }
        }
    }

    
    @Override
    public final void onRefresh() {
        // The subtitle is rebuilt from the fragment's current selection, for example "3 selected",
        // and save is enabled exactly when at least one id is picked. onClear below does the same.
        final ArrayList<String> selectedIds = ((ContactsListFragment)this
            .getSupportFragmentManager().findFragmentById(R.id.contacts_fragment))
            .getSelectedIds();
        this.actionBar.setSubtitle(selectedIds.size() + " selected");
        if (selectedIds.isEmpty()) {
            this.setSaveEnabled(Boolean.valueOf(false));
        }
        else {
            this.setSaveEnabled(Boolean.valueOf(true));
        }
    }
    
    @Override
    public final void onClear() {
        final ArrayList<String> selectedIds = ((ContactsListFragment)this
            .getSupportFragmentManager().findFragmentById(R.id.contacts_fragment))
            .getSelectedIds();
        this.actionBar.setSubtitle(selectedIds.size() + " selected");
        if (selectedIds.isEmpty()) {
            this.setSaveEnabled(Boolean.valueOf(false));
        }
        else {
            this.setSaveEnabled(Boolean.valueOf(true));
        }
    }

    private void sendGroupInvite(final ArrayList<String> list, final String s) {
        // The dialog is shown before the XML is built. If building yields null or an empty string,
        // it is dismissed at once and no thread starts; otherwise InviteThread takes the XML and
        // the id list.
        this.showLoadingDialog();
        final String inviteXml = buildInviteXml(list, s);
        if (!BaseContacts.isNullOrEmpty(inviteXml)) {
            new InviteThread(this, inviteXml, list).start();
        }
        else {
            this.dismissLoadingDialog();
        }
    }

    /**
     * Produces GroupInvite containing uuidList with one uuid per picked id in list order, then id
     * with the group id. Ids u1, u2 and group g give uuid u1, uuid u2 and id g. Any exception
     * leaves the result null, which sendGroupInvite treats as nothing to send.
     */
    private static String buildInviteXml(final ArrayList<String> list, final String s) {
        final XmlSerializer newSerializer = Xml.newSerializer();
        final StringWriter out = new StringWriter();
        String string = null;
        try {
            newSerializer.setOutput(out);
            newSerializer.startDocument("UTF-8", Boolean.valueOf(true));
            newSerializer.startTag("", "GroupInvite");
            newSerializer.startTag("", "uuidList");
            for (int i = 0; i < list.size(); ++i) {
                newSerializer.startTag("", "uuid");
                newSerializer.text(list.get(i));
                newSerializer.endTag("", "uuid");
            }
            newSerializer.endTag("", "uuidList");
            newSerializer.startTag("", "id");
            newSerializer.text(s);
            newSerializer.endTag("", "id");
            newSerializer.endTag("", "GroupInvite");
            newSerializer.endDocument();
            string = out.toString();
        }
        catch (Exception ex) {}
        return string;
    }
/**
 * Returns message, memberCount and, only for type 3, groupName from the first result element, in
 * slots 0 to 2; unfilled slots stay null. A parse failure or a missing result element is caught
 * and printed, leaving whatever slots were filled before it.
 */
public final String[] parseSummaryXml(final String s) {
        final DocumentBuilder documentBuilder;
        final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        final String[] array = new String[3];
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document parse = documentBuilder.parse(new InputSource(new ByteArrayInputStream(s.getBytes("utf-8"))));
            parse.getDocumentElement().normalize();
            final Element element = (Element)parse.getElementsByTagName("result").item(0);
            final Element element2 = (Element)element.getElementsByTagName("message").item(0);
            final SixDegreezApplication app = this.app;
            array[0] = SixDegreezApplication.getElementText(element2);
            final Element element3 = (Element)element.getElementsByTagName("memberCount").item(0);
            final SixDegreezApplication app2 = this.app;
            array[1] = SixDegreezApplication.getElementText(element3);
            if (this.pickerType == 3) {
                final Element element4 = (Element)element.getElementsByTagName("groupName").item(0);
                final SixDegreezApplication app3 = this.app;
                array[2] = SixDegreezApplication.getElementText(element4);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return array;
    }

    /**
     * Builds a chatroom GroupInfo document from the given uuid and a vCard. Type, uuid and both
     * names are always written, the optional text fields only when non-empty, and the photo
     * whenever it is non-null. Any exception, including a type code that is not an integer, is
     * swallowed and the whole result becomes null.
     */
    public static String buildGroupInfoXml(final String s, final VCard vCard) {
        final XmlSerializer newSerializer = Xml.newSerializer();
        final StringWriter out = new StringWriter();
        String string = null;
        try {
            newSerializer.setOutput(out);
            newSerializer.startDocument("UTF-8", Boolean.valueOf(true));
            newSerializer.startTag("", "GroupInfo");
            newSerializer.startTag("", "type");
            newSerializer.text("chatroom");
            newSerializer.endTag("", "type");
            newSerializer.startTag("", "uuid");
            newSerializer.text(s);
            newSerializer.endTag("", "uuid");
            newSerializer.startTag("", "firstName");
            newSerializer.text(vCard.getGivenName());
            newSerializer.endTag("", "firstName");
            newSerializer.startTag("", "lastName");
            newSerializer.text(vCard.getFamilyName());
            newSerializer.endTag("", "lastName");
            if (!BaseContacts.isNullOrEmpty(vCard.getOrganization())) {
                newSerializer.startTag("", "org");
                newSerializer.text(vCard.getOrganization());
                newSerializer.endTag("", "org");
            }
            if (!BaseContacts.isNullOrEmpty(vCard.getTitle())) {
                newSerializer.startTag("", "title");
                newSerializer.text(vCard.getTitle());
                newSerializer.endTag("", "title");
            }
            if (!BaseContacts.isNullOrEmpty(vCard.getNote())) {
                newSerializer.startTag("", "notes");
                newSerializer.text(vCard.getNote());
                newSerializer.endTag("", "notes");
            }
            if (vCard.getPhoto() != null) {
                newSerializer.startTag("", "photo");
                newSerializer.text(vCard.getPhoto());
                newSerializer.endTag("", "photo");
            }
            // Emails and their types are parallel vectors read by the same index, so the types
            // vector must be at least as long. Type 8 writes H, 512 writes W, and any other number
            // writes O.
            if (!vCard.getEmails().isEmpty()) {
                newSerializer.startTag("", "emails");
                final Vector<String> g = vCard.getEmails();
                final Vector<String> h = vCard.getEmailTypes();
                for (int i = 0; i < vCard.getEmails().size(); ++i) {
                    newSerializer.startTag("", "email");
                    newSerializer.startTag("", "value");
                    newSerializer.text(g.get(i));
                    newSerializer.endTag("", "value");
                    newSerializer.startTag("", "metaTag");
                    switch (Integer.valueOf(h.get(i))) {
                        case 8: {
                            newSerializer.text("H");
                            break;
                        }
                        case 512: {
                            newSerializer.text("W");
                            break;
                        }
                        default: {
                            newSerializer.text("O");
                            break;
                        }
                    }
                    newSerializer.endTag("", "metaTag");
                    newSerializer.endTag("", "email");
                }
                newSerializer.endTag("", "emails");
            }
            // Phone types follow the same index pairing, and six codes have their own letter: 2
            // gives HF, 4 WF, 16 M, 64 P, 8 H, 512 W, anything else O.
            if (!vCard.getPhones().isEmpty()) {
                newSerializer.startTag("", "phones");
                final Vector<String> m = vCard.getPhones();
                final Vector<String> n = vCard.getPhoneTypes();
                for (int j = 0; j < vCard.getPhones().size(); ++j) {
                    newSerializer.startTag("", "phone");
                    newSerializer.startTag("", "value");
                    newSerializer.text(m.get(j));
                    newSerializer.endTag("", "value");
                    newSerializer.startTag("", "metaTag");
                    switch (Integer.valueOf(n.get(j))) {
                        case 2: {
                            newSerializer.text("HF");
                            break;
                        }
                        case 4: {
                            newSerializer.text("WF");
                            break;
                        }
                        case 16: {
                            newSerializer.text("M");
                            break;
                        }
                        case 64: {
                            newSerializer.text("P");
                            break;
                        }
                        case 8: {
                            newSerializer.text("H");
                            break;
                        }
                        case 512: {
                            newSerializer.text("W");
                            break;
                        }
                        default: {
                            newSerializer.text("O");
                            break;
                        }
                    }
                    newSerializer.endTag("", "metaTag");
                    newSerializer.endTag("", "phone");
                }
                newSerializer.endTag("", "phones");
            }
            // Addresses are written as bare value and metaTag pairs directly under addresses,
            // always in the order other, home, work. A card with only home and work addresses
            // gives the values tagged H then W.
            if (!BaseContacts.isNullOrEmpty(vCard.getOtherAddress()) || !BaseContacts.isNullOrEmpty(vCard.getHomeAddress()) || !BaseContacts.isNullOrEmpty(vCard.getWorkAddress())) {
                newSerializer.startTag("", "addresses");
                String c = vCard.getOtherAddress();
                if (!BaseContacts.isNullOrEmpty(c)) {
                    newSerializer.startTag("", "value");
                    newSerializer.text(c);
                    newSerializer.endTag("", "value");
                    newSerializer.startTag("", "metaTag");
                    newSerializer.text("O");
                    newSerializer.endTag("", "metaTag");
                }
                c = vCard.getHomeAddress();
                if (!BaseContacts.isNullOrEmpty(c)) {
                    newSerializer.startTag("", "value");
                    newSerializer.text(c);
                    newSerializer.endTag("", "value");
                    newSerializer.startTag("", "metaTag");
                    newSerializer.text("H");
                    newSerializer.endTag("", "metaTag");
                }
                c = vCard.getWorkAddress();
                if (!BaseContacts.isNullOrEmpty(c)) {
                    newSerializer.startTag("", "value");
                    newSerializer.text(c);
                    newSerializer.endTag("", "value");
                    newSerializer.startTag("", "metaTag");
                    newSerializer.text("W");
                    newSerializer.endTag("", "metaTag");
                }
                newSerializer.endTag("", "addresses");
            }
            // Event types map 2048 to B, 4096 to A and every other code to O, again pairing dates
            // and types by index.
            if (!vCard.getEventDates().isEmpty()) {
                newSerializer.startTag("", "events");
                final Vector<String> k = vCard.getEventDates();
                final Vector<String> l = vCard.getEventTypes();
                for (int k2 = 0; k2 < vCard.getEventDates().size(); ++k2) {
                    newSerializer.startTag("", "event");
                    newSerializer.startTag("", "value");
                    newSerializer.text(k.get(k2));
                    newSerializer.endTag("", "value");
                    newSerializer.startTag("", "metaTag");
                    switch (Integer.valueOf(l.get(k2))) {
                        case 2048: {
                            newSerializer.text("B");
                            break;
                        }
                        case 4096: {
                            newSerializer.text("A");
                            break;
                        }
                        default: {
                            newSerializer.text("O");
                            break;
                        }
                    }
                    newSerializer.endTag("", "metaTag");
                    newSerializer.endTag("", "event");
                }
                newSerializer.endTag("", "events");
            }
            // Unlike the other lists, each messenger's metaTag is the matching key string copied
            // verbatim rather than a mapped code.
            if (!vCard.getXValues().isEmpty()) {
                newSerializer.startTag("", "messengers");
                final Vector<String> j2 = vCard.getXValues();
                final Vector<String> i2 = vCard.getXKeys();
                for (int k3 = 0; k3 < vCard.getXValues().size(); ++k3) {
                    newSerializer.startTag("", "messenger");
                    newSerializer.startTag("", "value");
                    newSerializer.text(j2.get(k3));
                    newSerializer.endTag("", "value");
                    newSerializer.startTag("", "metaTag");
                    newSerializer.text(i2.get(k3));
                    newSerializer.endTag("", "metaTag");
                    newSerializer.endTag("", "messenger");
                }
                newSerializer.endTag("", "messengers");
            }

            newSerializer.endTag("", "GroupInfo");
            newSerializer.endDocument();
            string = out.toString();
        }
        catch (Exception ex) {}
        return string;
    }

    /**
     * Acts only when the reply holds exactly one result element; otherwise nothing is stored and
     * the picker stays open. The returned group id is set on the group info, on this activity and
     * on every member before any of them is saved. Parse errors are printed and leave the activity
     * open.
     */
    public static void handleGroupCreated(GroupMemberPicker o, String xml, GroupInfo groupInfo, ArrayList<GroupMember> memberList) {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        
        try {
          DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
          ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes("utf-8"));
          Document parse = documentBuilder.parse(new InputSource(bais));
          parse.getDocumentElement().normalize();
          NodeList groupNodes = parse.getElementsByTagName("result");

          if (groupNodes.getLength() == 1){
            Element groupElement = (Element)groupNodes.item(0);
            Element groupIdElement = (Element)groupElement.getElementsByTagName("groupID").item(0);
            String parseGroupId = SixDegreezApplication.getElementText(groupIdElement);
            groupInfo.setGroupId(parseGroupId);
            o.groupId = parseGroupId;

            Element createdElement = (Element)groupElement.getElementsByTagName("createdOn").item(0);
            groupInfo.setCreatedOn(SixDegreezApplication.getElementText(createdElement));

            Element chatIdElement = (Element)groupElement.getElementsByTagName("chatID").item(0);
            String parseChatId = SixDegreezApplication.getElementText(chatIdElement);
            groupInfo.setChatId(parseChatId);

            // The group row is inserted before its members, which by then all carry the new group
            // id; the picker closes only after both inserts.
            o.app.insertGroup(groupInfo);
            for(GroupMember member: memberList){
              member.groupId = parseGroupId;
            }

            o.app.insertMembers(memberList, parseGroupId);
            o.finish();
            o.overridePendingTransition(
                    R.anim.slide_in_left, R.anim.slide_out_right);

          }
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
}
