/*
 * Wraps the app's standard alert dialogs around one Activity. Each public method picks a title and
 * message from string resources and passes them to showAlert, which builds a dialog with a single
 * OK button on the main thread.
 */
package com.ixsavio.southsidehd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Common alert dialogs of the application.
 */
public class AlertMessages {

	private Activity activity;

	public AlertMessages(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param context
	 * @return true when a network connection is available
	 */
	public static boolean isOnline(Context context) {
		return Util.isOnline(context);
	}

	public void showNetworkAlert() {
		showAlert(activity.getString(R.string.AlertTitle), activity.getString(R.string.AlertCheckInernet));
	}

	public void showVersionUpgradeNeeded() {
		showAlert(activity.getString(R.string.NeedV2UpgradeTitle), activity.getString(R.string.NeedV2Upgrade));
	}

	public void showInvalidLogin() {
		showAlert(activity.getString(R.string.InvalidAccountTitle), activity.getString(R.string.InvalidAccount));
	}

	/**
	 * Runs the Runnable directly when already on the main thread and posts it there otherwise. The
	 * isFinishing check happens when the Runnable runs, so an activity that finished meanwhile
	 * gets no dialog.
	 */
	private void showAlert(final String title, final String message) {
		// callers also run on worker threads: the dialog is always shown on the main thread
		Runnable show = new Runnable() {
			public void run() {
				if (activity.isFinishing())
					return;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(activity.getString(R.string.BtnOk), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
			show.run();
		else
			new Handler(Looper.getMainLooper()).post(show);
	}
}
