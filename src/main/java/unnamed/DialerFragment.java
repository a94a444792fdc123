/*
 * Builds the dialer screen: it inflates the layout, embeds a browse fragment in the search
 * container and attaches one listener object to each key and button. Key listeners write into
 * dialInput and call pressDigit, which passes through mapKeyToTone to playTone. Tone output
 * depends on dtmfToneEnabled and toneGenerator, both prepared in onResume. The call button's tag
 * records whether the keypad is shown, and setKeypadVisible keeps the tag in step with the icon.
 * filterContacts walks contactIndex along the key form of query and hands the matching ids to the
 * browse fragment.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.R;
import co.selbera.sixdegrees.android.SixDegreezApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DialerFragment extends Fragment implements DialerCallback {

    /**
     * Length in milliseconds of every DTMF tone started by playTone.
     */
    private static final int TONE_LENGTH_MS = 250;

    ContactLoader contactLoader;
    /**
     * filterContacts searches only when this is non-null. Until it is set, the browse fragment
     * receives an empty id selection.
     */
    ContactTrie contactIndex;
    /**
     * Mirrors the system dial-tone setting. It is re-read on every resume and treated as on (1)
     * when the setting is absent.
     */
    private boolean dtmfToneEnabled;
    /**
     * Created in onResume and used by playTone, always under toneLock. It stays null if
     * construction failed, which silences all tones.
     */
    private ToneGenerator toneGenerator;
    private final Object toneLock = new Object();
    private SixDegreezApplication app;
    /**
     * Its tag holds the drawable id currently shown. CallButtonClickListener compares the tag with
     * the keypad icon to decide between opening the keypad and calling.
     */
    ImageButton callButton;
    private RelativeLayout callRow;
    private RelativeLayout smsRow;
    private RelativeLayout addRow;
    private RelativeLayout videoRow;
    private RelativeLayout voicemailRow;
    private RelativeLayout key5Row;
    private RelativeLayout key6Row;
    private RelativeLayout key7Row;
    private RelativeLayout key8Row;
    private RelativeLayout key9Row;
    private RelativeLayout keyStarRow;
    private RelativeLayout keyHashRow;
    EditText dialInput;
    private LinearLayout deleteButton;
    private FrameLayout searchContainer;
    /**
     * Dial text captured by the key listeners. The call button strips its whitespace and dials it.
     */
    CharSequence savedText;
    /**
     * Search text that filterContacts turns into a key sequence. It starts empty, so the first
     * filter has no keys.
     */
    String query = "";
    private TableLayout dialPad;
    private RelativeLayout keypadPanel;
    /**
     * ContactLookupClickListener compares this view's text with the unknown-number string.
     */
    TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_dialer, container, false);

        app = (SixDegreezApplication)this.getActivity().getApplication();
        app.getSessionHelper();

        // The container may be missing from the layout. In that case no browse fragment is added,
        // and later lookups by this id find none and skip their work.
        searchContainer = (FrameLayout)layout.findViewById(R.id.searchContainer);
        if (searchContainer != null) {
            BrowseFragment frag = new BrowseFragment();
            // Registering this fragment as the listener lets the browse fragment call
            // DialerCallback methods such as hideKeypad.
            frag.setListener(this);
            Bundle b = new Bundle();
            b.putInt("QUERY", 2);
            frag.setArguments(b);

            if (this.getActivity() != null) {
                // commitAllowingStateLoss lets the replace run even after the activity state was
                // saved. The cost is that the transaction can be lost on restore.
                this.getChildFragmentManager().beginTransaction().replace(R.id.searchContainer, frag).commitAllowingStateLoss();
            }
        }

        // The loader comes from getInstance, and the thread started next is handed this fragment,
        // so its work runs off the UI thread.
        contactLoader = ContactLoader.getInstance(this.getActivity(), 1);
        (new Thread(new LoadContactNumberRunnable(this))).start();

        titleView = (TextView)layout.findViewById(R.id.title);
        titleView.setOnClickListener(new ContactLookupClickListener(this));
        keypadPanel = (RelativeLayout)layout.findViewById(R.id.keypadPanel);
        dialInput = (EditText)layout.findViewById(R.id.dialInput);
        // Must follow the dialInput assignment, because configureInput does nothing while
        // dialInput is null.
        this.configureInput();
        dialInput.setOnLongClickListener(new HideKeyboardLongClickListener(this));
        dialInput.addTextChangedListener(new NumberTextWatcher(this));
        dialPad = (TableLayout)layout.findViewById(R.id.dialPad);
        // Keys 0 to 4 live in fields with unrelated names. Key 0 is the only key with a long-click
        // listener as well as a click listener.
        addRow = (RelativeLayout)layout.findViewById(R.id.key0);
        addRow.setOnClickListener(new ZeroKeyClickListener(this));
        addRow.setOnLongClickListener(new PlusKeyLongClickListener(this));
        callRow = (RelativeLayout)layout.findViewById(R.id.key1);
        callRow.setOnClickListener(new OneKeyClickListener(this));
        smsRow = (RelativeLayout)layout.findViewById(R.id.key2);
        smsRow.setOnClickListener(new TwoKeyClickListener(this));
        videoRow = (RelativeLayout)layout.findViewById(R.id.key3);
        videoRow.setOnClickListener(new ThreeKeyClickListener(this));
        voicemailRow = (RelativeLayout)layout.findViewById(R.id.key4);
        voicemailRow.setOnClickListener(new FourKeyClickListener(this));
        key5Row = (RelativeLayout)layout.findViewById(R.id.key5);
        key5Row.setOnClickListener(new DialKey5Listener(this));
        key6Row = (RelativeLayout)layout.findViewById(R.id.key6);
        key6Row.setOnClickListener(new DialKey6Listener(this));
        key7Row = (RelativeLayout)layout.findViewById(R.id.key7);
        key7Row.setOnClickListener(new DialKey7Listener(this));
        key8Row = (RelativeLayout)layout.findViewById(R.id.key8);
        key8Row.setOnClickListener(new DialKey8Listener(this));
        key9Row = (RelativeLayout)layout.findViewById(R.id.key9);
        key9Row.setOnClickListener(new DialKey9Listener(this));
        keyStarRow = (RelativeLayout) layout.findViewById(R.id.keyStar);
        keyStarRow.setOnClickListener(new DialKeyStarListener(this));
        keyHashRow = (RelativeLayout) layout.findViewById(R.id.keyPound);
        keyHashRow.setOnClickListener(new DialKeyHashListener(this));
        callButton = (ImageButton)layout.findViewById(R.id.dialButton);
        // Starts in call mode: the tag is the call icon, so a first click dials instead of opening
        // the keypad.
        callButton.setTag(R.drawable.ic_dial_call);
        callButton.setOnClickListener(new CallButtonClickListener(this));
        deleteButton = (LinearLayout)layout.findViewById(R.id.deleteButton);
        // The same view deletes one character on click and clears everything on long click.
        deleteButton.setOnClickListener(new BackspaceClickListener(this));
        deleteButton.setOnLongClickListener(new ClearLongClickListener(this));
        dialInput.setTextColor(this.getResources().getColor(R.color.white));

        // Reflection writes 0 into TextView's private cursor drawable resource. Any failure, such
        // as the field not existing, is ignored and the default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(dialInput, 0);
        } catch (Exception ignored) {
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume, so a change in system settings applies when the user returns.
        dtmfToneEnabled = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;

        synchronized (toneLock) {
            // The generator is created only once and then reused across resumes, at volume 80 on
            // the 0–100 scale, on the DTMF stream.
            if (toneGenerator == null) {
                try {
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
                } catch (RuntimeException e) {
                    toneGenerator = null;
                }
            }
        }
    }

    public final void configureInput() {
        if(this.dialInput != null) {
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            // From Honeycomb on, the keyboard is hidden while a text input type keeps the content
            // selectable, so digits arrive only from the on-screen keys.
            if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){
                // hide the soft keyboard but keep the text selectable
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialInput.getWindowToken(), 0);
                dialInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
                dialInput.setTextIsSelectable(true);
            }
            else {
                // Older versions use TYPE_NULL so no keyboard edits the text. The view stays
                // focusable so the cursor can still be placed.
                dialInput.setRawInputType(InputType.TYPE_NULL);
                dialInput.setFocusable(true);
            }
        }
    }

    /**
     * First of two mapping steps. It turns keypad codes 0–9, 17 (star) and 18 (pound) into Android
     * key codes, and any other code returns without a tone. Example: 7 becomes KEYCODE_7, which
     * mapKeyToTone turns into TONE_DTMF_7.
     */
    public final void pressDigit(int i, boolean down) {
        switch (i) {

            case 17:
                mapKeyToTone(KeyEvent.KEYCODE_STAR);
                break;
            case 18:
                mapKeyToTone(KeyEvent.KEYCODE_POUND);
                break;
            case 9:
                mapKeyToTone(KeyEvent.KEYCODE_9);
                break;
            case 8:
                mapKeyToTone(KeyEvent.KEYCODE_8);
                break;
            case 7:
                mapKeyToTone(KeyEvent.KEYCODE_7);
                break;
            case 6:
                mapKeyToTone(KeyEvent.KEYCODE_6);
                break;
            case 5:
                mapKeyToTone(KeyEvent.KEYCODE_5);
                break;
            case 4:
                mapKeyToTone(KeyEvent.KEYCODE_4);
                break;
            case 3:
                mapKeyToTone(KeyEvent.KEYCODE_3);
                break;
            case 2:
                mapKeyToTone(KeyEvent.KEYCODE_2);
                break;
            case 1:
                mapKeyToTone(KeyEvent.KEYCODE_1);
                break;
            case 0:
                mapKeyToTone(KeyEvent.KEYCODE_0);
                break;
            default:
                return;
        }
    }

    /**
     * Second step: it maps Android key codes to ToneGenerator DTMF constants. Unmatched codes fall
     * through and play nothing.
     */
    private void mapKeyToTone(int i) {
        switch (i) {
            case KeyEvent.KEYCODE_STAR:
                playTone(ToneGenerator.TONE_DTMF_S, TONE_LENGTH_MS);
                break;
            case KeyEvent.KEYCODE_POUND:
                playTone(ToneGenerator.TONE_DTMF_P, TONE_LENGTH_MS);
                break;
            case KeyEvent.KEYCODE_9:
                playTone(ToneGenerator.TONE_DTMF_9, TONE_LENGTH_MS);
                break;
            case KeyEvent.KEYCODE_8:
                playTone(ToneGenerator.TONE_DTMF_8, TONE_LENGTH_MS);
                break;
            case KeyEvent.KEYCODE_7:
                playTone(ToneGenerator.TONE_DTMF_7, TONE_LENGTH_MS);
                break;
            case KeyEvent.KEYCODE_6:
                playTone(ToneGenerator.TONE_DTMF_6, TONE_LENGTH_MS);
                break;
            case KeyEvent.KEYCODE_5:
                playTone(ToneGenerator.TONE_DTMF_5, TONE_LENGTH_MS);
                break;
            case KeyEvent.KEYCODE_4:
                playTone(ToneGenerator.TONE_DTMF_4, TONE_LENGTH_MS);
                break;
            case KeyEvent.KEYCODE_3:
                playTone(ToneGenerator.TONE_DTMF_3, TONE_LENGTH_MS);
                break;
            case KeyEvent.KEYCODE_2:
                playTone(ToneGenerator.TONE_DTMF_2, TONE_LENGTH_MS);
                break;
            case KeyEvent.KEYCODE_1:
                playTone(ToneGenerator.TONE_DTMF_1, TONE_LENGTH_MS);
                break;
            case KeyEvent.KEYCODE_0:
                playTone(ToneGenerator.TONE_DTMF_0, TONE_LENGTH_MS);
                break;
        }
    }

    /**
     * Play the specified tone locally for TONE_LENGTH_MS.
     *
     * Tones are played only if the DTMF tone setting is on, and are NOT
     * played while the ringer is silent or on vibrate.
     *
     * @param tone a tone code from {@link android.media.ToneGenerator}
     * @param durationMs tone length (TONE_LENGTH_MS is always played)
     */
    private void playTone(int tone, int durationMs) {
        // if local tone playback is disabled, just return.
        if (!dtmfToneEnabled) {
            return;
        }
        // Also do nothing if the phone is silent or on vibrate.
        AudioManager audio =
                (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The ringer mode is checked on every press, so switching to silent or vibrate takes
        // effect at once without a resume.
        int ringerMode = audio.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }
        // Holding the lock keeps the null check and startTone together while onResume may be
        // assigning the generator.
        synchronized (toneLock) {
            if (toneGenerator == null) {
                return;
            }
            // Start the new tone
            toneGenerator.startTone(tone, TONE_LENGTH_MS);
        }
    }

    /**
     * Flags the loader as cancelled. It does nothing before onCreateView has assigned
     * contactLoader.
     */
    public final void cancelSearch() {
        if (contactLoader != null) {
            contactLoader.setCancelled(true);
        }
    }

    // looks up the contact ids matching the typed keys and passes them to the search list
    void filterContacts() {
        // ids stays null, which yields an empty selection, when there is no index or the loader
        // state is not 3.
        ArrayList ids = null;
        if (contactIndex != null) {
            // ContactLoader.toKeySequence turns the query into the characters used to walk the
            // trie.
            CharSequence keys = ContactLoader.toKeySequence(query);
            if (ContactLoader.loadState.get() == 3) {
                // A local reference keeps the whole walk on one index even if the field is
                // reassigned meanwhile.
                ContactTrie index = contactIndex;
                ids = new ArrayList();
                // Empty keys leave ids as an empty list, so the selection sent is empty.
                if (!TextUtils.isEmpty(keys)) {
                    ContactTrieNode node = index.root;
                    int pos = 0;
                    // Descends one child per key character. If findChild returns null, the walk
                    // stops and node stays null, so nothing is collected.
                    while (pos < keys.length()) {
                        node = node.findChild(keys.charAt(pos), false);
                        if (node == null) {
                            break;
                        }
                        pos++;
                    }
                    if (node != null) {
                        // Reached only when every key matched a child. collectIds fills ids from
                        // the final node.
                        index.collectIds(node, ids);
                    }
                }
            }
        }
        String selection = "";
        if (ids != null && !ids.isEmpty()) {
            // Quotes and comma-joins the ids. For example, ids 12 and 40 give the string
            // '12','40'.
            selection = "'" + TextUtils.join("','", ids) + "'";
        }
        BrowseFragment frag = (BrowseFragment)this.getChildFragmentManager().findFragmentById(R.id.searchContainer);
        if (frag != null) {
            // The browse fragment receives both the raw query and the quoted id list.
            frag.setFilter(query, selection);
        }
    }

    /**
     * Callback from the browse fragment. It hides the keypad, animated, if the keypad is shown.
     */
    @Override
    public final void hideKeypad() {
        DialerFragment.this.setKeypadVisible(false);
    }

    /**
     * Showing always animates in and sets the call icon and tag. Hiding acts only while the pad is
     * visible, then sets the keypad icon and tag, so the next call-button click reopens the pad.
     */
    void setKeypadVisible(Boolean visible) {
        if (visible) {
            final Animation anim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_in_up);
            dialPad.startAnimation(anim);
            keypadPanel.setAnimation(anim);
            keypadPanel.setVisibility(View.VISIBLE);
            dialPad.setVisibility(View.VISIBLE);
            callButton.setImageResource(R.drawable.ic_dial_call);
            callButton.setTag(R.drawable.ic_dial_call);
        } else {
            // Skipping when the pad is already hidden avoids replaying the slide-out and resetting
            // the icon.
            if (dialPad.getVisibility() == View.VISIBLE) {
                final Animation anim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_out_down);
                dialPad.startAnimation(anim);
                keypadPanel.setVisibility(View.GONE);
                dialPad.setVisibility(View.GONE);
                callButton.setImageResource(R.drawable.ic_dial_keypad);
                callButton.setTag(R.drawable.ic_dial_keypad);
            }
        }
    }
}
