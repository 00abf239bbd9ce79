/*
 * Shows the user's vehicles as a paged grid over a background picture that a sliding shutter image
 * covers and uncovers. onCreate only picks the portrait or landscape layout. The first onResume
 * calls setScreen, which binds views, plays the shutter-opening animation and, after the pager's
 * first layout, reads the vehicle list JSON on a worker thread. That thread posts message 0 to
 * mHandler, which builds the pages through setFragments on the main thread; later resumes re-read
 * the list directly. currentPageIndex and totalFragments are shared by the arrow buttons, the page
 * dots and pager swipes. The background can be replaced by a camera or gallery picture, cropped to
 * a square, saved to external storage, with its path kept in preferences.
 */
package com.ixsavio.southsidehd.mygarage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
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
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavio.southsidehd.BaseFragmentActivity;
import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.Util;
import com.ixsavio.southsidehd.model.VehicleItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Acts as its own click, page-change and touch listener, so the handlers below switch on view ids;
 * the grid pages themselves are built by MyGarageScreenPagerAdapter from the loaded items.
 */
public class MyGarageScreen extends BaseFragmentActivity implements OnClickListener,
		OnPageChangeListener, OnTouchListener {
	/**
	 * Measured pixel size of the pager; both stay zero until a layout listener fills them, and
	 * setFragments divides by them to get rows and columns.
	 */
	private int pagerWidth = 0;
	private int pagerHeight = 0;
	/**
	 * Number of pager pages; also the number of dot views built by inflateTotalPages.
	 */
	private int totalFragments = 1;
	private int currentPageIndex = 0;
	/**
	 * Stays -1 when the launching intent has no tabId extra, which decides the restart target in
	 * onConfigurationChanged.
	 */
	private int tabId = -1;

	/**
	 * Pixel distance the shutter slides; 900 until the pre-draw listener in setScreen replaces it
	 * with the background's measured height.
	 */
	private int animationHeight = 900;
	/**
	 * Cell size handed to the adapter: 120 dp, turned into pixels in onCreate and replaced in
	 * setFragments when the pager is shorter than one cell.
	 */
	private float inflateHeight = 120;
	private float inflaterWidth = 120;
	/**
	 * Cell size in pixels used to fit rows and columns; with density 2 each becomes 240.
	 */
	private float gridElementWidth = 120;
	private float gridElementHeight = 120;
	
	/**
	 * Y position of the last press on each shutter image; shutter1y is reset to 0, which means no
	 * swipe on the upper shutter is in progress.
	 */
	private float shutter2y = 0;
	private float shutter1y = 0;
	
	private int rotation;
	public static boolean isFromService = false;
	public static ArrayList<MyGaragePagerFragment> fragmentList;
	private float displayDensity = 1;
	/**
	 * True until the first onPause; onResume uses it to choose between full setup and a plain data
	 * reload.
	 */
	private boolean isOnCreateCalled = true;
	/**
	 * Edit mode of the grid, toggled by the Edit button and passed to the adapter.
	 */
	private boolean isEdit = false;
	private SharedPreferences applicationPreferences;
	private ArrayList<VehicleItem> items;
	private LinearLayout llHeader, llTotalFragmentsInflate;
	private Button btnAdd, btnEdit, btnNextPage, btnPreviousPage;
	private TextView tvHeader;
	private ImageView ivShutter1, ivShutter2, ivChangeBackground;
	private ViewPager pager;
	private MyGarageScreenPagerAdapter adapter;
	private FrameLayout flShutter, flBackground;
	/**
	 * Request codes that tell onActivityResult whether the picture came from the gallery or the
	 * camera.
	 */
	private final int SELECT_FILE = 1;
	private final int REQUEST_CAMERA = 2;
	/**
	 * Created on the main thread, so handleMessage runs there; the loader thread in setScreen
	 * sends message 0 so that views are only touched on the main thread.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == 0) {
							
				// A failed parse leaves items null; an empty list lets setFragments read its size
				// and build a single empty page.
				if(items == null) {
					items = new ArrayList<VehicleItem>();
				}
				
				if(items.size() <= 0) {
					btnEdit.setVisibility(View.GONE);
				} else {
					btnEdit.setVisibility(View.VISIBLE);
				}
				setFragments();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();	
		if (i.hasExtra("tabId"))
			tabId = i.getIntExtra("tabId", -1);
		
		// Rotation is taken from the default display relative to its natural orientation; it
		// selects the layout here and the default background in setScreen.
		Display display = getWindowManager().getDefaultDisplay();  
		rotation = display.getRotation();
		DisplayMetrics metrics = new DisplayMetrics(); 
		display.getMetrics( metrics );
		displayDensity = (float) metrics.density;

		// Converts the 120 dp defaults to pixels; for example density 1.5 gives 180 px cells.
		gridElementHeight *= displayDensity;
		gridElementWidth *= displayDensity;
		
		inflateHeight *= displayDensity;
		inflaterWidth *= displayDensity;
		
		// Seven-inch tablets and other devices use the portrait layout at rotation 0 or 180 and
		// the landscape one at 90 or 270; other tablets use the reverse mapping.
		if(Util.is7IncheTablet(this)) {
			if( rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 ) { 
				setContentView(R.layout.mygaragescreen); 
			} else if( rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ) {
				setContentView(R.layout.mygaragescreenland);
			}
		} else if(Util.isTablet(this)) {
			if( rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 ) { 
				setContentView(R.layout.mygaragescreenland); 
			} else if( rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ) {
				setContentView(R.layout.mygaragescreen);
			}
		} else {
			if( rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 ) { 
				setContentView(R.layout.mygaragescreen); 
			} else if( rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ) {
				setContentView(R.layout.mygaragescreenland);
			}
		}
		addContentView(ivScreenCapture, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the first setup has happened, so the next onResume only reloads the vehicle
		// list.
		this.isOnCreateCalled = false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Intent i;
		if(tabId == -1) {
			i = new Intent(MyGarageScreen.this, MyGarageScreen.class);
		} else {
			i = new Intent(MyGarageScreen.this, Main.class);
			i.putExtra("tabId", tabId);
		}
		startActivity(i);
		finish();
	}

	@Override	
	protected void onResume() {
		super.onResume();
		
		// On a return to the screen only the vehicle list is re-read, because views and listeners
		// are already bound. This clears items first when a list has already been loaded.
		if (!this.isOnCreateCalled) {
			try {
				if (items != null) items.clear();
				// The list file lives under the folder stored in the Path preference; when parsing
				// throws, the old pages stay on screen.
				items = MyGarageParsing.readGarageScreenData(applicationPreferences
						.getString("Path", "")+ "/myGarage/vehicleList.json");
				setFragments();
			} catch (IOException e) { 
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// First resume after onCreate: bind views and start the asynchronous first load.
			setScreen();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMyGarageScreenEdit:
			
			// Ignored until setFragments has created an adapter; each press flips the mode and the
			// button label between Edit and Cancel.
			if(adapter != null) {
				if(this.isEdit) {
					this.isEdit = false;
					this.btnEdit.setText("Edit");
				} else {
					this.isEdit = true;
					this.btnEdit.setText("Cancel");
				}
				adapter.notifyEdit(this.isEdit);
			} 
			
			break;
		case R.id.btnMyGarageScreenAdd:
			// Opens the add form in add mode; when this screen comes back, onResume re-reads the
			// list, so a new vehicle appears.
			Intent i = new Intent(MyGarageScreen.this, AddVehicle.class);
			i.putExtra("isEdit", false);
			startActivity(i);
			break;
		case R.id.btnMyGarageScreenPreviousPage:
			// Decrements and then clamps: at index 0 the value becomes -1, is reset to 0 and no
			// page change happens.
			currentPageIndex--;
			if(currentPageIndex >= 0) {
				setPage(currentPageIndex);
			} else {
				currentPageIndex = 0;
			}
			break;
		case R.id.btnMyGarageScreenNextPage:
			// Same clamp at the top end: with 3 pages and index 2, the index goes to 3 and is
			// reset to 2.
			currentPageIndex++;
			if (currentPageIndex < totalFragments) {
				setPage(currentPageIndex);
			} else {
				currentPageIndex = totalFragments - 1;
			}
			break;
		case R.id.ivMyGarageScreenChangeBackground:
			changeImage();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.ivMyGarageScreenShutter2:
			
			switch (event.getAction()) { 
			  case MotionEvent.ACTION_DOWN: 
				  shutter2y = event.getY();
			      break; 
			  case MotionEvent.ACTION_UP: 
				  
				  // Swiping down on the lower shutter closes it again
				  if( (event.getY() - shutter2y) > 10) {
					  // Slides ivShutter1 from one full height above back down over 2 seconds,
					  // with the shutter frame made visible so the closed shutter covers the grid
					  // again.
					  TranslateAnimation animation = new TranslateAnimation(0, 0, -animationHeight, 0);
					  animation.setDuration(2000);
					  ivShutter1.startAnimation(animation);
					  flShutter.setVisibility(View.VISIBLE);
					  animation.setAnimationListener(new AnimationListener() {
	   						
	   						@Override
	   						public void onAnimationStart(Animation animation) {
	   													
	   						}
	   						
	   						@Override
	   						public void onAnimationRepeat(Animation animation) {
	   							
	   						}
	   						
	   						@Override
	   						public void onAnimationEnd(Animation animation) {
	   							flShutter.setVisibility(View.VISIBLE);
	   							ivShutter2.setVisibility(View.VISIBLE);
	   						};
	   					});
				  }
				  break;
			  default:
			      break;
			}
			
			break;
		case R.id.ivMyGarageScreenShutter1:
			
			switch (event.getAction()) { 
			  case MotionEvent.ACTION_DOWN: 
				  
				  // Only a touch near the bottom edge of the shutter starts a swipe
				  if( event.getY() > (animationHeight - 60)) {
					  shutter1y = event.getY();
				  }
			      break; 
			  case MotionEvent.ACTION_UP: 
				  
				  // A release is ignored unless the press was recorded near the edge; a drag
				  // upward of more than 10 px opens the shutter and hides its frame when the slide
				  // ends.
				  if( shutter1y != 0) {
					  
					  if( (shutter1y - event.getY()) > 10) {
						  TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, -animationHeight);
						  animation1.setDuration(2000);
						  ivShutter1.startAnimation(animation1);
						  animation1.setAnimationListener(new AnimationListener() {
			   						
			   						@Override
			   						public void onAnimationStart(Animation animation) {
			   													
			   						}
			   						
			   						@Override
			   						public void onAnimationRepeat(Animation animation) {
			   							
			   						}
			   						
			   						@Override
			   						public void onAnimationEnd(Animation animation) {
			   							flShutter.setVisibility(View.GONE);
			   							ivShutter2.setVisibility(View.VISIBLE);
			   						}
			   					});
					  }
					  shutter1y = 0;
				  }
				  break;
			  default:
			      break;
			}
			
			break;
		}

		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled or failed result leaves the current background unchanged.
		if (resultCode != RESULT_OK) return;
		
			Bitmap bm;
			if(requestCode == REQUEST_CAMERA) {
				// Looks for temp.jpg, which the camera intent in changeImage writes to the
				// external storage root; when no such file is found, f keeps pointing at the
				// storage directory itself.
				File f = new File(Environment.getExternalStorageDirectory().toString());
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
						break;
					}
				}
	
				try {
					
					 BitmapFactory.Options btmapOptions = new BitmapFactory.Options();

					 // Read only the bounds first to pick a sample size
					 btmapOptions.inJustDecodeBounds = true;
					 BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);

					// The sample size divides each side of the decoded image: for example
					// 4000x3000 takes the first branch and decodes at about 1000x750, while
					// 1200x900 takes the third and decodes at about 600x450.
					if( (btmapOptions.outWidth > 3000) || (btmapOptions.outHeight > 2000)) {
						btmapOptions.inJustDecodeBounds = false;
						btmapOptions.inSampleSize = 4;
						bm = BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);
					} else if( (btmapOptions.outWidth > 2000) || (btmapOptions.outHeight > 1500)) {
						btmapOptions.inJustDecodeBounds = false;
						btmapOptions.inSampleSize = 3;
						bm = BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);
					} else if( (btmapOptions.outWidth > 1000) || (btmapOptions.outHeight > 1000) ) {
						btmapOptions.inJustDecodeBounds = false;
						btmapOptions.inSampleSize = 2;
						bm = BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);
					} else {
						bm = BitmapFactory.decodeFile(f.getAbsolutePath());
					}
						
				    // Crop to a centred square
				    int centerx=bm.getWidth()/2;
				    int centery=bm.getHeight()/2;
				    
				    if(bm.getWidth() > bm.getHeight()) {
						bm = Bitmap.createBitmap(bm, centerx-centery, 0, bm.getHeight(), bm.getHeight());
					} else {
						bm = Bitmap.createBitmap(bm, 0, centery-centerx, bm.getWidth(), bm.getWidth());
					}
					bm = Bitmap.createScaledBitmap(bm, 300, 300, true);

					// The saved copy goes to a folder named after the AppId preference under
					// external storage; the temporary camera file is deleted before the copy is
					// written.
					String path = android.os.Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator + applicationPreferences.getString("AppId" , "default");
				    f.delete();
				    File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
				    try {
				    	// If the target folder does not exist, FileOutputStream throws
				    	// FileNotFoundException; it is caught and the background stays as it was.
				    	OutputStream fOut = new FileOutputStream(file);
						bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
						fOut.flush();
						fOut.close();
						// The background is loaded back from the written file, and its path is
						// stored so that setScreen restores it on the next launch.
						flBackground.setBackgroundDrawable(Drawable.createFromPath(file.getAbsolutePath()));
					    
						Editor editor = applicationPreferences.edit();
						editor.putString("garageBackground", file.getAbsolutePath());
						editor.commit();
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
				
			} else if(requestCode == SELECT_FILE) {
				Uri selectedImageUri = data.getData();
				// Turns the picked content URI into a file path for BitmapFactory; the same
				// bounds-then-sample decode as the camera branch follows.
				String tempPath = Util.getPath(selectedImageUri, MyGarageScreen.this);
				 BitmapFactory.Options btmapOptions = new BitmapFactory.Options();

				 // Read only the bounds first to pick a sample size
				 btmapOptions.inJustDecodeBounds = true;
				 BitmapFactory.decodeFile(tempPath, btmapOptions);

				if( (btmapOptions.outWidth > 3000) || (btmapOptions.outHeight > 2000) ) {
					btmapOptions.inJustDecodeBounds = false;
					btmapOptions.inSampleSize = 4;
					bm = BitmapFactory.decodeFile(tempPath, btmapOptions);
				} else if( (btmapOptions.outWidth > 2000) || (btmapOptions.outHeight > 1500)) {
					btmapOptions.inJustDecodeBounds = false;
					btmapOptions.inSampleSize = 3;
					bm = BitmapFactory.decodeFile(tempPath, btmapOptions);
				} else if( (btmapOptions.outWidth > 1000) || (btmapOptions.outHeight > 1000)) {
					btmapOptions.inJustDecodeBounds = false;
					btmapOptions.inSampleSize = 2;
					bm = BitmapFactory.decodeFile(tempPath, btmapOptions);
				} else {
					bm = BitmapFactory.decodeFile(tempPath);
				}
				// An unreadable file decodes to null, and the method returns without changing the
				// background.
				if (bm == null) return;
				
			    // Crop to a centred square
			    int centerx=bm.getWidth()/2;
			    int centery=bm.getHeight()/2;
			    
			    if(bm.getWidth() > bm.getHeight()) {
					bm = Bitmap.createBitmap(bm, centerx-centery, 0, bm.getHeight(), bm.getHeight());
				} else {
					bm = Bitmap.createBitmap(bm, 0, centery-centerx, bm.getWidth(), bm.getWidth());
				}
				bm = Bitmap.createScaledBitmap(bm, 300, 300, true);
				
				// Written with a timestamp name to the same folder as camera pictures, then
				// applied and stored exactly as in the camera branch.
				File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator + applicationPreferences.getString("AppId" , "default"), String.valueOf(System.currentTimeMillis()) + ".jpg");
			    try {
			    	OutputStream fOut = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
					fOut.flush();
					fOut.close();
					flBackground.setBackgroundDrawable(Drawable.createFromPath(file.getAbsolutePath()));
				    
					Editor editor = applicationPreferences.edit();
					editor.putString("garageBackground", file.getAbsolutePath());
					editor.commit();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the shared index in step with swipes so the dots and arrows match the visible
		// page; the current edit state is passed to the adapter again on every page change.
		currentPageIndex = position;
		setSelectedPageImage(position);
		adapter.notifyEdit(isEdit);
	}

	/**
	 * Runs only from the first onResume: it binds views and listeners, sets colours and
	 * background, opens the shutter and schedules the first data load.
	 */
	private void setScreen() {
		btnAdd = (Button) findViewById(R.id.btnMyGarageScreenAdd);
		btnEdit = (Button) findViewById(R.id.btnMyGarageScreenEdit);
		btnNextPage = (Button) findViewById(R.id.btnMyGarageScreenNextPage);
		btnPreviousPage = (Button) findViewById(R.id.btnMyGarageScreenPreviousPage);

		llHeader = (LinearLayout) findViewById(R.id.llMyGarageScreenHeader);
		llTotalFragmentsInflate = (LinearLayout) findViewById(R.id.llMyGarageScreenTotalFragmentsInflate);
		flShutter = (FrameLayout) findViewById(R.id.flMyGarageScreenShutter);
		flBackground = (FrameLayout) findViewById(R.id.flMyGarageScreenBackground);
		
		ivChangeBackground = (ImageView) findViewById(R.id.ivMyGarageScreenChangeBackground);
		ivShutter1 = (ImageView) findViewById(R.id.ivMyGarageScreenShutter1);
		ivShutter2 = (ImageView) findViewById(R.id.ivMyGarageScreenShutter2);
		tvHeader = (TextView) findViewById(R.id.tvMyGarageScreenTitle);
		pager = (ViewPager) findViewById(R.id.garagePagerView);

		this.fragmentList = new ArrayList<MyGaragePagerFragment>();
		this.applicationPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		if (getIntent().hasExtra("isFromServiceClass"))
			this.isFromService = getIntent().getBooleanExtra("isFromServiceClass", false);

		this.flShutter.setVisibility(View.VISIBLE);

		// Both colour preferences must hold strings that Color.parseColor accepts, such as a
		// #RRGGBB value.
		this.llHeader.setBackgroundColor(Color.parseColor(applicationPreferences.getString("Navbar", "")));
		this.tvHeader.setTextColor(Color.parseColor(applicationPreferences.getString("Title", "")));

		this.btnAdd.setOnClickListener(this);
		this.btnEdit.setOnClickListener(this);
		this.btnNextPage.setOnClickListener(this);
		this.btnPreviousPage.setOnClickListener(this);
		this.ivChangeBackground.setOnClickListener(this);
		this.ivShutter1.setOnTouchListener(this);
		this.ivShutter2.setOnTouchListener(this);
		this.pager.setOnPageChangeListener(this);
		
		
		// An empty preference means no custom picture: the bundled image matching the current
		// rotation is used; otherwise the saved file is loaded.
		String background = applicationPreferences.getString("garageBackground", "");
		if(background.toString().trim().equalsIgnoreCase("")) {
			if( rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 ) { 
				flBackground.setBackgroundResource(R.drawable.garagebg);
			} else {
				flBackground.setBackgroundResource(R.drawable.garagebgland);
			}
		} else {
			flBackground.setBackgroundDrawable(Drawable.createFromPath(background));
		}
		
		// Updates animationHeight before every draw and is never removed; the opening animation
		// below is built before any draw, so it uses the 900 default, while later shutter swipes
		// use the measured height.
		ViewTreeObserver vt2 = flBackground.getViewTreeObserver();
		vt2.addOnPreDrawListener(new OnPreDrawListener () {
			   @Override
			   public boolean onPreDraw() {
			    animationHeight = flBackground.getMeasuredHeight();
			    return true;
			   }
		});
		
		// Open the shutter when the screen is shown
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -animationHeight);
		animation.setDuration(2000);
		ivShutter1.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
											
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Once open, the shutter frame is hidden and the lower shutter image is shown
					// as the handle for closing it again.
					flShutter.setVisibility(View.GONE);
					ivShutter2.setVisibility(View.VISIBLE);
				}
			});
		
		ViewTreeObserver vt1 = pager.getViewTreeObserver();
		// Removes itself on its first call, so the pager size is captured and the list is loaded
		// only once; the file is parsed off the main thread and the handler takes over for the
		// view work.
		vt1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				pagerHeight = pager.getMeasuredHeight();
				pagerWidth = pager.getMeasuredWidth();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							items = MyGarageParsing.readGarageScreenData(applicationPreferences
									.getString("Path", "")+ "/myGarage/vehicleList.json");
						} catch (IOException e) { 
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(0);
					};
				}).start();
			}
		});
	}

	private void setFragments() {
		// Provided list of items, it will calculate the number of items for
	    // showing on the page and the number of rows to be displayed
	    // (on the basis of the height of the enclosing view) and will
	    // generate the number of pages
		
		int totalRecords = this.items.size();
		
		if (totalRecords > 0) {
			btnEdit.setVisibility(View.VISIBLE);
		} else {
			btnEdit.setVisibility(View.GONE);
		}

		// For example a 700x500 px pager with 240 px cells gives 2 rows and 2 columns, so 4
		// vehicles per page.
		int numberOfRows = (int) (pagerHeight / gridElementHeight);
		int numberOfColumns = (int) (pagerWidth / gridElementWidth);
		
		// When the pager is shorter than one cell, a single row is used, with the cell height set
		// to the pager height and the width keeping the cell's aspect: a 200 px high pager with
		// square cells gives 200 px cells and 700/200 = 3 columns.
		if (numberOfRows == 0) {
			numberOfRows = 1;
			float ratio = gridElementHeight / gridElementWidth;
			inflateHeight = pagerHeight;
			inflaterWidth = inflateHeight / ratio;
			numberOfColumns = (int) (pagerWidth / inflaterWidth);
		}

		// This becomes 0 when the pager has no size or is narrower than one cell; dividing by it
		// below then throws ArithmeticException, which triggers the retry in the catch block.
		int numberOfRecordsEachPages = numberOfRows * numberOfColumns;

		int startCnt = 0;
		ArrayList<Integer> pagingUnit = new ArrayList<Integer>();
		try {
			// The page count is the ceiling of records over page size. For example, 10 records at
			// 4 per page gives 2 pages plus remainder 2, so 3 pages with start offsets 0, 4 and 8.
			// With no more records than one page holds, there is a single page.
			if (totalRecords > numberOfRecordsEachPages) {
				totalFragments = totalRecords / numberOfRecordsEachPages;
				int reminder = totalRecords % numberOfRecordsEachPages;
				if (reminder > 0) {
					totalFragments++;
				}
				while (totalRecords > 0) {
					pagingUnit.add(startCnt);
					startCnt += numberOfRecordsEachPages;
					totalRecords -= numberOfRecordsEachPages;
				}
			} else {
				// With one page there is nothing to move between, so the index is reset to the
				// first page.
				totalFragments = 1;
				currentPageIndex = 0;
				pagingUnit.add(startCnt);
			}

		    // A new adapter is built on every call, and pager.setAdapter replaces the old pages;
		    // the dots must be inflated before setPage because setSelectedPageImage reads them as
		    // children.
		    adapter = new MyGarageScreenPagerAdapter(getSupportFragmentManager(),
		    		this.items, totalFragments, numberOfRecordsEachPages,
		    		numberOfColumns, numberOfRows, pagingUnit, this, inflaterWidth, inflateHeight);
		    pager.setAdapter(adapter);
		    inflateTotalPages();
		    setPage(currentPageIndex);
		} catch(java.lang.ArithmeticException e) { 
			// The pager had no size yet; retry once it has been measured
			e.printStackTrace();
			
			// Uses the current size if the pager has one; otherwise it waits for the next layout
			// pass and rebuilds then.
			if (pager.getHeight() != 0 && pager.getWidth() != 0) {
				pagerWidth = pager.getWidth();
				pagerHeight = pager.getHeight();
				setFragments();
			} else {
				ViewTreeObserver vt1 = pager.getViewTreeObserver();
				vt1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						pagerHeight = pager.getMeasuredHeight();
						pagerWidth = pager.getMeasuredWidth();
						setFragments();
					}
				});
			}
		}
	}
	
	/**
	 * Rebuilds one dot per page; each dot's tag holds its page index, so that a tap jumps straight
	 * to that page.
	 */
	private void inflateTotalPages() {
		this.llTotalFragmentsInflate.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < totalFragments; i++) {
			View customView = inflater.inflate(R.layout.link_pager_totalfragments_inflater, null);
			ImageView ivPageNo = (ImageView) customView.findViewById(R.id.ivTotalFragmentsInflaterPageNo);
			ivPageNo.setTag(i);
			ivPageNo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(v.getTag().toString().trim());
					setPage(index);
				}
			});
			this.llTotalFragmentsInflate.addView(customView);
		}
	}
	
	private void setPage(int index) {

		// Scrolls with animation; onPageSelected then updates currentPageIndex when the page
		// actually changes.
		this.pager.setCurrentItem(index, true);
		setSelectedPageImage(index);
	}

	/**
	 * Relies on child i of the dot container being the dot for page i, as inflateTotalPages builds
	 * them: all dots are grayed, then the one at index is blackened.
	 */
	private void setSelectedPageImage(int index) {
		for (int i = 0; i < totalFragments; i++) {
			ImageView iv = (ImageView) this.llTotalFragmentsInflate.getChildAt(i).findViewById(R.id.ivTotalFragmentsInflaterPageNo);
			iv.setImageResource(R.drawable.graydot);
		}

		((ImageView) this.llTotalFragmentsInflate.getChildAt(index).findViewById(R.id.ivTotalFragmentsInflaterPageNo)).setImageResource(R.drawable.blackdot);

		setArrowsVisibility();
	}

	/**
	 * Arrows hide at the ends: with 3 pages, index 0 hides Previous and index 2 hides Next.
	 */
	private void setArrowsVisibility() {
		if (currentPageIndex <= 0) {
			this.btnPreviousPage.setVisibility(View.GONE);
		} else {
			this.btnPreviousPage.setVisibility(View.VISIBLE);
		}

		if(currentPageIndex >= totalFragments - 1)		{
			this.btnNextPage.setVisibility(View.GONE);
		} else {
			this.btnNextPage.setVisibility(View.VISIBLE);
		}
	}
	
	private void changeImage() {
		// Options are matched by their label text below, so changing a label means changing the
		// matching branch too.
		final CharSequence[] items = {"Take Photo", "Choose from Library", "Remove", "Cancel"};
		 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int item) {
		        if (items[item].equals("Take Photo")) {
		        	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its full-size picture to temp.jpg at the external storage
					// root, where onActivityResult looks for it.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
					startActivityForResult(intent, REQUEST_CAMERA);
					
		        } else if (items[item].equals("Choose from Library")) {
		        	Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				    intent.setType("image/*");
				    startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);
		        	
		        }  else if (items[item].equals("Remove")) {
		        	// Remove always shows the portrait bundled image and clears the stored path,
		        	// so setScreen chooses by rotation again on the next launch.
		        	flBackground.setBackgroundResource(R.drawable.garagebg);
		        	
					Editor editor = applicationPreferences.edit();
					editor.putString("garageBackground", "");
					editor.commit();
		        	
		        } else if (items[item].equals("Cancel")) {
		            dialog.dismiss();
		        }
		    }
		});
		builder.show();
	}
	
	/**
	 * Reloads the vehicle list, rebuilds the pages and leaves edit mode.
	 */
	public void refreshData() {
		try { 
			// Needs items to be non-null; the page count and index are reset so the rebuilt pager
			// starts on the first page, and edit mode is switched off afterwards whether or not
			// the reload succeeds.
			items.clear();
			totalFragments = 1;
			currentPageIndex = 0;
			items = MyGarageParsing.readGarageScreenData(applicationPreferences
					.getString("Path", "")+ "/myGarage/vehicleList.json");
			setFragments();
		} catch (IOException e) { 
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		isEdit = false;
		btnEdit.setText("Edit");
	}
}
