/*
 * ArrayAdapter that renders MenuItem2 entries as icon-plus-text rows, reusing a recycled view when
 * it is given one.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.selbera.sixdegrees.android.AddContact;

import java.util.ArrayList;

public final class MenuItemAdapter
  extends ArrayAdapter<MenuItem2>
{
  /**
   * The same list is passed to the superclass, so getView reads the entries the adapter counts.
   */
  private ArrayList<MenuItem2> items;
  private LayoutInflater inflater;
  
  public MenuItemAdapter(AddContact contact, Context context, ArrayList<MenuItem2> item)
  {
    super(context, R.layout.icon_text_list_item, item);
    items = item;
    inflater = contact.getLayoutInflater();
  }
  
  public final View getView(int pos, View view, ViewGroup parent)
  {
    View outerview;
    
    if (view == null) {
      // With a null parent, layout params from the layout's root element are not applied.
      outerview = inflater.inflate(R.layout.icon_text_list_item, null);
    } else {
      outerview = view;
    }
    MenuItem2 item = items.get(pos);
    // A null entry makes getView return null, and the inflated or recycled view is dropped.
    if (item != null)
    {
      ((ImageView)outerview.findViewById(R.id.img)).setImageDrawable(item.icon);
      
      ((TextView)outerview.findViewById(R.id.txt)).setText(item.title);
    }
    else
    {
      outerview = null;
    }
    return outerview;
  }
}
