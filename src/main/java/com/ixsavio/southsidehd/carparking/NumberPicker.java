package com.ixsavio.southsidehd.carparking;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavio.southsidehd.R;

import java.util.ArrayList;

/**
 * Dialog with two wrapping pickers, each stepping through a list of integers filled by
 * setFirstValue and setSecondValue.
 */
public class NumberPicker {
	public NumberPicker(Activity activity) {
		this.activity = activity;
		firstList = new ArrayList<Integer>();
		secondList = new ArrayList<Integer>();
	}

	private Activity activity;
	/**
	 * Array List of first value to be display in first picker
	 */
	private ArrayList<Integer> firstList;
	/**
	 * Array List of second value to be display in second picker
	 */
	private ArrayList<Integer> secondList;

	/**
	 * Current index in the first list
	 */
	private int indexFirst = 0;
	/**
	 * Current index in the second list
	 */
	private int indexSecond = 0;
	/**
	 * Header text of the first picker
	 */
	private String firstHeader = "";
	/**
	 * Header text of the second picker
	 */
	private String secondHeader = "";
	/**
	 * EditText for first value of both number picker
	 */
	private EditText edtFirst;
	/**
	 * EditText for second value of both number picker
	 */
	private EditText edtSecond;
	/**
	 * Text of set button
	 */
	private String btnSetText = "Set";
	/**
	 * Text of cancel button
	 */
	private String btnCancelText = "Cancel";
	/**
	 * Listener for get the selected value
	 */
	private NumbePickerListner numberPicker;

	/**
	 * Set the listener for number picker
	 * 
	 * @param number
	 *            - parameters for number picker
	 */
	public void setNumberPickerListener(NumbePickerListner number) {
		numberPicker = number;
	}

	/**
	 * Set start and end range of first value. If range is from 1 to 5 then
	 * start is 1 and end is 5
	 * 
	 * @param start
	 *            - starting number of first number pick
	 * @param end
	 *            - end number of first number pick
	 */
	public void setFirstValue(int start, int end) {
		// The range includes both ends; if start is greater than end, nothing is added. Calling
		// this again appends to the list instead of replacing it.
		for (int i = start; i <= end; i++) {
			firstList.add(i);
		}
	}

	/**
	 * Set start and end range of second value. If range is from 1 to 5 then
	 * start is 1 and end is 5
	 * 
	 * @param start
	 *            - starting number of second number pick
	 * @param end
	 *            - end number of second number pick
	 */
	public void setSecondValue(int start, int end) {
		for (int i = start; i <= end; i++) {
			secondList.add(i);
		}
	}

	/**
	 * Set first header text
	 * 
	 * @param text
	 */
	public void setFirstHeaderText(String text) {
		firstHeader = text;
	}

	/**
	 * Set second header text
	 * 
	 * @param text
	 */
	public void setSecondHeaderText(String text) {
		secondHeader = text;
	}

	/**
	 * Set set button text
	 * 
	 * @param text
	 */
	public void setSetButtonText(String text) {
		btnSetText = text;
	}

	/**
	 * Set cancel button text
	 * 
	 * @param text
	 */
	public void setCancelButtonText(String text) {
		btnCancelText = text;
	}

	/**
	 * Show dialog which contains two number pickers
	 */
	public void show() {
		final Dialog dg = new Dialog(activity);
		dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dg.setContentView(R.layout.numberpickerdialog);
		TextView txtFirstHead = (TextView) dg
				.findViewById(R.id.txtNPickFirst);
		TextView txtSecondHead = (TextView) dg
				.findViewById(R.id.txtNPickSecond);
		edtFirst = (EditText) dg.findViewById(R.id.edtNPickFirst);
		edtSecond = (EditText) dg.findViewById(R.id.edtNPickSecond);
		Button btnFirstPlush = (Button) dg
				.findViewById(R.id.btnNPickFirstPlush);
		Button btnFirstMinus = (Button) dg
				.findViewById(R.id.btnNPickFirstMinus);
		Button btnSecondPlush = (Button) dg
				.findViewById(R.id.btnNPickSecondPlush);
		Button btnSecondMinus = (Button) dg
				.findViewById(R.id.btnNPickSecondMinus);
		Button btnSet = (Button) dg
				.findViewById(R.id.btnNPickSet);
		Button btnCancel = (Button) dg
				.findViewById(R.id.btnNPickCancel);
		txtFirstHead.setText(firstHeader);
		txtSecondHead.setText(secondHeader);
		btnSet.setText(btnSetText);
		btnCancel.setText(btnCancelText);

		// The indexes are kept between calls, so reopening the same picker shows the last chosen
		// values.
		if (firstList.size() > 0) {
			edtFirst.setText(String.valueOf(firstList.get(indexFirst)));
		}

		if (secondList.size() > 0) {
			edtSecond.setText(String.valueOf(secondList.get(indexSecond)));
		}

		btnFirstMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				indexFirst--;
				// Stepping below the first entry wraps to the last. Example: with 0 to 23, minus
				// from 0 gives 23.
				if (indexFirst == -1) {
					indexFirst = firstList.size() - 1;
				}
				edtFirst.setText(String.valueOf(firstList.get(indexFirst)));
			}
		});
		btnFirstPlush.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				indexFirst++;
				// Stepping past the last entry wraps back to the first.
				if (indexFirst >= firstList.size()) {
					indexFirst = 0;
				}
				edtFirst.setText(String.valueOf(firstList.get(indexFirst)));
			}
		});

		btnSecondMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				indexSecond--;
				if (indexSecond == -1) {
					indexSecond = secondList.size() - 1;
				}
				edtSecond.setText(String.valueOf(secondList.get(indexSecond)));
			}
		});
		btnSecondPlush.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				indexSecond++;
				if (indexSecond >= secondList.size()) {
					indexSecond = 0;
				}
				edtSecond.setText(String.valueOf(secondList.get(indexSecond)));
			}
		});
		btnSet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The value sent comes from the stored index, not from the edit text, so typed
				// text is ignored. A listener must have been set, or this throws.
				numberPicker.getSelectedNumber(firstList.get(indexFirst), secondList.get(indexSecond));
				dg.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dg.dismiss();
			}
		});
		dg.show();
		
	}

	public interface NumbePickerListner {
		public void getSelectedNumber(int first, int second);
	}
}
