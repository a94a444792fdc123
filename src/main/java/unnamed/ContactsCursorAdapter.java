/*
 * Binds rows of the contacts query into selectable list rows with fast-scroll sections. newView
 * inflates a row, builds a ContactViewHolder2 and attaches the click, long-click, checkbox-click
 * and checked-change listeners once per row. bindView then fills that holder for each cursor
 * position. Selection lives in the fragment's selectedIds: bindView reads it to set each checkbox,
 * and the listeners write it back.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.Locale;

public final class ContactsCursorAdapter extends SimpleCursorAdapter
  implements SectionIndexer
{
  /**
   * Owning list fragment; the listeners reach query, selectedIds, imageLoader and the selection
   * listener through it.
   */
  ContactListFragment fragment;
  private TextAppearanceSpan highlightSpan;
  private LayoutInflater inflater;
  /**
   * Built with no cursor, column index 4 and the letters from R.string.alphabet_index.
   */
  private AlphabetIndexer indexer;

  public ContactsCursorAdapter(ContactListFragment paramContactsFragment, Context paramContext, int paramInt)
  {
    // Starts without a cursor and with no mapped views; each row is built in newView instead.
    super(paramContext, R.layout.contacts_cursor_layout_unused, null, ContactsQueryContract.projection, null, 0);
    this.fragment = paramContactsFragment;
    this.inflater = LayoutInflater.from(paramContext);
    String str = paramContext.getString(R.string.alphabet_index);
    this.indexer = new AlphabetIndexer(null, 4, str);
    this.highlightSpan = new TextAppearanceSpan(paramContactsFragment.getActivity(), R.style.SearchTextHighlight);
  }

  @Override
  public final void bindView(View paramView, Context paramContext, Cursor paramCursor)
  {
    ContactViewHolder2 localContactViewHolder2 = (ContactViewHolder2)paramView.getTag();
    // Per the projection, column 3 is the photo thumbnail URI on Honeycomb and later (otherwise
    // _id), column 2 the display name and column 0 the id.
    String str1 = paramCursor.getString(3);
    String str2 = paramCursor.getString(2);
    // Highlight the part of the name that matches the search query
    int i = -1;
    if (!TextUtils.isEmpty(this.fragment.query) && (str2 != null))
      i = str2.toLowerCase(Locale.getDefault()).indexOf(this.fragment.query.toLowerCase(Locale.getDefault()));
    // i stays -1 when there is no query, no name or no match, and the plain text is shown.
    if (i == -1)
    {
      localContactViewHolder2.nameView.setText(str2);
    }
    else
    {
      SpannableString localSpannableString = new SpannableString(str2);
      localSpannableString.setSpan(this.highlightSpan, i, i + this.fragment.query.length(), 0);
      localContactViewHolder2.nameView.setText(localSpannableString);
    }
    // A null name becomes "" only after display, for the initials placeholder.
    if (str2 == null)
      str2 = "";
    String str4 = paramCursor.getString(0);
    localContactViewHolder2.contactId = str4;
    // The row and checkbox tags point at this holder so the listeners can find the contact id.
    localContactViewHolder2.container.setTag(localContactViewHolder2);
    if (localContactViewHolder2.checkBox != null)
    {
      // The tag must be set before setChecked, because setChecked can fire CheckChangeListener,
      // which reads it. The state comes from selectedIds, so a reused row shows this contact's
      // selection.
      localContactViewHolder2.checkBox.setTag(localContactViewHolder2);
      boolean bool = this.fragment.selectedIds.contains(str4);
      localContactViewHolder2.checkBox.setChecked(bool);
      localContactViewHolder2.checkBox.setVisibility(0);
    }
    if ((localContactViewHolder2.photoView != null) && (localContactViewHolder2.subtitleView != null))
    {
      // With a photo URI, the subtitle is hidden and the image is loaded. Without one, the image
      // loader draws an initials placeholder keyed by id and name.
      if (str1 != null)
      {
        localContactViewHolder2.subtitleView.setVisibility(8);
        localContactViewHolder2.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String str5 = Uri.parse(str1).toString();
        this.fragment.imageLoader.loadImage(str5, localContactViewHolder2.photoView, 0, 0);
      }
      else
      {
        this.fragment.imageLoader.showInitialsPlaceholder(localContactViewHolder2.photoView, localContactViewHolder2.subtitleView, str4, str2);
      }
    }
  }

  @Override
  public final int getPositionForSection(int paramInt)
  {
    Cursor localCursor = getCursor();
    int i = 0;
    // Without a cursor, every section maps to position 0; getSectionForPosition also returns 0
    // then, or when the indexer throws, after logging.
    if (localCursor != null)
      i = this.indexer.getPositionForSection(paramInt);
    return i;
  }

  @Override
  public final int getSectionForPosition(int paramInt)
  {
    int i = 0;
    try
    {
      Cursor localCursor = getCursor();
      if (localCursor != null)
        i = this.indexer.getSectionForPosition(paramInt);
    }
    catch (Exception localException)
    {
      Logger.log(localException.getMessage());
    }
    return i;
  }

  @Override
  public final Object[] getSections()
  {
    return this.indexer.getSections();
  }

  @Override
  public final View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup)
  {
    View localView = this.inflater.inflate(R.layout.contacts_cursor_row, paramViewGroup, false);
    ContactViewHolder2 localContactViewHolder2 = new ContactViewHolder2(this.fragment);
    localContactViewHolder2.container = ((RelativeLayout)localView.findViewById(R.id.content));
    localContactViewHolder2.nameView = ((TextView)localView.findViewById(R.id.name_textView));
    localContactViewHolder2.subtitleView = ((TextView)localView.findViewById(R.id.contact_subtitle));
    // Starts hidden; bindView hides it again for photo rows and otherwise hands it to
    // showInitialsPlaceholder.
    localContactViewHolder2.subtitleView.setVisibility(8);
    localContactViewHolder2.photoView = ((ImageView)localView.findViewById(R.id.photo_imageView));
    localContactViewHolder2.checkBox = ((CheckBox)localView.findViewById(R.id.select_check));
    // Listeners are attached once per inflated row and find the current contact through the tags
    // that bindView sets.
    localContactViewHolder2.container.setOnClickListener(new ContactRowClickListener(this));
    localContactViewHolder2.container.setOnLongClickListener(new ContactRowLongClickListener(this));
    localContactViewHolder2.checkBox.setOnClickListener(new NotifyClickListener(this));
    localContactViewHolder2.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));
    localView.setTag(localContactViewHolder2);
    return localView;
  }
}
