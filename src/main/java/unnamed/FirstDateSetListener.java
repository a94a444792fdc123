/*
 * Takes the date picker's result and writes it into the given field as zero-padded year-month-day
 * text.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Locale;

/**
 * Writes the date picked for a date row (a contact's birthday or other date, a group's start or
 * end date) into it.
 */
final class FirstDateSetListener implements DatePickerDialog.OnDateSetListener {
	/**
	 * The row's field, which is overwritten on every date set.
	 */
	private final EditText dateField;

	FirstDateSetListener(View.OnClickListener picker, EditText dateField) {
		this.dateField = dateField;
	}

	/**
	 * A picked month of 0 and day 7 become -01-07 after the year; Locale.US keeps the digits
	 * ASCII.
	 */
	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		// Contacts store event dates as yyyy-MM-dd; month counts from 0.
		dateField.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
	}
}
