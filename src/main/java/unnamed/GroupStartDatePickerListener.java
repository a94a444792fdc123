/*
 * Opens a date picker preset to the current date. FirstDateSetListener receives the chosen date
 * along with the target text field.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import co.selbera.sixdegrees.android.GroupProfile;

import java.util.Calendar;

public final class GroupStartDatePickerListener implements View.OnClickListener
{
    private final EditText dateField;
    private GroupProfile profile;

    public GroupStartDatePickerListener(GroupProfile groupProfile, EditText dateText)
    {
        super();
        this.profile = groupProfile;
        this.dateField = dateText;
    }

    @Override
    public final void onClick(View view)
    {
        // The values come from the default time zone and locale; the month is zero-based, as
        // DatePickerDialog expects.
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        
        // Each tap builds a fresh dialog and set-listener; writing into the field is done by
        // FirstDateSetListener.
        final DatePickerDialog dialog = new DatePickerDialog(this.profile,
                new FirstDateSetListener(this, this.dateField), year, month, day);
        
        dialog.show();
    }

}
