/*
 * Lets the user pick contacts from a ContactsListFragment. In view type 1, the default, the picked
 * contacts get a broadcast message from the "CONTENT" extra. In any other view type they are added
 * as a group entry for a contact or a file, then shared. onCreate reads the extras, wraps the
 * layout in a gesture overlay that draws nothing, and loads the fragment with list type 4 or 6
 * depending on settings.isIndianNumber(). The fragment reports selection changes through
 * SelectionCallback (onRefresh, onClear), which enable or dim the send item. On send, one route
 * builds a Broadcaster XML and starts CheckSmsCreditsThread; the other maps the ids to luids and
 * starts BroadcastThread via sendBroadcast. Static helpers (showConfirm, setRemainingBalance and
 * the getters) let other classes holding this activity show the send confirmation and set the
 * balance written into the next XML.
 */
package co.selbera.sixdegrees.android;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import co.selbera.sixdegrees.BaseActivity;
import co.selbera.sixdegrees.utils.CustomEditText;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

import unnamed.AppSettings;
import unnamed.BaseContacts;
import unnamed.BroadcastThread;
import unnamed.CheckSmsCreditsThread;
import unnamed.ContactListPickerHolder;
import unnamed.ContactListPickerMessagePackListener;
import unnamed.ContactListPickerStub;
import unnamed.ContactsListFragment;
import unnamed.ContactSearchEditorListener;
import unnamed.LoadingDialog;
import unnamed.OptionFalseClickListener;
import unnamed.OptionTrueClickListener;
import unnamed.SearchTextWatcher;
import unnamed.SelectionCallback;
import unnamed.SlotRecord;
import unnamed.SpinnerDialog;
import unnamed.TagClickListener;

public class ContactListPicker extends BaseActivity implements OnGesturePerformedListener, SelectionCallback  {
    private GestureLibrary lib;
    private SixDegreezApplication app;
    private AppSettings settings;
    private CustomEditText searchBox;
    /**
     * Only stored and read through the static accessors; nothing else in this class uses it.
     */
    private String filter;
    /**
     * Stays 1, the broadcast route, when the "view_Type" extra is missing.
     */
    private int viewType = 1;
    private FrameLayout container;
    /**
     * Null until onCreateOptionsMenu runs; setSendEnabled does nothing while it is null.
     */
    private MenuItem sendMenuItem;
    private LoadingDialog dialog;
    /**
     * Holds the recipient text of the last broadcast send, readable through getSelectedNumbers.
     */
    private String selectedNumbers = "";
    private String content;
    /**
     * contactId and filePath are only filled when view type is 6; they stay empty otherwise, and
     * then the share step adds no group entry.
     */
    private String contactId = "";
    private String filePath = "";
    /**
     * Set from outside through setRemainingBalance; a blank value is written as "0" in the
     * broadcast XML.
     */
    private String remainingBalance;

    public ContactListPicker() {
        new ArrayList<>();
        new ContactListPickerStub(this);
        new ContactListPickerHolder(this);
    }


    /// --------------------------------------getters-------------------------------------------------------
    public static SixDegreezApplication getApp(ContactListPicker cntctLstPkr) {
        return (cntctLstPkr.app);
    }
    public static AppSettings getSettings(ContactListPicker cntctLstPkr) {
        return(cntctLstPkr.settings);
    }
    public static CustomEditText getSearchBox(ContactListPicker cntctLstPkr) {
        return(cntctLstPkr.searchBox);
    }
    public static String getFilter(ContactListPicker cntctLstPkr) {
        return (cntctLstPkr.filter);
    }
    public static String getSelectedNumbers(ContactListPicker clp) {
        return (clp.selectedNumbers);
    }

    //setters
    public static void setFilter(ContactListPicker cntctLstPkr, String newfilter) {
        cntctLstPkr.filter = newfilter;
    }
    public static void setRemainingBalance(ContactListPicker clp, String rmngBal) {
        clp.remainingBalance = rmngBal;
    }

    //implemented methods
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes; the extra finish() is harmless and the transition
        // adds the slide-out animation.
        super.onBackPressed();
        this.finish();
        this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    public static void doNothing() {
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
    }

