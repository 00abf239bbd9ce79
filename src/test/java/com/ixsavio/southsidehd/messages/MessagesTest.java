/*
 * Tests the messages inbox on phone and tablet, and the path from a push notification to a
 * message. Each test first installs the app files and stores its own appUniqueID in the default
 * preferences. The inbox is then loaded, and read state is checked through each row's unread
 * marker.
 */
package com.ixsavio.southsidehd.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavio.southsidehd.GCMIntentService;
import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * The app files are installed before the preference is written. The returned host serves as a
	 * context for preferences and notifications.
	 */
	private Activity start(String device) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppFiles.install();
		PreferenceManager.getDefaultSharedPreferences(host).edit().putString("appUniqueID", device).commit();
		return host;
	}

	/**
	 * Waits until the list has an adapter, since it may be set after setup returns.
	 */
	private static ListView loaded(Activity a, int id) throws Exception {
		final ListView list = (ListView) a.findViewById(id);
		AppFiles.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * The row's image layout marks an unread message: VISIBLE means unread and INVISIBLE means
	 * read.
	 */
	private static int unreadDot(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.layoutMsgImage).getVisibility();
	}

	@Test
	public void messagesTabListsTheInboxAndAnOpenedMessageStaysRead() throws Exception {
		start("device-inbox");
		Intent tab = AppFiles.tab("Messages");
		Messages inbox = Robolectric.buildActivity(Messages.class, tab).setup().get();
		ListView list = loaded(inbox, R.id.lsvCommonList);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, unreadDot(list, 1));

		// Opening row 1 and then moving to the next message marks rows 1 and 2 as read.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		MessageInfo info = Robolectric.buildActivity(MessageInfo.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
		final TextView title = (TextView) info.findViewById(R.id.txtMsgInfoTitle);
		AppFiles.waitFor(() -> title.getText().toString().equals("Subject : Rate Special"));
		info.findViewById(R.id.llMessageInfoNext).performClick();
		AppFiles.waitFor(() -> title.getText().toString().equals("Subject : Scheduled Maintenance"));

		// A fresh inbox shows that read state outlasts the screens. Row 0, which was never opened,
		// is still unread.
		ListView again = loaded(Robolectric.buildActivity(Messages.class, tab).setup().get(), R.id.lsvCommonList);
		assertEquals(View.VISIBLE, unreadDot(again, 0));
		assertEquals(View.INVISIBLE, unreadDot(again, 1));
		assertEquals(View.INVISIBLE, unreadDot(again, 2));
	}

	@Test
	public void aPushNotificationOpensItsMessage() throws Exception {
		Activity host = start("device-push");
		Intent push = new Intent().putExtra("message", "Online banking is down Sunday").putExtra("messageID", "503");
		// onMessage is not public, so it is called by reflection with the host as its context.
		Method onMessage = GCMIntentService.class.getDeclaredMethod("onMessage", Context.class, Intent.class);
		onMessage.setAccessible(true);
		onMessage.invoke(new GCMIntentService(), host, push);
		NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's content intent is a PendingIntent, and its saved intent is what a tap
		// would start.
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();

		Messages inbox = Robolectric.buildActivity(Messages.class, open).setup().get();
		// Once its list has loaded, the inbox starts the message screen for the pushed message at
		// index 2.
		loaded(inbox, R.id.lsvCommonList);
		Intent shown = shadowOf(inbox).getNextStartedActivity();
		assertEquals(MessageInfo.class.getName(), shown.getComponent().getClassName());
		assertEquals(2, shown.getIntExtra("currentIndex", -1));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void messagesTabOnATabletShowsTheInboxBesideTheMessage() throws Exception {
		start("device-tablet");
		Intent tab = AppFiles.tab("Messages");
		MessagesTablet tablet = Robolectric.buildActivity(MessagesTablet.class, tab).setup().get();
		ListView list = loaded(tablet, R.id.lvMessagesTabletMessageList);
		final TextView title = (TextView) tablet.findViewById(R.id.tvMessagesTabletTitle);
		// The first message is shown by default beside the list, and the counter reads its
		// position out of the total.
		AppFiles.waitFor(() -> title.getText().toString().equals("Subject :Welcome"));
		assertEquals("1 of 3", ((TextView) tablet.findViewById(R.id.tvMessagesTabletMessagesCount)).getText().toString());

		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		AppFiles.waitFor(() -> title.getText().toString().equals("Subject :Scheduled Maintenance"));
		// Opening row 2 sets its icon to INVISIBLE, marking it read.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.imgMsgIcon).getVisibility());
	}
}
