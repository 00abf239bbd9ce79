package com.ixsavio.southsidehd;

import android.app.Activity;
import android.content.Intent;

import com.ixsavio.southsidehd.model.AppTabs;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Test support for the shell and small-tool tabs: the shipped app in Path, a tab's intent through TabUtil. */
public final class ShellTabs {
	private ShellTabs() {
	}

	public static File install() throws Exception {
		return AppFiles.install();
	}

	/** The intent TabUtil builds for the shipped manifest's tab with this text. */
	public static Intent tab(String tabText) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (AppTabs tab : Util.getTabData(activity))
			if (tab.TabText.equals(tabText))
				return new TabUtil().getIntent(activity, tab, false);
		throw new AssertionError("no tab " + tabText);
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		AppFiles.waitFor(condition);
	}
}
