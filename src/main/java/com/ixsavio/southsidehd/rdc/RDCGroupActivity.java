/*
 * Hosts the RDC flow inside a tab. On creation it stores itself in the static group field, reads
 * tabId (default -1) and isRDCFromTabs, and forwards both in the first RDC intent built by
 * TabUtil. It starts that activity through the LocalActivityManager of Main.context under the id
 * FirstRDCActivity, then shows its decor view as its own content.
 */
package com.ixsavio.southsidehd.rdc;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.ixsavio.southsidehd.Main;
import com.ixsavio.southsidehd.TabUtil;

public class RDCGroupActivity extends ActivityGroup
{

	/**
	 * Assigned in onCreate, so other code can reach the live group, for example to call
	 * replaceView.
	 */
	public static RDCGroupActivity group; 

	private int tabId = -1;
	private boolean isRDCFromTabs = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		group = this;

		Intent i= getIntent();

		if(i.hasExtra("tabId"))
			tabId=i.getIntExtra("tabId", -1);
		isRDCFromTabs = getIntent().getBooleanExtra("isRDCFromTabs", false);

		// Starting the first RDC activity inside this group
		Intent intent = TabUtil.getRDCIntent(this);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("isRDCFromTabs", isRDCFromTabs);
		intent.putExtra("tabId", tabId);
		View view = Main.context.getLocalActivityManager().startActivity("FirstRDCActivity", intent)
				.getDecorView();

		replaceView(view);  

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	// Shows the given view as this group's content
	public void replaceView(View v)
	{
		setContentView(v);

	}

}
