package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Locale;

/**
 * Writes the end date picked for a group into its row.
 */
final class GroupOtherDateSetListener implements DatePickerDialog.OnDateSetListener {
	private final EditText dateField;

	GroupOtherDateSetListener(GroupEndDatePickerListener owner, EditText dateField) {
		this.dateField = dateField;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		// Contacts store event dates as yyyy-MM-dd; month counts from 0.
		dateField.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
	}
}
