package com.ixsavio.southsidehd.mygarage.yearpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;

import java.util.Calendar;

/**
 * Dialog that picks a date with sliding columns, one per time unit (for example month and year).
 * Each column shows the previous, the current and the next value as TimeViews; dragging a column
 * or tapping a neighbour moves the date by one unit, kept within the minimum and maximum. OK hands
 * the date to the OnDateSetListener.
 */
public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		public void onDateSet(DateSlider view, Calendar selectedDate);
	}

	/**
	 * Makes the label of the unit that holds a time, and steps a time by whole units.
	 */
	protected static abstract class Labeler {
		public abstract TimeObject getElem(long time);

		public abstract long add(long time, int val);
	}

	private OnDateSetListener onDateSetListener;
	protected Calendar mTime, minTime, maxTime;
	private Labeler[] labelers;
	private int layoutId;
	private TextView tvTitle;
	private LinearLayout llContainer;

	public DateSlider(Context context, int layoutId, OnDateSetListener listener, Calendar initialTime, Calendar minTime,
			Calendar maxTime, Labeler... labelers) {
		super(context);
		this.layoutId = layoutId;
		this.onDateSetListener = listener;
		this.minTime = minTime;
		this.maxTime = maxTime;
		this.labelers = labelers;
		mTime = Calendar.getInstance();
		// Only the instant is copied, into a Calendar of the default zone, so sliding never
		// changes the caller's Calendar.
		mTime.setTimeInMillis(initialTime.getTimeInMillis());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		tvTitle = (TextView) findViewById(R.id.dateSliderTitleText);
		llContainer = (LinearLayout) findViewById(R.id.dateSliderContainer);
		// Width 0 with weight 1 gives every unit's column an equal share of the width.
		for (Labeler labeler : labelers)
			llContainer.addView(new SliderColumn(getContext(), labeler),
					new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		((Button) findViewById(R.id.dateSliderOkButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onDateSetListener != null)
					onDateSetListener.onDateSet(DateSlider.this, mTime);
				dismiss();
			}
		});
		((Button) findViewById(R.id.dateSliderCancelButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// Runs the starting time through the clamp, so a time outside the range opens at the
		// nearer bound; it needs the columns and title made above.
		setTime(mTime.getTimeInMillis());
	}

	/**
	 * Moves to the given time, clamped to the range, and shows it in every column.
	 */
	protected void setTime(long time) {
		time = Math.max(minTime.getTimeInMillis(), Math.min(maxTime.getTimeInMillis(), time));
		mTime.setTimeInMillis(time);
		for (int i = 0; i < llContainer.getChildCount(); i++)
			((SliderColumn) llContainer.getChildAt(i)).setTime(time);
		tvTitle.setText(getContext().getString(R.string.dateSliderTitle) + " " + getTitleText());
	}

	/**
	 * The text for the title line; subclasses show their units there.
	 */
	protected String getTitleText() {
		return String.format("%tF", mTime);
	}

	/**
	 * A TextView that shows one TimeObject; greyed when it lies outside the allowed range.
	 */
	protected static class TimeTextView extends TextView implements TimeView {
		private long startTime, endTime;
		private boolean outOfBounds;

		public TimeTextView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			// Padding is in pixels, not dp.
			setPadding(0, 12, 0, 12);
		}

		public void setVals(TimeView t) {
			startTime = t.getStartTime();
			endTime = t.getEndTime();
			setText(t.getTimeText());
		}

		public void setVals(TimeObject t) {
			startTime = t.startTime;
			endTime = t.endTime;
			setText(t.text);
		}

		public long getStartTime() {
			return startTime;
		}

		public long getEndTime() {
			return endTime;
		}

		public String getTimeText() {
			return getText().toString();
		}

		public void setOutOfBounds(boolean state) {
			outOfBounds = state;
			// Greying is only visual: a greyed neighbour can still be tapped, and setTime clamps
			// the result.
			setTextColor(state ? Color.LTGRAY : Color.BLACK);
		}

		public boolean isOutOfBounds() {
			return outOfBounds;
		}
	}

	/**
	 * One unit's column: previous, current and next value. A drag of one row's height, or a tap
	 * on a neighbour, steps the date by one unit.
	 */
	private class SliderColumn extends LinearLayout {
		private Labeler labeler;
		private TimeTextView[] views = new TimeTextView[3];
		private float downY;

		SliderColumn(Context context, Labeler labeler) {
			super(context);
			this.labeler = labeler;
			setOrientation(VERTICAL);
			for (int i = 0; i < 3; i++) {
				views[i] = new TimeTextView(context);
				addView(views[i]);
			}
			// The middle, current value is larger; setTextSize(float) takes sp.
			views[1].setTextSize(22);
			views[0].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					step(-1);
				}
			});
			views[2].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					step(1);
				}
			});
		}

		void setTime(long time) {
			for (int i = 0; i < 3; i++) {
				// Views 0, 1 and 2 show the units one before, at and one after the time.
				TimeObject elem = labeler.getElem(labeler.add(time, i - 1));
				views[i].setVals(elem);
				// Greyed only when the whole unit lies outside the range; a month that the minimum
				// cuts in half still shows normally.
				views[i].setOutOfBounds(elem.endTime < minTime.getTimeInMillis()
						|| elem.startTime > maxTime.getTimeInMillis());
			}
		}

		void step(int units) {
			// Steps from the current time, then clamps: with the minimum on the 15th, stepping
			// back from the 10th of the next month stops at the minimum.
			DateSlider.this.setTime(labeler.add(mTime.getTimeInMillis(), units));
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				downY = event.getY();
			// Only a move of more than one row's height is taken from the children, so taps still
			// reach the neighbours' click listeners.
			return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > views[1].getHeight();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Also set here, for a down that no child took.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				downY = event.getY();
			else if (event.getAction() == MotionEvent.ACTION_MOVE && views[1].getHeight() > 0) {
				// Dragging down shows earlier values, dragging up later ones.
				int units = (int) ((downY - event.getY()) / views[1].getHeight());
				if (units != 0) {
					// Row height 40 and a finger raised 90 give 2 units; downY moves by 80, so the
					// remaining 10 count toward the next step.
					downY -= units * views[1].getHeight();
					step(units);
				}
			}
			// True keeps the rest of the gesture coming here.
			return true;
		}
	}
}
