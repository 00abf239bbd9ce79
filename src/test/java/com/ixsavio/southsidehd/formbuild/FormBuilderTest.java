/*
 * Tests FormBuilder, which builds one input row per entry of fieldData in the FormBuilder tab's
 * settings. The main case waits for five rows and checks the missing-field and email messages. It
 * feeds a photo through a fake media-store provider and a signature through the Signature screen,
 * submits, and reads back what the upload store kept. It also checks that the form is emptied
 * after the thank-you dialog. formWith rewrites fieldData so two small cases can check a
 * single-choice field and a required date beside a number field. Graphics run natively, so the
 * JPEG and the drawn signature hold real pixels.
 */
package com.ixsavio.southsidehd.formbuild;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormBuilderTest {

	/** The media store's one picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * Becomes the DATA column of the single row that query returns; it is set before each pick
		 * so the form resolves the picked URI to this path.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * uri, projection, selection and order are ignored; every query gets one row holding path,
		 * whatever id the URI ends with.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * Writes do nothing: insert returns null, and delete and update report zero rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The widget of form row i. */
	private static View field(FormBuilder form, int i) {
		// Each row keeps its widget as the first child of layoutFormBuilderAdd: an EditText for
		// text fields, or a clickable view for the photo and signature fields.
		ViewGroup row = (ViewGroup) ((ViewGroup) form.findViewById(R.id.layoutFormBuilder)).getChildAt(i);
		return ((ViewGroup) row.findViewById(R.id.layoutFormBuilderAdd)).getChildAt(0);
	}

	/**
	 * getLatestAlertDialog is null before any alert is shown, so callers that may run early check
	 * for a dialog first, as the single-choice case does.
	 */
	private static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void formIsValidatedSentWithPhotoAndSignatureAndRebuilt() throws Exception {
		AppFiles.install();
		final FormBuilder form = Robolectric.buildActivity(FormBuilder.class, AppFiles.tab("FormBuilder")).setup().get();
		// The installed manifest's form has five fields; the rows appear after loading, hence the
		// wait.
		AppFiles.waitFor(() -> AppFiles.rows(form, R.id.layoutFormBuilder) == 5);

		form.findViewById(R.id.btnFormBuilderSubmit).performClick();
		// With every field empty, the message names the missing Name field.
		assertTrue(dialogMessage().contains("Missing Name"));
		((EditText) field(form, 0)).setText("Pat Doe");
		((EditText) field(form, 1)).setText("pat@doe");
		form.findViewById(R.id.btnFormBuilderSubmit).performClick();
		assertEquals(form.getString(R.string.InvalidEmail), dialogMessage().trim());
		((EditText) field(form, 1)).setText("pat@example.com");

		// Photo from the gallery.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		// Registering under the media authority sends the form's MediaStore.Images query for the
		// picked URI to Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		Gallery.path = picture.getAbsolutePath();
		field(form, 3).performClick();
		// Position 1 of the source dialog starts a chooser that wraps an ACTION_PICK Intent.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent chooser = shadowOf(form).getNextStartedActivity();
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result is delivered against the chooser Intent the form started; the form queries
		// Gallery for the file path and stores it as the field's tag.
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		assertEquals(picture.getAbsolutePath(), field(form, 3).getTag());
		// a picked file that can't be read leaves the field as it was
		Gallery.path = picture.getAbsolutePath() + ".gone";
		field(form, 3).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		assertEquals(picture.getAbsolutePath(), field(form, 3).getTag());

		// Signature: draw a stroke and confirm.
		field(form, 4).performClick();
		// The Signature screen is built from the Intent the form started, so its result can be
		// delivered back against that same Intent.
		Intent sign = shadowOf(form).getNextStartedActivity();
		Signature signature = Robolectric.buildActivity(Signature.class, sign).setup().get();
		View pad = ((ViewGroup) signature.findViewById(R.id.flSignatureDrawSignature)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Down at (10,10), move to (60,40) and up at (90,50) draw one stroke of two segments on
		// the pad.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 90, 50, 0));
		signature.findViewById(R.id.btnSignatureConfirm).performClick();
		// The Intent that Signature set as its result is handed to the form as if Signature had
		// finished.
		shadowOf(form).receiveResult(sign, Activity.RESULT_OK, shadowOf(signature).getResultIntent());

		form.findViewById(R.id.btnFormBuilderSubmit).performClick();
		AppFiles.waitFor(() -> "Thank you, we received your message.".equals(dialogMessage()));
		// The Scanner delimiter \A makes next() return the whole stored upload as one string,
		// which must carry the name and the Photo and Signature keys.
		String kept = new Scanner(new URL("https://uploads.example/forms/contact").openStream()).useDelimiter("\\A").next();
		assertTrue(kept, kept.contains("\"Name\":\"Pat Doe\"") && kept.contains("\"Photo\":") && kept.contains("\"Signature\":"));

		// The positive button resets the form.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work queued by the dialog's button, including the
		// rebuild, before the first field is checked for emptiness.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((EditText) field(form, 0)).getText().toString());
	}

	/** The form tab with just the given fields, each as label, type, required, values and hint text. */
	private static FormBuilder formWith(String[]... fields) throws Exception {
		// Each field array holds, in order, the label, type code, required flag, values and hint
		// text; default is empty, and multiline and multiselect are false for every field.
		File manifest = new File(AppFiles.install(), "cachedManifest.json");
		JSONObject json = new JSONObject(new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8));
		JSONArray fieldData = new JSONArray();
		for (String[] f : fields)
			fieldData.put(new JSONObject().put("default", "").put("label", f[0]).put("type", f[1]).put("required", f[2])
					.put("values", f[3]).put("hintText", f[4]).put("multiline", false).put("multiselect", false));
		JSONArray tabs = json.getJSONArray("tabs");
		// Only the FormBuilder tab gets the new fieldData; the other tabs are written back
		// unchanged.
		for (int i = 0; i < tabs.length(); i++)
			if (tabs.getJSONObject(i).getString("className").equals("FormBuilder"))
				tabs.getJSONObject(i).getJSONObject("settings").put("fieldData", fieldData);
		Files.write(manifest.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
		final FormBuilder form = Robolectric.buildActivity(FormBuilder.class, AppFiles.tab("FormBuilder")).setup().get();
		// The wait ends once the row count equals the number of fields passed in.
		AppFiles.waitFor(() -> AppFiles.rows(form, R.id.layoutFormBuilder) == fields.length);
		return form;
	}

	@Test
	public void aSingleChoiceFieldWithoutValuesIsSentEmpty() throws Exception {
		// The required flag is 0, so submitting with no value goes through to the thank-you
		// message.
		FormBuilder form = formWith(new String[] { "Branch", "6", "0", "Single Choice", "" });
		form.findViewById(R.id.btnFormBuilderSubmit).performClick();
		// The check for a dialog comes first, because no alert exists until the submit completes.
		AppFiles.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Thank you, we received your message.".equals(dialogMessage()));
	}

	@Test
	public void aRequiredDateShowingItsHintIsMissingAndANumberFieldTakesNumbers() throws Exception {
		FormBuilder form = formWith(new String[] { "Visit", "4", "1", "", "Pick a day" }, new String[] { "Amount", "3", "0", "", "" });
		// Masking with TYPE_MASK_CLASS drops the variation flags and keeps only the input class,
		// which must be numeric.
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) field(form, 1)).getInputType() & InputType.TYPE_MASK_CLASS);
		form.findViewById(R.id.btnFormBuilderSubmit).performClick();
		// Visit is required (flag 1) and holds only its hint, so validation still reports it as
		// missing.
		assertEquals("Missing Visit", dialogMessage().trim());
	}
}