    // Method I called after Oncreate() method
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("CONTENT")) {
                this.content = extras.getString("CONTENT");
            }
            if (extras.containsKey("view_Type")) {
                viewType = extras.getInt("view_Type");
                // The contact id and file path are read only for view type 6; other view types
                // ignore these extras.
                if (viewType == 6) {
                    if (extras.containsKey("CONTACT_ID")) {
                        contactId = extras.getString("CONTACT_ID");
                    }
                    if (extras.containsKey("FILE_PATH")) {
                        filePath = extras.getString("FILE_PATH");
                    }
                }
            }
        }

        GestureOverlayView gestureOverlay = new GestureOverlayView(this);
        View inflate = getLayoutInflater().inflate(R.layout.select_contact, null);
        gestureOverlay.addView(inflate);
        gestureOverlay.setUncertainGestureColor(Color.TRANSPARENT);
        gestureOverlay.setGestureColor(Color.TRANSPARENT);
        gestureOverlay.addOnGesturePerformedListener(this);
        lib = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if (!lib.load()) {
            setContentView(R.layout.select_contact);
        }

        setContentView(gestureOverlay);
        app = (SixDegreezApplication) this.getApplication();
        settings = app.getSessionHelper();

        final ActionBar action = getSupportActionBar();
        action.setDisplayHomeAsUpEnabled(true);
        action.setTitle(getResources().getString(R.string.broadcast_select_contact));
        app.setActionBarIcon(action);
        container = (FrameLayout) findViewById(R.id.contact_list_container);
        // The fragment is attached only if the layout has the container. In view type 1 the list
        // type is 4 for an Indian number and 6 otherwise; every other view type gets 6.
        // commitAllowingStateLoss lets the commit go through even after the activity's state was
        // saved.
        if (container != null) {
            ContactsListFragment firstFragment;
            Bundle selectBundle = null;
            if (viewType == 1) {
                if (settings.isIndianNumber()) {
                    // in case of indian Number
                    firstFragment = new ContactsListFragment();
                    selectBundle = new Bundle();
                    selectBundle.putInt("view_Type", 4);
                    firstFragment.setArguments(selectBundle);
                    firstFragment.setListener(this);
                    getSupportFragmentManager().beginTransaction().replace(R.id.contact_list_container, firstFragment).commitAllowingStateLoss();
                } else {
                    //  in case of NonIndian Number
                    firstFragment = new ContactsListFragment();
                    selectBundle = new Bundle();
                    selectBundle.putInt("view_Type", 6);
                    firstFragment.setArguments(selectBundle);
                    firstFragment.setListener(this);
                    getSupportFragmentManager().beginTransaction().replace(R.id.contact_list_container, firstFragment).commitAllowingStateLoss();
                }
            } else {
                firstFragment = new ContactsListFragment();
                selectBundle = new Bundle();
                selectBundle.putInt("view_Type", 6);
                firstFragment.setArguments(selectBundle);
                firstFragment.setListener(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.contact_list_container, firstFragment).commitAllowingStateLoss();
            }
        }
        // The search box gets an editor-action listener and a text watcher, both built with this
        // activity.
        searchBox = (CustomEditText) findViewById(R.id.select_editbox);
        searchBox.setOnEditorActionListener(new ContactSearchEditorListener(ContactListPicker.this));
        searchBox.addTextChangedListener(new SearchTextWatcher(this));
    }

    //Activity class calls it (The menu will be displayed in the Action Bar)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.contact_list_menu, menu);
        sendMenuItem = menu.findItem(R.id.send_menu_item);
        // Send starts disabled and select-all unchecked; only onRefresh or onClear can enable
        // send, once the fragment reports a selection.
        setSendEnabled(false);
        MenuItem selCntact = menu.findItem(R.id.select_all_menu_item);
        selCntact.setChecked(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ContactListPicker.this.finish();
                ContactListPicker.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                return true;
            case R.id.select_all_menu_item:
                // The checked flag tracks the select-all state: tapping while checked clears it,
                // shows the "deselect" icon and unticks all; otherwise it sets it, shows
                // "select_all" and ticks all.
                if (item.isChecked()) {
                    item.setChecked(false);
                    item.setIcon(getResources().getDrawable(R.drawable.deselect));
                    setAllChecked(Boolean.valueOf(false));
                } else {
                    item.setChecked(true);
                    item.setIcon(getResources().getDrawable(R.drawable.select_all));
                    setAllChecked(Boolean.valueOf(true));
                }
                return true;
            case R.id.send_menu_item:
                if (viewType == 1) {
                    ContactsListFragment suggestionFragment = (ContactsListFragment) getSupportFragmentManager().findFragmentById(R.id.contact_list_container);
                    // With an empty selection nothing is sent and the screen stays open.
                    ArrayList<String> selectionsName = suggestionFragment.getSelectedIds();
                    //Check if the Array is empty or not
                    if (!selectionsName.isEmpty()) {
                        app.trackEvent("TOOLS", "SendMessage", "BroadcastMeassage");
                        // List.toString gives "[12, 34]"; stripping the brackets leaves "12, 34",
                        // a comma-and-space list, unlike the share route's "12,34".
                        selectedNumbers = selectionsName.toString().replace("[", "").replace("]", "");
                        if (settings.isIndianNumber()) {
                            if (!BaseContacts.isBlank(selectedNumbers)) {
                                //again checking whether it's an indian number or not
                                if (settings.isIndianNumber()) {
                                    String numbers = selectedNumbers;
                                    // For an Indian number the dialog is shown and the XML goes to
                                    // CheckSmsCreditsThread, not straight to BroadcastThread; a
                                    // blank XML starts no thread.
                                    showLoadingDialog();
                                    String broadcastXml = buildBroadcastXml(numbers, content, false);
                                    if (!BaseContacts.isBlank(broadcastXml)) {
                                        new CheckSmsCreditsThread(ContactListPicker.this, broadcastXml).start();
                                    }
                                }
                                else {
                                    // if not an indian number
                                    sendBroadcast(selectedNumbers, false);
                                }
                            }
                        }
                        else {
                            // For non-Indian numbers
                            selectedNumbers = app.getLuidsForContacts(selectedNumbers).toString().replace("[", "").replace("]", "");
                            if (!BaseContacts.isBlank(selectedNumbers)) {
                                sendBroadcast(selectedNumbers, false);
                            } else {
                                this.finish();
                                this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            }
                        }
                    }
                } else {
                    ContactsListFragment suggestionFragment = (ContactsListFragment) getSupportFragmentManager().findFragmentById(R.id.contact_list_container);
                    ArrayList<String> selectedSelectionsId = suggestionFragment.getSelectedIds();
                    if (!selectedSelectionsId.isEmpty()) {
                        // Ids are joined with a bare comma. A non-blank contactId wins over
                        // filePath and is tagged "Luid"; a file path is tagged "Vcard". The screen
                        // closes after any non-empty selection, even when both are blank and
                        // nothing is shared.
                        String items = TextUtils.join(",", selectedSelectionsId);
                        if(!BaseContacts.isBlank(contactId)) {
                            final SlotRecord slots = new SlotRecord();
                            slots.setSlotA(items);
                            slots.setSlotF("Luid");
                            app.addGroupEntry(contactId, slots);
                            app.shareContacts();
                        }
                        else if(!BaseContacts.isBlank(filePath)) {
                            final SlotRecord slots = new SlotRecord();
                            slots.setSlotA(items);
                            slots.setSlotF("Vcard");
                            app.addGroupEntry(filePath, slots);
                            app.shareContacts();
                        }
                        ContactListPicker.this.finish();
                        ContactListPicker.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setSendEnabled(final Boolean enable) {
        if (sendMenuItem != null) {
            if (enable.booleanValue()) {
                // 255 is full opacity and 127 about half, so a disabled send item also looks
                // dimmed.
                sendMenuItem.getIcon().setAlpha(255);
                sendMenuItem.setEnabled(true);
            } else {
                sendMenuItem.getIcon().setAlpha(127);
                sendMenuItem.setEnabled(false);
            }
        }
    }


    private void setAllChecked(final Boolean checked) {
        ContactsListFragment suggestionFragment = (ContactsListFragment) getSupportFragmentManager().findFragmentById(R.id.contact_list_container);
        // The fragment call depends only on settings.isIndianNumber(), whatever list type onCreate
        // gave the fragment.
        if (settings.isIndianNumber()) {
            suggestionFragment.loadContactIds(checked);
        } else {
            suggestionFragment.loadUniqueContactIds(checked);
        }
    }

    @Override
    public final void showLoadingDialog() {
        // Nothing is created while the activity is finishing; any dialog still showing is
        // dismissed before a new one replaces it in the field.
        if (!this.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadingDialog.create(ContactListPicker.this, "", "");
        }
    }

    @Override
    public final void dismissLoadingDialog() {
        if (!isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // The reference is cleared even when the activity is finishing and the dialog was left
        // alone.
        dialog = null;
    }


    // Gestures related methods

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        // Same swipe rule as the other screens: a "right" prediction scoring above 1.0 closes with
        // the slide-out animation.
        ArrayList<Prediction> parse = lib.recognize(gesture);
        for (Prediction check : parse) {
            if (check.score > 1.0d) {
                if (check.name.equals("right")) {
                    this.finish();
                    this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            }
        }
    }


    @Override
    public final void onRefresh() {
        // onRefresh and onClear use the same rule: send is enabled exactly when the fragment has
        // at least one selected id.
        ContactsListFragment suggestionFragment = (ContactsListFragment) getSupportFragmentManager().findFragmentById(R.id.contact_list_container);
        ArrayList<String> selectedSelectionsId = suggestionFragment.getSelectedIds();
        if (selectedSelectionsId.isEmpty()) {
            setSendEnabled(Boolean.valueOf(false));
        } else {
            setSendEnabled(Boolean.valueOf(true));
        }
    }

    @Override
    public final void onClear() {
        ContactsListFragment suggestionFragment = (ContactsListFragment) getSupportFragmentManager().findFragmentById(R.id.contact_list_container);
        ArrayList<String> selectedSelectionsId = suggestionFragment.getSelectedIds();
        if (selectedSelectionsId.isEmpty()) {
            setSendEnabled(Boolean.valueOf(false));
        } else {
            setSendEnabled(Boolean.valueOf(true));
        }
    }



    // Showing the Confirmation Msg with send button option of the app while doing broadcasting

    public static void showConfirm(ContactListPicker act, String confirmText, String toNumber, Boolean isSendSms) {
        // The dialog gets the confirmation text, the number, two "yes" labels and a cancel label,
        // the listeners built here, and the message-pack listener.
        TagClickListener tag = new TagClickListener(act);
        OptionTrueClickListener ok = new OptionTrueClickListener(act);
        OptionFalseClickListener cancel = new OptionFalseClickListener(act);
        ContactListPickerMessagePackListener pack = new ContactListPickerMessagePackListener(act);
        SpinnerDialog dialog = new SpinnerDialog(act, confirmText, toNumber,
                act.getResources().getString(R.string.options_yes),
                ok,
                act.getResources().getString(R.string.cancel),
                tag,
                act.getResources().getString(R.string.options_yes),
                cancel,
                pack,
                isSendSms);
        // It is shown only if the dialog still references a live activity that is not finishing,
        // and only if its inner dialog exists and is not already visible, so it never opens twice.
        if (dialog.activityRef.get() != null && !dialog.activityRef.get().isFinishing()
                && dialog.dialog != null && !dialog.dialog.isShowing()) {
            dialog.dialog.show();
        }
    }

    /**
     * Returns four slots: message, smsCredits, smsCost, remainingBalance, each taken from the
     * first element of that name under the first "result" element. Any exception, such as a null
     * response, malformed XML or a missing result element, is printed; the slots filled before it
     * keep their values and the others stay null.
     */
    public final String[] parseResponse(String response) {
        DocumentBuilderFactory factory;
        Document xmlDoc;
        DocumentBuilder builder;
        factory = DocumentBuilderFactory.newInstance();
        String[] results = new String[4];
        try {
            try {
                // Reject DOCTYPE declarations so external entities are never resolved
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
                // Parser does not support this feature
            }
            builder = factory.newDocumentBuilder();
            xmlDoc = builder.parse(new InputSource(new ByteArrayInputStream(response
                    .getBytes("utf-8"))));
            // normalize merges adjacent text nodes before getElementText reads them.
            xmlDoc.getDocumentElement().normalize();
            Element rootNode = (Element) xmlDoc.getElementsByTagName("result").item(0);
            Element messageElement = (Element) rootNode
                    .getElementsByTagName("message").item(0);
            results[0] = SixDegreezApplication.getElementText(messageElement);
            Element smsCreditsElement = (Element) rootNode
                    .getElementsByTagName("smsCredits").item(0);
            results[1] = SixDegreezApplication.getElementText(smsCreditsElement);
            Element smsCostElement = (Element) rootNode
                    .getElementsByTagName("smsCost").item(0);
            results[2] = SixDegreezApplication.getElementText(smsCostElement);
            Element remainingBalElement = (Element) rootNode
                    .getElementsByTagName("remainingBalance").item(0);
            results[3] = SixDegreezApplication
                    .getElementText(remainingBalElement);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (results);
    }

    public final void sendBroadcast(String broacastSelections, Boolean isSendSms) {
        // The dialog is shown before the XML is built; a blank result starts no BroadcastThread.
        showLoadingDialog();
        String broadcastXml = buildBroadcastXml(broacastSelections, content, isSendSms);
        if (!BaseContacts.isBlank(broadcastXml)) {
            BroadcastThread temp = new BroadcastThread(ContactListPicker.this, broadcastXml);
            temp.start();
        }
    }

    /**
     * Builds a Broadcaster element with luids, message, deviceID, sendSMS and remainingBalance
     * children. Returns null, with the loading dialog dismissed, if serialization throws, and
     * callers start no thread on a blank result.
     */
    private String buildBroadcastXml(String luids, String smsContent, Boolean isSendSms) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String statusMessage = null;
        try {
            serializer.setOutput(writer);
            // The prolog declares UTF-8 and standalone. The serializer escapes the text values, so
            // message content such as "<" or "&" stays well-formed.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "Broadcaster");
            serializer.startTag("", "luids");
            serializer.text(luids);
            serializer.endTag("", "luids");
            serializer.startTag("", "message");
            serializer.text(smsContent);
            serializer.endTag("", "message");
            serializer.startTag("", "deviceID");
            serializer.text(app.getAndroidId());
            serializer.endTag("", "deviceID");
            serializer.startTag("", "sendSMS");
            // The Boolean is written as "true" or "false".
            serializer.text(String.valueOf(isSendSms));
            serializer.endTag("", "sendSMS");
            serializer.startTag("", "remainingBalance");
            // A non-blank balance is written and also saved to settings each time the XML is
            // built; otherwise "0" is written and settings are left as they were.
            if (BaseContacts.isBlank(remainingBalance)) {
                serializer.text("0");
            }
            else {
                serializer.text(remainingBalance);
                settings.setBalance(remainingBalance);
                SixDegreezApplication.doNothing();
            }
            serializer.endTag("", "remainingBalance");
            serializer.endTag("", "Broadcaster");
            serializer.endDocument();
            statusMessage = writer.toString();
        }
        catch (Exception e) {
            dismissLoadingDialog();
        }
        return (statusMessage);
    }


    /** Unticks every contact of the list once the send option is chosen. */
    public final void clearSelections() {
        // Same path as turning select-all off, including the branch on settings.isIndianNumber().
        setAllChecked(Boolean.valueOf(false));
    }

    /**
     * Buys the message pack chosen in the dialog. The purchase goes through the store's billing,
     * which this build has none of: it answers unpaid, so the purchase is refused.
     */
    public final void sendMessagePack() {
        // The loading dialog is dismissed first, so the screen is not left blocked behind it when
        // the toast appears.
        dismissLoadingDialog();
        Toast.makeText(this, "Purchase not completed", Toast.LENGTH_LONG).show();
    }
}
