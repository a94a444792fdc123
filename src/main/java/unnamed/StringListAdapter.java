/*
 * Shows an array of strings as rows, each with a single text view; PhotoDialogClickListener2 uses
 * it for the photo options. getView indexes the array given to the constructor directly by
 * position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.selbera.sixdegrees.android.OnBoardingProfile;

public final class StringListAdapter extends ArrayAdapter<String>
{

    public StringListAdapter(OnBoardingProfile onboardingprofile, Context context, String as[])
    {
        super(context, 0x7f030058, as);
        items = as;
        LayoutInflater layoutinflater = onboardingprofile.getLayoutInflater();
        inflater = layoutinflater;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // A recycled row is reused when one is passed in; otherwise the row layout is inflated.
        if(view == null)
            view = inflater.inflate(0x7f030058, null);
        String s = items[i];
        if(s != null)
        {
            ((TextView)view.findViewById(0x7f0d00ab)).setText(s);
        } else
        {
            view = null;
        }
        return view;
    }

    private String items[];
    private LayoutInflater inflater;
}
