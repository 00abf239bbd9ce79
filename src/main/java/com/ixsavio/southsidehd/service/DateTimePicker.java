/*
 * Combines a DatePicker and a TimePicker, shown one at a time in a ViewSwitcher, into one date and
 * time. The pickers come from their own layouts and are added to the switcher with the date picker
 * first (child 0) and the time picker second (child 1). Both pickers write their changes into one
 * Calendar, which get() reads field by field, and reset() sets the pickers and the Calendar to
 * now.
 */
package com.ixsavio.southsidehd.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import com.ixsavio.southsidehd.R;

import java.util.Calendar;

/**
 * Date and time picker of the service request dialog: a ViewSwitcher shows either the DatePicker
 * or the TimePicker, and both keep one Calendar up to date, which get() reads.
 */
public class DateTimePicker extends RelativeLayout implements View.OnClickListener,
		DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	private final Calendar mCalendar = Calendar.getInstance();
	private DatePicker datePicker;
	private TimePicker timePicker;
	private ViewSwitcher viewSwitcher;
	private Button btnDate, btnTime;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.datetimepicker, this, true);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.DateTimePickerVS);
		// These views are inflated without a parent so they can be added to the switcher. The
		// order of the two addView calls fixes the child indexes that onClick tests.
		View datePickerView = inflater.inflate(R.layout.datepicker, null);
		View timePickerView = inflater.inflate(R.layout.timepicker, null);
		datePicker = (DatePicker) datePickerView.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) timePickerView.findViewById(R.id.TimePicker);
		viewSwitcher.addView(datePickerView);
		viewSwitcher.addView(timePickerView);
		btnDate = (Button) findViewById(R.id.SwitchToDate);
		btnTime = (Button) findViewById(R.id.SwitchToTime);
		btnDate.setOnClickListener(this);
		btnTime.setOnClickListener(this);
		timePicker.setOnTimeChangedListener(this);
		reset();
	}

	public int get(int field) {
		return mCalendar.get(field);
	}

	/** Sets both pickers, and the value, back to now. */
	public void reset() {
		Calendar now = Calendar.getInstance();
		mCalendar.setTimeInMillis(now.getTimeInMillis());
		// init also registers this view as the date listener, which is why the constructor sets
		// only the time listener.
		datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
	}

	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Only the year, month and day change, so the hour and minute from onTimeChanged stay.
		mCalendar.set(year, monthOfYear, dayOfMonth);
	}

	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		mCalendar.set(Calendar.MINUTE, minute);
	}

	public void onClick(View v) {
		if (v == btnDate && viewSwitcher.getDisplayedChild() != 0) {
			viewSwitcher.showPrevious();
		} else if (v == btnTime && viewSwitcher.getDisplayedChild() != 1) {
			viewSwitcher.showNext();
		}
		// Each button is disabled while its own picker is shown, so only the switch to the other
		// picker is offered.
		btnDate.setEnabled(viewSwitcher.getDisplayedChild() != 0);
		btnTime.setEnabled(viewSwitcher.getDisplayedChild() != 1);
	}
}
