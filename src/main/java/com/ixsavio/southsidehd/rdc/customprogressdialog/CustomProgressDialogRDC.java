/*
 * Runs a five-frame image animation inside a LinearLayout. A background thread posts a message
 * every 500 ms, and the handler advances each image holder to its next drawable. startAnimation
 * shows the view and starts the thread, and dismiss hides it and ends the loop.
 */
package com.ixsavio.southsidehd.rdc.customprogressdialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavio.southsidehd.R;

import java.util.ArrayList;

public class CustomProgressDialogRDC extends LinearLayout implements Runnable{

	
	private Context context;
	private Thread animationThread;
	/**
	 * This is the loop flag for run: the worker keeps ticking while it is true. startAnimation
	 * sets it true and dismiss sets it false.
	 */
	private boolean stopped=true;
	private ArrayList<ImageView> imageHolders;
	private ArrayList<String> images;

	private Handler	handler					= new Handler(){

		@Override
		public void handleMessage(Message msg){
			for (ImageView imageView : imageHolders) {
				// Each holder's tag must hold its current frame number as integer text. Frames
				// step 1 to 5, and 5 or anything higher wraps to 1; for example, tag "5" gives
				// nextImage 1 and resource name images.get(0).
				int currentImage = Integer.parseInt(imageView.getTag().toString());
				int nextImage = 1;
				if(currentImage < 5){
					nextImage = currentImage + 1 ;
				}
				imageView.setTag(""+nextImage);
				imageView.setImageResource(getResources().getIdentifier(images.get(nextImage-1), "drawable", "com.ixsavio.southsidehd") );
			}
			super.handleMessage(msg);
		}
	};
	
	

	public CustomProgressDialogRDC(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		prepareLayout();
	}
	
	
	public CustomProgressDialogRDC(Context context) {
		super(context);
		this.context=context;
		prepareLayout();
	}
	
	
	public void dismiss()
	{
		stopped=false;
		setVisibility(View.GONE);	
	}
	
	/*
	 * Load layout and prepare the view
	 */
	
	private void prepareLayout()
	{
		View customDialog = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.customprogressbar, null);
		addView(customDialog);
		imageHolders=new ArrayList<ImageView>();
		imageHolders.add((ImageView) customDialog.findViewById(R.id.imgOne));
		images = new ArrayList<String>();
		images.add("progress_1");
		images.add("progress_2");
		images.add("progress_3");
		images.add("progress_4");
		images.add("progress_5");
	}
	
	/*
	 * starts the animation
	 */
	public void startAnimation()
	{
		setVisibility(View.VISIBLE);
		stopped=true;
		animationThread = new Thread(this, "Progress");
		animationThread.start();
	}
	
	@Override
	public void run() {
		while(stopped)
		{
			try {
				// The handler was created without a Looper argument, so it is bound to the thread
				// that built the view, and image changes run there rather than on this worker.
				Thread.sleep(500);
				handler.sendEmptyMessage(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	}

	
}
