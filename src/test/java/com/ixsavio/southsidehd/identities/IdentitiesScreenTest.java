/*
 * Exercises the My Identities tab: adding identities by hand or from the address book, editing and
 * deleting them, and setting a camera photo as background. Identities are saved as a JSON list
 * under the folder named by the "Path" preference, and the tests read that file back through
 * IdentitiesParsing to check what was stored. The pager's fragments are reached through the static
 * IdentitiesScreen.fragmentList, so the grid can only be found once its view exists. Two stub
 * content providers stand in the address book and media scanner answers, so pickers and the camera
 * can be driven through intent results.
 */
package com.ixsavio.southsidehd.identities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.IdentityItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IdentitiesScreenTest {

	@Test
	public void identitiesTabAddsEditsAndDeletesIdentitiesKeepingOneDefault() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("MyIdentitiesScreen");
		IdentitiesScreen screen = Robolectric.buildActivity(IdentitiesScreen.class, tab).setup().get();
		final GridView[] grid = new GridView[1];
		// A one-element array lets the lambda hand the found grid back to the test.
		AppFiles.waitFor(() -> (grid[0] = grid()) != null);
		// With no identities stored, the grid's only entry is the Add Identity tile.
		assertEquals("Add Identity", name(grid[0], 0));

		// Each add goes through the add button's dialog and saves one identity; both ask to be the
		// default.
		add(manualEntry(screen), "Ann", "ann@example.com", true);
		add(manualEntry(screen), "Bob", "", true);
		assertEquals("Identity Details Saved Successfully", ShadowToast.getTextOfLatestToast());
		ArrayList<IdentityItem> saved = stored(screen);
		assertEquals(2, saved.size());
		// Saving Bob as default turned Ann's flag off, so only one identity is ever "on".
		assertEquals("off", saved.get(0).getIsDefault());
		assertEquals("on", saved.get(1).getIsDefault());

		// back on the screen the list is read again; a tap edits the identity
		ActivityController<IdentitiesScreen> again = Robolectric.buildActivity(IdentitiesScreen.class, tab).setup();
		AppFiles.waitFor(() -> (grid[0] = grid()) != null && grid[0].getAdapter().getCount() == 2);
		assertEquals("Bob", name(grid[0], 1));
		grid[0].performItemClick(null, 0, 0);
		Intent edit = shadowOf(again.get()).getNextStartedActivity();
		AddIdentity editing = Robolectric.buildActivity(AddIdentity.class, edit).setup().get();
		assertEquals("ann@example.com", ((EditText) editing.findViewById(R.id.etAddIdentityEmail)).getText().toString());
		((EditText) editing.findViewById(R.id.etAddIdentityPhone)).setText("555-0100");
		editing.findViewById(R.id.btnAddIdentitySave).performClick();
		assertEquals("Identity Details Updated Successfully", ShadowToast.getTextOfLatestToast());
		// The edit rewrites the stored entry in place, so the phone changes while the list keeps
		// its two entries.
		assertEquals("555-0100", stored(screen).get(0).getPhone());

		// Edit mode shows each item's delete icon; the row is built from the adapter to reach that
		// icon.
		again.get().findViewById(R.id.btnIdentitiesScreenEdit).performClick();
		grid[0].getAdapter().getView(1, null, grid[0]).findViewById(R.id.ivIdentityFragmentInflaterDeleteRecord).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion runs after the confirm dialog and reports with a toast, which the test waits
		// for.
		AppFiles.waitFor(() -> "Record deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, stored(screen).size());
		assertEquals("Ann", stored(screen).get(0).getFirstName());
	}

	@Test
	public void aContactPickedFromTheAddressBookFillsANewIdentity() throws Exception {
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		// Registering the stub under the contacts authority routes the screen's contact queries to
		// it.
		Robolectric.buildContentProvider(Contacts.class).create(info);
		AppFiles.install();
		Intent tab = AppFiles.tab("MyIdentitiesScreen");
		IdentitiesScreen screen = Robolectric.buildActivity(IdentitiesScreen.class, tab).setup().get();

		screen.findViewById(R.id.btnIdentitiesScreenAdd).performClick();
		chooseItem("From Address Book");
		Intent pick = shadowOf(screen).getNextStartedActivity();
		// The picker result is the contact URI ending in id 7, which the screen then looks up to
		// fill AddIdentity.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		AddIdentity add = Robolectric.buildActivity(AddIdentity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("Carla", text(add, R.id.etAddIdentityFirstName));
		assertEquals("Diaz", text(add, R.id.etAddIdentityLastName));
		assertEquals("555-0177", text(add, R.id.etAddIdentityPhone));
		assertEquals("carla@example.com", text(add, R.id.etAddIdentityEmail));
	}

	@Test
	public void theChosenContactPreferenceMustHaveItsDetails() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppFiles.install();
		AddIdentity add = Robolectric.buildActivity(AddIdentity.class, new Intent(host, AddIdentity.class)).setup().get();
		((android.widget.Spinner) add.findViewById(R.id.spAddIdentityContactPreference)).setSelection(0);
		AppFiles.waitFor(() -> true);
		((EditText) add.findViewById(R.id.etAddIdentityPhone)).setText("555-0100");
		add.findViewById(R.id.btnAddIdentitySave).performClick();
		assertEquals("Please enter the email.", ShadowToast.getTextOfLatestToast());
		// The failed save writes nothing and leaves the screen open.
		assertEquals(0, stored(add).size());
		assertTrue(!add.isFinishing());
	}

	@Test
	public void aCameraPhotoBecomesTheBackground() throws Exception {
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(Media.class).create(media);
		AppFiles.install();
		Intent tab = AppFiles.tab("MyIdentitiesScreen");
		IdentitiesScreen screen = Robolectric.buildActivity(IdentitiesScreen.class, tab).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
		// The per-app folder under external storage is made before the photo arrives, named by the
		// AppId preference.
		new File(Environment.getExternalStorageDirectory(), "Phoenix/" + prefs.getString("AppId", "default")).mkdirs();

		screen.findViewById(R.id.ivIdentitiesScreenChangeBackground).performClick();
		chooseItem("Take Photo");
		Intent camera = shadowOf(screen).getNextStartedActivity();
		// A 400x300 JPEG is written as temp.jpg, the file the camera intent points to.
		FileOutputStream photo = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		photo.close();
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		String background = prefs.getString("identityBackground", "");
		// The chosen photo is copied to a stored path, kept in the identityBackground preference,
		// and temp.jpg is removed.
		assertTrue(background, new File(background).exists());
		assertTrue(!new File(Environment.getExternalStorageDirectory(), "temp.jpg").exists());
	}

	/** The identity grid of the pager's first page, once it is shown. */
	private static GridView grid() {
		// Returns null while the fragment list is empty or its last fragment has no view yet, so
		// callers can poll.
		if (IdentitiesScreen.fragmentList == null || IdentitiesScreen.fragmentList.isEmpty()
				|| IdentitiesScreen.fragmentList.get(IdentitiesScreen.fragmentList.size() - 1).getView() == null)
			return null;
		return (GridView) IdentitiesScreen.fragmentList.get(IdentitiesScreen.fragmentList.size() - 1).getView()
				.findViewById(R.id.gvIdentityFragmentIdentityList);
	}

	private static String name(GridView grid, int i) {
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvIdentityFragmentInflaterIdentityName)).getText().toString();
	}

	private static void chooseItem(String label) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		for (int i = 0; i < dialog.getListView().getCount(); i++)
			if (dialog.getListView().getItemAtPosition(i).toString().equals(label)) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		// Failing here names the missing label instead of clicking a wrong item.
		throw new AssertionError("no " + label);
	}

	private static Intent manualEntry(IdentitiesScreen screen) {
		screen.findViewById(R.id.btnIdentitiesScreenAdd).performClick();
		chooseItem("Manual Entry");
		return shadowOf(screen).getNextStartedActivity();
	}

	private static void add(Intent intent, String firstName, String email, boolean isDefault) throws Exception {
		AddIdentity add = Robolectric.buildActivity(AddIdentity.class, intent).setup().get();
		// The checked radio button decides whether this identity becomes the default.
		AppFiles.waitFor(() -> true);
		((EditText) add.findViewById(R.id.etAddIdentityFirstName)).setText(firstName);
		((EditText) add.findViewById(R.id.etAddIdentityEmail)).setText(email);
		((EditText) add.findViewById(R.id.etAddIdentityPhone)).setText("555-0199");
		((RadioButton) add.findViewById(isDefault ? R.id.rbAddIdentityOn : R.id.rbAddIdentityOff)).setChecked(true);
		add.findViewById(R.id.btnAddIdentitySave).performClick();
		// A valid save closes the add screen.
		assertTrue(add.isFinishing());
	}

	private static ArrayList<IdentityItem> stored(Activity a) throws Exception {
		// The list file sits under the folder named by the "Path" preference; an unset path gives
		// a relative file name.
		return IdentitiesParsing.readIdentityScreenData(PreferenceManager.getDefaultSharedPreferences(a).getString("Path", "")
				+ "/identities/identitiesList.json");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The media scanner, which the camera intent's file address passes through. */
	public static class Media extends Contacts {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
			return out;
		}
	}

	/** The address book with one contact, Carla Diaz (id 7), with a phone number and an email address. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The answer is picked by URI path prefix; any path not matched gets the structured
			// name row.
			String path = uri.getPath();
			MatrixCursor c;
			if (path.startsWith("/contacts")) {
				c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER });
				// HAS_PHONE_NUMBER is "1" so the phone table is queried too.
				c.addRow(new Object[] { "7", "1" });
			} else if (path.startsWith("/data/phones")) {
				c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				c.addRow(new Object[] { "555-0177" });
			} else if (path.startsWith("/data/emails")) {
				c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Email.DATA });
				c.addRow(new Object[] { "carla@example.com" });
			} else {
				c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
						ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME });
				c.addRow(new Object[] { "Diaz", "Carla" });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
