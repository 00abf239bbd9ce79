/*
 * Shows a paged grid of identity entries read from a JSON file under the folder in the "Path"
 * preference, over a background image the user can choose, with buttons to add, edit and page.
 * onCreate picks a portrait or landscape layout. The first onResume runs setScreen, which binds
 * the views, waits for the pager's first layout to learn its size, reads the list on a worker
 * thread and posts message 0 so that setFragments runs on the main thread. setFragments splits the
 * pager into a grid of density-scaled cells, works out the page count and start offsets, and hands
 * them to IdentityScreenPagerAdapter, while indicator dots and arrows follow currentPageIndex.
 * Camera or gallery pictures are center-cropped to a square, scaled to 300x300, saved as JPEG, and
 * their path is kept in the "identityBackground" preference.
 */
package com.ixsavio.southsidehd.identities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseFragmentActivity;
import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.IdentityItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;

public class IdentitiesScreen extends BaseFragmentActivity implements OnClickListener
,OnPageChangeListener{

	/**
	 * Each read from the JSON file replaces this list as a whole rather than appending to it.
	 */
	private ArrayList<IdentityItem> items = new ArrayList<IdentityItem>();
	/**
	 * Static, so it is shared by every instance; setScreen sets it from the "isFromServiceClass"
	 * intent extra when present.
	 */
	public static boolean isFromService=false;
	private ViewPager pager;
	private IdentityScreenPagerAdapter adapter;
	private LinearLayout llHeader;
	private TextView tvHeader;
	private Button btnEdit,btnAdd,btnNextPage,btnPreviousPage;
	private ImageView ivChangeBackground;
	private SharedPreferences applicationPreferences;	
	private FrameLayout flBackground;
	/**
	 * Measured pager size in pixels, zero until the first global layout; setFragments divides
	 * these by the cell size.
	 */
	private int pagerWidth=0,pagerHeight=0;
	private final int SELECT_FILE=1;
	private final int REQUEST_CAMERA=2;
	/**
	 * Static list, replaced by a new empty list each time setScreen runs.
	 */
	public static ArrayList<IdentityPagerFragment> fragmentList;
	/**
	 * Starts at 1 so that a list fitting on one page still gets one page and one indicator dot;
	 * refreshData resets it to 1.
	 */
	private int totalFragments=1,currentPageIndex=0; 
	private LinearLayout llTotalFragmentsInflate;
	public static final int PICK_CONTACT    = 3;
	/**
	 * Stays true until the first onPause, so the first onResume builds the screen and later
	 * resumes only reload the data.
	 */
	private boolean isOnCreateCalled=true;
	/**
	 * -1 means the intent carried no "tabId"; onConfigurationChanged uses this to choose which
	 * activity to relaunch.
	 */
	private int tabId=-1;
	/**
	 * These start in dp and are multiplied by the density in onCreate; at density 2 a 120 dp cell
	 * becomes 240 px. setFragments may recompute inflateHeight and inflaterWidth.
	 */
	private float displayDensity,inflateHeight=120,inflaterWidth=120,gridElementWidth=120,gridElementHeight=120;
	private boolean isEdit=false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what==0)
				setFragments();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed picks are ignored, so the background stays unchanged.
		if (resultCode == RESULT_OK) {
			if(requestCode==REQUEST_CAMERA) {
				// The camera intent was told to write temp.jpg in the external storage root; this
				// loop finds that file. If no file matches, f stays the directory itself.
				File f = new File(Environment.getExternalStorageDirectory().toString());

				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg"))
					{
						f = temp;
						break;
					}
				}

				try {

					BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
					Bitmap bm = null;
					// A bounds-only decode fills outWidth and outHeight without allocating pixels,
					// so the sample size can be chosen before the real decode.
					btmapOptions.inJustDecodeBounds = true;

					BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);

					// Pick a sample size from the image bounds
					if(btmapOptions.outWidth > 3000 || btmapOptions.outHeight > 2000){
						btmapOptions.inJustDecodeBounds = false;
						// A sample size of 4 decodes a 4000x3000 photo as 1000x750, cutting memory
						// by a factor of 16.
						btmapOptions.inSampleSize = 4;

						bm = BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);

					}else if(btmapOptions.outWidth > 2000 || btmapOptions.outHeight > 1500){
						btmapOptions.inJustDecodeBounds = false;
						btmapOptions.inSampleSize = 3;

						bm = BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);
					}else if(btmapOptions.outWidth > 1000 || btmapOptions.outWidth > 1000){

						btmapOptions.inJustDecodeBounds = false;
						btmapOptions.inSampleSize = 2;
						bm = BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);

					}else
						bm = BitmapFactory.decodeFile(f.getAbsolutePath());

					int squareW,squareH;

					// Center crop to a square: for 1000x750, squareW is 500 and squareH is 375, so
					// the crop starts at x = 125 with side 750. Portrait images are offset on y
					// instead.
					squareW=bm.getWidth()/2;
					squareH=bm.getHeight()/2;

					if(bm.getWidth()>bm.getHeight())
						bm=Bitmap.createBitmap(bm,squareW-squareH,0,bm.getHeight(),bm.getHeight());
					else
						bm=Bitmap.createBitmap(bm, 0,squareH-squareW, bm.getWidth(), bm.getWidth());

					bm=Bitmap.createScaledBitmap(bm, 300, 300, true);



					// The target folder is named from the "AppId" preference, with "default" as
					// the fallback. It is not created here, so a missing folder makes the
					// FileOutputStream throw, and the catch below logs it.
					String dir = Environment.getExternalStorageDirectory() + File.separator+"Phoenix"+File.separator+applicationPreferences.getString("AppId", "default");

					// The temporary camera file is deleted once it has been decoded, before the
					// new JPEG is written.
					f.delete();	
					// A timestamp file name gives every pick a new file; the previous background
					// file is left on disk.
					File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");

					try {

						OutputStream fOut = new FileOutputStream(file);

						bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
						fOut.flush();
						fOut.close();

						// The new image is shown at once, and storing its path lets setScreen
						// restore it on the next launch.
						flBackground.setBackgroundDrawable(Drawable.createFromPath(file.getAbsolutePath()));

						SharedPreferences.Editor editor=applicationPreferences.edit();
						editor.putString("identityBackground",file.getAbsolutePath());
						editor.commit();

					} 
					catch (FileNotFoundException e) {

						e.printStackTrace();
					} 
					catch (IOException e) {

						e.printStackTrace();
					}
					catch(Exception e){

						e.printStackTrace();
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
			else if(requestCode==SELECT_FILE){

				// Util.getPath turns the picked content Uri into a file path for BitmapFactory.
				Uri selectedImageUri = data.getData();

				String tempPath =Util.getPath(selectedImageUri, this);

				BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
				Bitmap bm = null;
				btmapOptions.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(tempPath, btmapOptions);

				// Pick a sample size from the image bounds
				if(btmapOptions.outWidth > 3000 || btmapOptions.outHeight > 2000){
					btmapOptions.inJustDecodeBounds = false;
					btmapOptions.inSampleSize = 4;

					bm = BitmapFactory.decodeFile(tempPath, btmapOptions);

				}else if(btmapOptions.outWidth > 2000 || btmapOptions.outHeight > 1500){
					btmapOptions.inJustDecodeBounds = false;
					btmapOptions.inSampleSize = 3;

					bm = BitmapFactory.decodeFile(tempPath, btmapOptions);
				}else if(btmapOptions.outWidth > 1000 || btmapOptions.outHeight > 1000){

					btmapOptions.inJustDecodeBounds = false;
					btmapOptions.inSampleSize = 2;
					bm = BitmapFactory.decodeFile(tempPath, btmapOptions);

				}else
					bm = BitmapFactory.decodeFile(tempPath);

				// A file that cannot be decoded gives null; returning leaves the background and
				// the preference unchanged.
				if(bm == null)
					return;

				int squareW,squareH;
				squareW=bm.getWidth()/2;
				squareH=bm.getHeight()/2;

				if(bm.getWidth()>bm.getHeight())
					bm=Bitmap.createBitmap(bm,squareW-squareH,0,bm.getHeight(),bm.getHeight());
				else
					bm=Bitmap.createBitmap(bm, 0,squareH-squareW, bm.getWidth(), bm.getWidth());

				bm=Bitmap.createScaledBitmap(bm, 300, 300, true);

				String dir = Environment.getExternalStorageDirectory() + File.separator+"Phoenix"+File.separator+applicationPreferences.getString("AppId", "default");

				File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");

				try {

					OutputStream fOut = new FileOutputStream(file);

					bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
					fOut.flush();
					fOut.close();

					flBackground.setBackgroundDrawable(Drawable.createFromPath(file.getAbsolutePath()));

					SharedPreferences.Editor editor=applicationPreferences.edit();
					editor.putString("identityBackground",file.getAbsolutePath());
					editor.commit();

				} 
				catch (Exception e) {

					e.printStackTrace();
				} 
			}else if(requestCode==PICK_CONTACT){

				// The picked contact's fields are pre-filled into AddIdentity.
				getContactInfo(data);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rotation is read before setContentView because it decides which layout to inflate.
		Display display = getWindowManager().getDefaultDisplay(); 
		int rotation=display.getRotation();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		displayDensity = metrics.density;

		gridElementHeight=gridElementHeight*displayDensity;
		gridElementWidth=gridElementWidth*displayDensity;
		inflateHeight=inflateHeight*displayDensity;
		inflaterWidth=inflaterWidth*displayDensity;

		Intent i=getIntent();
		// tabId is kept so that a configuration change can relaunch Main on the same tab.
		if(i.hasExtra("tabId"))
			tabId=i.getIntExtra("tabId", -1);

		// On 7-inch tablets and phones, ROTATION_0 or 180 gets the portrait layout. On other
		// tablets the mapping is reversed, so ROTATION_0 gets the landscape layout.
		if(Util.is7IncheTablet(IdentitiesScreen.this))
		{
			if (rotation == Surface.ROTATION_0|| rotation==Surface.ROTATION_180)
				setContentView(R.layout.identitiesscreen);
			else if (rotation == Surface.ROTATION_90|| rotation==Surface.ROTATION_270)
				setContentView(R.layout.identitiesscreenland);
		}
		else if(Util.isTablet(IdentitiesScreen.this)){
			if (rotation == Surface.ROTATION_0|| rotation==Surface.ROTATION_180)
				setContentView(R.layout.identitiesscreenland);
			else if (rotation == Surface.ROTATION_90|| rotation==Surface.ROTATION_270)
				setContentView(R.layout.identitiesscreen);
		}
		else{
			if (rotation == Surface.ROTATION_0|| rotation==Surface.ROTATION_180)
				setContentView(R.layout.identitiesscreen);
			else if (rotation == Surface.ROTATION_90|| rotation==Surface.ROTATION_270)
				setContentView(R.layout.identitiesscreenland);
		}
		// Adds ivScreenCapture over the chosen layout at wrap-content size.
		addContentView(ivScreenCapture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));	

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Intent i = null;

		// Instead of laying out again in place, the activity starts a fresh IdentitiesScreen, or
		// Main with the saved tab, and finishes itself, so onCreate picks the layout for the new
		// orientation.
		if(tabId == -1)	
			i=new Intent(IdentitiesScreen.this,IdentitiesScreen.class);
		else{

			i = new Intent(IdentitiesScreen.this, Main.class);
			i.putExtra("tabId", tabId);
		}

		startActivity(i);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();	
		// Marks the activity as resumed-before, so the next onResume reloads the list instead of
		// rebinding the views.
		isOnCreateCalled=false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the read throws, items stays cleared and setFragments is skipped, so the old pager
		// stays on screen.
		if(isOnCreateCalled!=true)
		{
			try {
				items.clear();	
				items=IdentitiesParsing.readIdentityScreenData(applicationPreferences.getString("Path","")+"/identities/identitiesList.json");
				setFragments();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (JSONException e) {

				e.printStackTrace();
			}
		}
		else
			setScreen();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int index) {

		// A swipe updates the index, the dots and the arrows, and sends the edit flag again so the
		// new page shows the same mode.
		currentPageIndex=index;
		setSelectedPageImage(index);
		adapter.notifyEdit(isEdit);
	}

	@Override
	public void onClick(View view) {

		switch(view.getId()){

		case R.id.btnIdentitiesScreenEdit:				
			// The toggle does nothing until setFragments has created the adapter.
			if(adapter!=null){

				if(isEdit){
					isEdit=false;
					btnEdit.setText("Edit");
				}
				else{
					isEdit=true;
					btnEdit.setText("Cancel");
				}

				adapter.notifyEdit(isEdit);
			}

			break;

		case R.id.btnIdentitiesScreenAdd:
			showImportOptions();
			break;

		case R.id.btnIdentitiesScreenPreviousPage:

			// Going below page 0 is undone; the previous arrow is hidden on page 0 anyway.
			currentPageIndex=currentPageIndex-1;
			if(currentPageIndex>=0)
				setPage(currentPageIndex);
			else
				currentPageIndex=0;

			break;
		case R.id.btnIdentitiesScreenNextPage:

			currentPageIndex=currentPageIndex+1;
			// Going past the last page is clamped back to totalFragments - 1.
			if(currentPageIndex<totalFragments)
				setPage(currentPageIndex);
			else
				currentPageIndex=totalFragments-1;

			break;

		case R.id.ivIdentitiesScreenChangeBackground:

			changeImage();
			break;

		}
	}

	private void setScreen(){

		btnAdd=(Button)findViewById(R.id.btnIdentitiesScreenAdd);
		btnEdit=(Button)findViewById(R.id.btnIdentitiesScreenEdit);
		btnNextPage=(Button)findViewById(R.id.btnIdentitiesScreenNextPage);
		btnPreviousPage=(Button)findViewById(R.id.btnIdentitiesScreenPreviousPage);
		llHeader=(LinearLayout)findViewById(R.id.llIdentitiesScreenHeader);
		llTotalFragmentsInflate=(LinearLayout)findViewById(R.id.llIdentitiesScreenTotalFragmentsInflate);
		flBackground=(FrameLayout)findViewById(R.id.flIdentitiesScreenBackground);
		ivChangeBackground =(ImageView)findViewById(R.id.ivIdentitiesScreenChangeBackground);
		tvHeader=(TextView)findViewById(R.id.tvIdentitiesScreenTitle);
		pager=(ViewPager)findViewById(R.id.identitiesPagerView);

		fragmentList=new ArrayList<IdentityPagerFragment>();
		applicationPreferences=PreferenceManager.getDefaultSharedPreferences(this);

		if(getIntent().hasExtra("isFromServiceClass"))
			isFromService=getIntent().getBooleanExtra("isFromServiceClass",false);

		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
		// "Navbar" and "Title" preferences must hold valid color strings such as "#RRGGBB".
		llHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar","")));
		tvHeader.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));

		btnAdd.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnNextPage.setOnClickListener(this);
		btnPreviousPage.setOnClickListener(this);
		ivChangeBackground.setOnClickListener(this);

		pager.setOnPageChangeListener(this);
		String background=applicationPreferences.getString("identityBackground", "");

		// An empty stored path means there is no custom background, so the bundled identitybg
		// drawable is used.
		if(background.toString().trim().equalsIgnoreCase(""))
			flBackground.setBackgroundResource(R.drawable.identitybg);
		else
			flBackground.setBackgroundDrawable(Drawable.createFromPath(background));

		// The pager has no size until it is laid out, so the size is read in a one-shot
		// global-layout listener that removes itself on its first call.
		ViewTreeObserver vt1 = pager.getViewTreeObserver();
		vt1.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {							
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				pagerHeight = pager.getMeasuredHeight();
				pagerWidth = pager.getMeasuredWidth();
				// The file is read off the main thread. Message 0 is sent even after a read error,
				// so setFragments still runs with whatever items holds.
				new Thread(new Runnable() {

					@Override
					public void run()
					{
						try {
							items=IdentitiesParsing.readIdentityScreenData(applicationPreferences.getString("Path","")+"/identities/identitiesList.json");
						} 
						catch (IOException e) {
							e.printStackTrace();
						}
						catch (JSONException e) {

							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(0);
					}
				}).start();	
			}
		});
	}

	private void setFragments(){

		int totalRecords=items.size();
		// These 14 px are subtracted from the cell height passed to the adapter.
		int tolerance=14;
		if(totalRecords>0)
			btnEdit.setVisibility(View.VISIBLE);
		else
			btnEdit.setVisibility(View.GONE);

		// Integer division gives whole cells: a 720x1000 px pager with 240 px cells has 4 rows and
		// 3 columns, so 12 entries per page.
		int numberOfRows=(int) ((pagerHeight)/(gridElementHeight));
		int numberOfColumns=(int) ((pagerWidth)/(gridElementWidth));

		// When the pager is shorter than one cell, one row is used and the cell height is set to
		// the pager height, keeping the cell's aspect ratio. With a 200 px high, 1000 px wide
		// pager and square cells, the cells become 200x200 and there are 5 columns.
		if(numberOfRows==0)
		{
			numberOfRows=1;
			float ratio=gridElementHeight/gridElementWidth;

			inflateHeight = (float) (pagerHeight );								     
			inflaterWidth=(float) (inflateHeight / ratio);
			numberOfColumns=(int) ((pagerWidth)/(inflaterWidth));
		}

		// If this is zero and there are entries, the division below throws ArithmeticException,
		// and the catch measures the pager again and retries.
		int numberOfRecordsPerScreen=numberOfRows*numberOfColumns;
		int startCnt=0;

		ArrayList<Integer> pagingUnit=new ArrayList<Integer>();

		try{

			// With 30 entries and 12 per page: 30 / 12 = 2, remainder 6, so 3 pages. The loop adds
			// start offsets 0, 12 and 24 as the count falls 30, 18, 6, -6. If everything fits on
			// one page, totalFragments is not changed here.
			if(totalRecords>numberOfRecordsPerScreen){

				totalFragments=totalRecords/numberOfRecordsPerScreen;	
				int reminder=totalRecords%numberOfRecordsPerScreen;

				if(reminder>0)
					totalFragments=totalFragments+1;

				while(totalRecords>0){
					pagingUnit.add(startCnt);
					startCnt=startCnt+numberOfRecordsPerScreen;
					totalRecords=totalRecords-numberOfRecordsPerScreen;
				}
			}
			else
				pagingUnit.add(startCnt);

			// The adapter gets the list, page count, page size, column count, start offsets and
			// the cell size with the tolerance applied.
			adapter=new IdentityScreenPagerAdapter(getSupportFragmentManager(),items,totalFragments,numberOfRecordsPerScreen,numberOfColumns,pagingUnit,this,inflaterWidth,inflateHeight-tolerance);
			pager.setAdapter(adapter);

			inflateTotalPages();
			// Dots are rebuilt before setPage, because setSelectedPageImage indexes into them.
			setPage(currentPageIndex);

		}
		catch(Exception e){

			e.printStackTrace();

			// If the pager has no size yet, retry after its next layout; otherwise take its
			// current size and rebuild at once.
			if(pager.getHeight()==0||pager.getWidth()==0){

				ViewTreeObserver vt1 = pager.getViewTreeObserver();
				vt1.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {							
					@SuppressWarnings("deprecation")
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						pagerHeight = pager.getMeasuredHeight();
						pagerWidth = pager.getMeasuredWidth();
						setFragments();
					}
				});	
			}
			else{
				pagerWidth=pager.getWidth();
				pagerHeight=pager.getHeight();

				setFragments();
			}
		}
	}

	/*
	 * Adds one page indicator per fragment
	 * */

	private void inflateTotalPages(){

		// Old dots are removed first, so rebuilding never adds a second set.
		llTotalFragmentsInflate.removeAllViews();
		LayoutInflater inflater=(LayoutInflater)getSystemService(Service.LAYOUT_INFLATER_SERVICE);

		for(int i=0;i<totalFragments;i++){

			View customView = inflater.inflate(R.layout.link_pager_totalfragments_inflater, null);
			ImageView ivPageNo=(ImageView)customView.findViewById(R.id.ivTotalFragmentsInflaterPageNo);	
			// The tag stores the page index, which the click handler parses back to jump to that
			// page.
			ivPageNo.setTag(i);
			ivPageNo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					int index=Integer.parseInt(view.getTag().toString().trim());
					setPage(index);
				}
			});

			llTotalFragmentsInflate.addView(customView);
		}
	}

	private void setPage(int index){

		// The smooth-scrolls to the page; currentPageIndex itself is updated by onPageSelected
		// when the page actually changes.
		pager.setCurrentItem(index, true);
		setSelectedPageImage(index);
	}

	private void setSelectedPageImage(int index){

		// All dots are reset to gray and then the selected one is set to black. index must be
		// below the number of inflated dots.
		for(int i=0;i<totalFragments;i++)
		{
			ImageView ivPageNo=(ImageView)llTotalFragmentsInflate.getChildAt(i).findViewById(R.id.ivTotalFragmentsInflaterPageNo);
			ivPageNo.setImageResource(R.drawable.graydot);
		}

		ImageView ivPageNo=(ImageView)llTotalFragmentsInflate.getChildAt(index).findViewById(R.id.ivTotalFragmentsInflaterPageNo);	
		ivPageNo.setImageResource(R.drawable.blackdot);

		setArrowsVisibility();
	}

	private void setArrowsVisibility(){

		// Arrows are hidden at the ends, so with a single page both are hidden.
		if(currentPageIndex<=0)
			btnPreviousPage.setVisibility(View.GONE);
		else
			btnPreviousPage.setVisibility(View.VISIBLE);

		if(currentPageIndex>=totalFragments-1)
			btnNextPage.setVisibility(View.GONE);
		else
			btnNextPage.setVisibility(View.VISIBLE);
	}

	private void changeImage(){

		final CharSequence[] items = {"Take Photo", "Choose from Library","Remove", "Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(IdentitiesScreen.this);
		builder.setTitle("Add Photo!");	
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				// Dialog choices are matched by their label text, so the labels here and in the
				// array must stay identical.
				if (items[item].equals("Take Photo")){

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// This path must match the temp.jpg lookup in onActivityResult.
					File f = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
					startActivityForResult(intent, REQUEST_CAMERA);
				}
				else if (items[item].equals("Choose from Library")) {

					Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent,"Select File"),SELECT_FILE);
				} 
				else if (items[item].equals("Remove")) {

					// Storing an empty string makes setScreen fall back to the bundled background
					// on the next launch.
					flBackground.setBackgroundResource(R.drawable.identitybg);
					SharedPreferences.Editor editor=applicationPreferences.edit();
					editor.putString("identityBackground","");
					editor.commit();

				}else if (items[item].equals("Cancel")) {

					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	private void showImportOptions(){

		final CharSequence[] items = {"From Address Book","Manual Entry", "Cancel"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Option");

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				// The choice is matched by its label, trimmed and ignoring case.
				if(items[item].toString().trim().equalsIgnoreCase("From Address Book")){

					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, PICK_CONTACT);

				}
				else if(items[item].toString().trim().equalsIgnoreCase("Manual Entry")){

					dialog.dismiss();

					// isEdit false tells AddIdentity to create a new entry.
					Intent i=new Intent(IdentitiesScreen.this,AddIdentity.class);
					i.putExtra("isEdit", false);
					startActivity(i);	

				}
				else if(items[item].toString().trim().equalsIgnoreCase("Cancel")){

					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	private void getContactInfo(Intent intent)
	{
		// Each row of the picked contact is processed in turn, so when there are several rows the
		// values from the last one win.
		Cursor cursor =  managedQuery(intent.getData(), null, null, null, null);  
		String number = "", email="", name1="", name2="";

		while (cursor.moveToNext()) 
		{
			String contactId =cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));				
			String hasPhone =cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)); 

			/*********** Get Contact name ***********/				
			try
			{
				// The name comes from the contact's StructuredName data row. Given name becomes
				// firstName and family name becomes lastName. The middle name is requested but not
				// used, and nulls become empty strings.
				String[] projection = new String[] {ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME};
				String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
				String[] whereParameters = new String[]{contactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
				Cursor nameCur = getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, whereParameters, null);
				if (nameCur.moveToFirst()) {
					String familyName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
					String givenName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));

					if(familyName == null) familyName = "";
					if(givenName == null) givenName = "";

					name1=givenName;
					name2=familyName;
				}
				nameCur.close();
			}catch(Exception e){e.printStackTrace(); name1="";name2="";}

			/*********** Get Contact Phone Numbers ***********/
			if(hasPhone.equalsIgnoreCase("1")) {
				hasPhone = "true";
			}else {
				hasPhone = "false";
			}


			// HAS_PHONE_NUMBER is "1" when the contact has numbers; it is turned into "true" or
			// "false" for parseBoolean. Only the first phone row's number is taken.
			try{
				if (Boolean.parseBoolean(hasPhone)) 
				{ 
					Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",new String[]{contactId}, null); 
					phones.moveToFirst();
					number=phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					phones.close();
					if(number == null) number = "";
				}
			}catch(Exception e){e.printStackTrace();number="";}

			/*********** Get Contact Email Addresses ***********/
			try
			{
				// Only the first email row is used; with no rows, or on an error, the email stays
				// empty.
				Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",new String[]{contactId}, null);
				if(emails.getCount() > 0)
				{
					emails.moveToFirst();
					email=emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					emails.close();
					if(email == null) email = "";
				}else
				{
					email = "";
				}

			}catch(Exception e){e.printStackTrace(); email="";}
		}

		// Missing fields reach AddIdentity as empty strings rather than nulls.
		Intent i=new Intent(IdentitiesScreen.this,AddIdentity.class);		
		Bundle b=new Bundle();
		b.putString("firstName", name1);
		b.putString("lastName",name2);
		b.putString("email",email);
		b.putString("phone",number);

		i.putExtra("isEdit", false);
		i.putExtras(b);
		startActivity(i);
	}


	/**
	 * Reloads the file, starts again from one page at index 0, rebuilds the pager and leaves edit
	 * mode.
	 */
	public void refreshData(){

		try {
			items.clear();
			totalFragments=1; 
			currentPageIndex=0;

			items=IdentitiesParsing.readIdentityScreenData(applicationPreferences.getString("Path","")+"/identities/identitiesList.json");
			setFragments();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (JSONException e) {

			e.printStackTrace();
		}

		isEdit=false;
		btnEdit.setText("Edit");

	}
}
