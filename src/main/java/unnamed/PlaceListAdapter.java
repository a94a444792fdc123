/*
 * Shows the screen's places as list rows. getView inflates a row, fills a PlaceViewHolder with
 * name, vicinity and icon, attaches a PlaceClickListener and tags the row with its position. Item
 * and id are that position, not the PlaceResult.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selbera.sixdegrees.android.ContactListScreen;

import java.util.ArrayList;

public final class PlaceListAdapter extends BaseAdapter
{
  private LayoutInflater inflater = null;
  ContactListScreen screen;
  /**
   * The list passed to the constructor, read by getView and PlaceClickListener.
   */
  ArrayList<PlaceResult> places;

  public PlaceListAdapter(ContactListScreen paramContactListScreen, Context paramContext, ArrayList paramArrayList)
  {
    this.screen = paramContactListScreen;
    this.places = paramArrayList;
    this.inflater = LayoutInflater.from(paramContext);
  }

  @Override
  public final int getCount()
  {
    return this.places.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    // Callers get the position back; the PlaceResult is read from places directly.
    return Integer.valueOf(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // The passed-in view is not reused, so each call builds a new row and holder.
    View localView = this.inflater.inflate(R.layout.place_list_item, null);
    PlaceResult localPlaceResult = this.places.get(paramInt);
    PlaceViewHolder localPlaceViewHolder = new PlaceViewHolder(this.screen, (byte)0);
    localPlaceViewHolder.container = ((RelativeLayout)localView.findViewById(R.id.content));
    localPlaceViewHolder.titleView = ((TextView)localView.findViewById(R.id.name_textView));
    localPlaceViewHolder.subtitleView = ((TextView)localView.findViewById(R.id.place_subtitle));
    localPlaceViewHolder.iconView = ((ImageView)localView.findViewById(R.id.photo_imageView));
    localPlaceViewHolder.container.setOnClickListener(new PlaceClickListener(this));
    String str1 = localPlaceResult.reference;
    String str2 = String.valueOf(paramInt);
    // Each bind stores the row position as text on the place; the placeholder call below uses it
    // as its key.
    localPlaceResult.position = str2;
    localPlaceViewHolder.titleView.setText(localPlaceResult.name);
    localPlaceViewHolder.subtitleView.setText(localPlaceResult.vicinity);
    // Places with a photo URL load it through the theme helper. Others get an initials placeholder
    // followed by the ic_place_default drawable, which is set last.
    if (!StringUtils.isBlank(localPlaceResult.photoUrl))
    {
      localPlaceViewHolder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      ContactListScreen.getThemeHelper(this.screen).loadImage(localPlaceResult.photoUrl, localPlaceViewHolder.iconView, 0, 1);
    }
    else
    {
      localPlaceViewHolder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      ContactListScreen.getThemeHelper(this.screen).showInitialsPlaceholder(localPlaceViewHolder.iconView, null, localPlaceResult.position, "");
      localPlaceViewHolder.iconView.setImageDrawable(this.screen.getResources().getDrawable(R.drawable.ic_place_default));
    }
    localView.setTag(Integer.valueOf(paramInt));
    return localView;
  }
}
