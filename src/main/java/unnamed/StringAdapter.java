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
    super(context, 2130903128, item);
    items = item;
    inflater = contact.getLayoutInflater();
  }
  
  public final View getView(int pos, View view, ViewGroup parent)
  {
    View outerview;
    
    if (view == null) {
      outerview = inflater.inflate(2130903128, null);
    } else {
      outerview = view;
    }
    String item = items[pos];
    if (item != null)
    {
      ((TextView)outerview.findViewById(2131558571)).setText(item);
    }
    else
    {
      outerview = null;
    }
    return outerview;
  }
}
