/*
 * Builds the DateSlider with a month column and a year column, each driven by a UnitLabeler that
 * labels and steps one Calendar field. The title shows the full month name and the year of the
 * picked date.
 */
package com.ixsavio.southsidehd.mygarage.yearpicker;

import android.content.Context;

import com.ixsavio.southsidehd.R;

import java.util.Calendar;

/**
 * DateSlider with a month column and a year column.
 */
public class MonthYearDateSlider extends DateSlider {

	public MonthYearDateSlider(Context context, OnDateSetListener listener, Calendar initialTime, Calendar minTime,
			Calendar maxTime) {
		super(context, R.layout.monthyeardateslider, listener, initialTime, minTime, maxTime,
				new UnitLabeler(Calendar.MONTH, "%tb"), new UnitLabeler(Calendar.YEAR, "%tY"));
	}

	@Override
	protected String getTitleText() {
		// The same Calendar is passed twice because each format specifier takes its own argument;
		// %tB gives the full month name where the column uses the short %tb.
		return String.format("%tB %tY", mTime, mTime);
	}

	/**
	 * Labels the month or the year that holds a time, with its first and last millisecond.
	 */
	private static class UnitLabeler extends Labeler {
		private int field;
		private String format;

		UnitLabeler(int field, String format) {
			this.field = field;
			this.format = format;
		}

		@Override
		public TimeObject getElem(long time) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);
			// The label is formatted before the fields are reset, so it names the month or year
			// that holds the given time.
			String text = String.format(format, c);
			if (field == Calendar.YEAR)
				c.set(Calendar.MONTH, Calendar.JANUARY);
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long start = c.getTimeInMillis();
			// Adding one unit to the unit's start and taking off one millisecond gives the unit's
			// last millisecond; for March that is 1 March 00:00:00.000 to 31 March 23:59:59.999,
			// the range SliderColumn compares with the minimum and maximum.
			c.add(field, 1);
			return new TimeObject(text, start, c.getTimeInMillis() - 1);
		}

		@Override
		public long add(long time, int val) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);
			c.add(field, val);
			return c.getTimeInMillis();
		}
	}
}
