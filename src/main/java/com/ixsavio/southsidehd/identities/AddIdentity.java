/*
 * Adds or edits a contact identity made of names, email, phone, a contact preference chosen from a
 * spinner, an on/off default flag and an optional photo. Fields are prefilled from intent extras
 * and, in edit mode, from a serialized IdentityItem. The spinner and radio listeners keep
 * selectedContactPreference and selectedDefaultState current. The photo flow runs from selectImage
 * through an external activity and back into onActivityResult, which sets imagePath. Save checks
 * the contact details against the chosen preference and passes everything to
 * IdentitiesParsing.saveUpdateDetails.
 */
package com.ixsavio.southsidehd.identities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseActivity;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.IdentityItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class AddIdentity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llMain;
	private LinearLayout llHeader;
	private Spinner spContactPreference;
	private RadioButton rbOff;
	private RadioButton rbOn;
	private Button btnCancel;
	private Button btnSave;
	private EditText etPhone;
	private EditText etEmail;
	private EditText etFirsName;
	private EditText etLastName;
	private TextView tvIdentityAddImage;
	private TextView tvTitle;
	/**
	 * Built by populateList, whose order fixes the spinner positions, so index 3, chosen in
	 * onCreate, is "Any".
	 */
	private ArrayList<String> contactPrefrencesList;
	/**
	 * Stays "" until the spinner's listener first reports a selection, and with "" none of the
	 * checks in checkValidations match.
	 */
	private String selectedContactPreference = "";
	/**
	 * Holds the literal "off" or "on" that is passed on save; the two radio listeners set it.
	 */
	private String selectedDefaultState = "off";
	private SharedPreferences applicationPreferences;
	private FrameLayout flIdentityImage;
	private ImageView ivIdentityPhoto;
	private IdentityItem itemToEdit;
	/**
	 * Path of the chosen photo, where empty means no photo; it changes only after an image decodes
	 * successfully.
	 */
	private String imagePath = "";
	private boolean isEdit = false;
	private boolean isFromService = false;
	/**
	 * Request codes that tell onActivityResult which picker has returned.
	 */
	private final int SELECT_FILE = 1;
	private final int REQUEST_CAMERA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addidentity);

		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		btnCancel = (Button) findViewById(R.id.btnAddIdentityCancel);
		btnSave = (Button) findViewById(R.id.btnAddIdentitySave);
		etEmail = (EditText) findViewById(R.id.etAddIdentityEmail);
		etFirsName = (EditText) findViewById(R.id.etAddIdentityFirstName);
		etLastName = (EditText) findViewById(R.id.etAddIdentityLastName);
		etPhone = (EditText) findViewById(R.id.etAddIdentityPhone);
		tvTitle = (TextView) findViewById(R.id.tvAddIdentityTitle);
		tvIdentityAddImage = (TextView) findViewById(R.id.tvAddIdentityAddPhoto);
		flIdentityImage = (FrameLayout) findViewById(R.id.flAddIdentityIdentityImage);
		spContactPreference = (Spinner) findViewById(R.id.spAddIdentityContactPreference);
		rbOff = (RadioButton) findViewById(R.id.rbAddIdentityOff);
		rbOn = (RadioButton) findViewById(R.id.rbAddIdentityOn);
		ivIdentityPhoto = (ImageView) findViewById(R.id.ivAddIdentityIdentityImage);
		llHeader = (LinearLayout) findViewById(R.id.llAddIdentityHeader);
		llMain = (LinearLayout) findViewById(R.id.llAddIdentityMainLayout);

		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		ivIdentityPhoto.setOnClickListener(this);
		flIdentityImage.setOnClickListener(this);
		tvIdentityAddImage.setOnClickListener(this);

		contactPrefrencesList = new ArrayList<String>();
		populateList();
		applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// This flag is only passed through to saveUpdateDetails.
		if (getIntent().hasExtra("isFromServiceClass")) {
			isFromService = getIntent().getBooleanExtra("isFromServiceClass", false);
		}

		// These preferences must hold color strings that Color.parseColor accepts, because the
		// empty defaults would make the calls throw.
		llMain.setBackgroundColor(Color.parseColor(applicationPreferences.getString("LightBackgroundColor", "")));
		llHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		tvTitle.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));

		ArrayAdapter<String> contactPrefrencesAdapter = new ArrayAdapter<String>(this, R.layout.spinnertext,
				contactPrefrencesList);
		spContactPreference.setAdapter(contactPrefrencesAdapter);
		// Position 3 is "Any", the default preference for a new identity, which fillValues may
		// change later in edit mode.
		spContactPreference.setSelection(3);

		// Registered before fillValues runs, so the selection that fillValues sets in edit mode
		// also updates selectedContactPreference.
		spContactPreference.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedContactPreference = contactPrefrencesList.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Like the spinner listener, these are attached before fillValues checks a button;
		// otherwise selectedDefaultState would stay "off" when editing an identity stored as "on".
		rbOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedDefaultState = "off";
				}
			}
		});

		rbOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedDefaultState = "on";
				}
			}
		});

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The "firstName" key triggers the prefill, but all four keys are then read and trimmed,
		// so a caller that supplies one must supply all four as non-null strings.
		if ((bundle != null) && (bundle
				.containsKey("firstName"))) {
			etEmail.setText(bundle.getString("email").toString().trim());
			etFirsName.setText(bundle.getString("firstName").toString().trim());
			etLastName.setText(bundle.getString("lastName").toString().trim());
			etPhone.setText(bundle.getString("phone").toString().trim());
		}

		if (intent.hasExtra("isEdit")) {
			isEdit = intent.getBooleanExtra("isEdit", false);
		}

		// Edit mode is applied after the prefill, so values from the IdentityItem overwrite any
		// passed as separate extras.
		if (isEdit) {
			itemToEdit = (IdentityItem) intent.getSerializableExtra("id");
			fillValues();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The add-photo hint is hidden on any successful result, before the chosen image has
			// been decoded.
			tvIdentityAddImage.setVisibility(View.GONE);
			if (requestCode == REQUEST_CAMERA) {
				// The camera was told to write temp.jpg in the external storage root (see
				// selectImage). f starts as that root and becomes the temp.jpg entry when the
				// listing contains one.
				File f = new File(Environment.getExternalStorageDirectory().toString());
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
					}
				}
				try {
					Uri imageURI = Uri.parse(f.getAbsolutePath());
					BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
					Bitmap bm = BitmapFactory.decodeFile(String.valueOf(imageURI), btmapOptions);
					// Both pickers scale to a 70×70 thumbnail, and for the camera this thumbnail,
					// not the full photo, is what gets saved.
					bm = Bitmap.createScaledBitmap(bm, 70, 70, true);
					ivIdentityPhoto.setImageBitmap(bm);
					// The thumbnail is written as a JPEG at quality 85 under Phoenix/<AppId>,
					// named by System.currentTimeMillis(). The temporary camera file is deleted
					// first, and imagePath is set only after the write completes.
					String path = Environment.getExternalStorageDirectory() + File.separator + "Phoenix"
							+ File.separator + applicationPreferences.getString("AppId", "default");
					f.delete();
					OutputStream fOut = null;
					File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
					try {
						fOut = new FileOutputStream(file);
						bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
						fOut.flush();
						fOut.close();
						imagePath = file.getAbsolutePath();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (requestCode == SELECT_FILE) {
				Uri selectedImageUri = data.getData();
				// For a gallery pick, imagePath holds the picked file's own path rather than a
				// saved copy. If the file does not decode, the method returns and imagePath is
				// unchanged.
				String tempPath = Util.getPath(selectedImageUri, this);
				Bitmap bm;
				BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
				bm = BitmapFactory.decodeFile(tempPath, btmapOptions);
				if (bm == null) {
					return;
				}
				bm = Bitmap.createScaledBitmap(bm, 70, 70, true);
				imagePath = tempPath;
				ivIdentityPhoto.setImageBitmap(bm);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddIdentityCancel:
			finish();
			break;
		case R.id.btnAddIdentitySave:
			// Nothing is saved when validation fails, because checkValidations has already shown
			// its message.
			if (checkValidations()) {
				// The trimmed field texts go out together with the edit flag and the original
				// item; in add mode itemToEdit is still null.
				IdentitiesParsing.saveUpdateDetails(AddIdentity.this, isEdit, selectedDefaultState,
						selectedContactPreference, etEmail.getText().toString().trim(), etFirsName.getText().toString()
								.trim(), imagePath, etLastName.getText().toString().trim(), etPhone.getText()
								.toString().trim(), isFromService, itemToEdit);
			}
			break;
		// The frame, the photo and the hint text all open the same chooser.
		case R.id.flAddIdentityIdentityImage:
		case R.id.ivAddIdentityIdentityImage:
		case R.id.tvAddIdentityAddPhoto:
			selectImage();
			break;
		default:
			break;
		}
	}

	private void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Library", "Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(AddIdentity.this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Choices are matched by their label text, so these strings must stay identical to
				// the entries in items.
				if (items[item].equals("Take Photo")) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File f = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg");
					// The camera writes its full-size photo to temp.jpg, which onActivityResult
					// later looks up by name.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
					startActivityForResult(intent, REQUEST_CAMERA);
				} else if (items[item].equals("Choose from Library")) {
					Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	private void fillValues() {
		etEmail.setText(itemToEdit.getEmail().toString().trim());
		etFirsName.setText(itemToEdit.getFirstName().toString().trim());
		etLastName.setText(itemToEdit.getLastName().toString().trim());
		etPhone.setText(itemToEdit.getPhone().toString().trim());
		// indexOf is case-sensitive, so the stored preference, after trimming, has to equal one of
		// the populateList labels exactly.
		spContactPreference.setSelection(contactPrefrencesList.indexOf(itemToEdit.getContactPreference().toString()
				.trim()));
		// Case is ignored here. A value that is neither "off" nor "on" leaves the radio buttons
		// and selectedDefaultState as they were.
		if (itemToEdit.getIsDefault().toString().trim().equalsIgnoreCase("off")) {
			rbOff.setChecked(true);
		} else if (itemToEdit.getIsDefault().toString().trim().equalsIgnoreCase("on")) {
			rbOn.setChecked(true);
		}

		File f = new File(itemToEdit.getImagePath().toString().trim());
		// A stored path whose file no longer exists is dropped: imagePath stays "" and the
		// add-photo hint is shown again.
		if (f.exists()) {
			ivIdentityPhoto.setImageURI(Uri.fromFile(f));
			imagePath = itemToEdit.getImagePath().toString().trim();
			tvIdentityAddImage.setVisibility(View.GONE);
		} else {
			tvIdentityAddImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The preference decides what is required: "By Email" needs an email, "By Phone" needs a
	 * phone, and "Any" needs at least one of the two. "By Text Msg" or an empty preference needs
	 * nothing. For example, "Any" with an empty email and phone "555" passes.
	 */
	private boolean checkValidations() {
		boolean valid = false;
		if (selectedContactPreference.toString().trim().equalsIgnoreCase("By Email")
				&& etEmail.getText().toString().trim().equalsIgnoreCase("")) {
			Util.displayMessage("Please enter the email.", AddIdentity.this);
		} else if (selectedContactPreference.toString().trim().equalsIgnoreCase("By Phone")
				&& etPhone.getText().toString().trim().equalsIgnoreCase("")) {
			Util.displayMessage("Please enter the phone.", AddIdentity.this);
		} else if (selectedContactPreference.toString().trim().equalsIgnoreCase("Any")
				&& (etEmail.getText().toString().trim().equalsIgnoreCase("") && etPhone.getText().toString().trim()
				.equalsIgnoreCase(""))) {
			Util.displayMessage("Please enter either email or phone.", AddIdentity.this);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * These labels double as the values that are saved and matched elsewhere, so renaming one
	 * changes what fillValues and checkValidations recognize.
	 */
	private void populateList() {
		contactPrefrencesList.add("By Email");
		contactPrefrencesList.add("By Phone");
		contactPrefrencesList.add("By Text Msg");
		contactPrefrencesList.add("Any");
	}
}
