/*
 * ArrayAdapter that shows each string of an array in a simple text row, inflating the row layout
 * only when no recycled view is supplied.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.selbera.sixdegrees.android.AddContact;

public final class StringAdapter
  extends ArrayAdapter<String>
{
  private String[] items;
  private LayoutInflater inflater;
  
  public StringAdapter(AddContact contact, Context context, String[] item)
  {
    super(context, R.layout.simple_text_list_item, item);
    items = item;
    inflater = contact.getLayoutInflater();
  }
  
  public final View getView(int pos, View view, ViewGroup parent)
  {
    View outerview;
    
    if (view == null) {
      outerview = inflater.inflate(R.layout.simple_text_list_item, null);
    } else {
      outerview = view;
    }
    // The array is indexed directly, so pos must be less than its length; a null element makes
    // getView return null instead of a row.
    String item = items[pos];
    if (item != null)
    {
      ((TextView)outerview.findViewById(R.id.text)).setText(item);
    }
    else
    {
      outerview = null;
    }
    return outerview;
  }
}
