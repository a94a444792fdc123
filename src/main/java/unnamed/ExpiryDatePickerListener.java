package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import co.selbera.sixdegrees.android.AddContact;

import java.util.Calendar;

public final class ExpiryDatePickerListener
  implements View.OnClickListener
{
  private AddContact contact;
  private final EditText dateField;

  public ExpiryDatePickerListener(AddContact paramAddContact, EditText paramEditText)
  {
    this.contact = paramAddContact;
    this.dateField = paramEditText;
  }

  @Override
  public final void onClick(View paramView)
  {
    Calendar localCalendar = Calendar.getInstance();
    int i = localCalendar.get(1);
    int j = localCalendar.get(2);
    int k = localCalendar.get(5);
    FirstDateSetListener localSecondDateSetListener = new FirstDateSetListener(this, this.dateField);
    new DatePickerDialog(this.contact, localSecondDateSetListener, i, j, k).show();
  }
}
