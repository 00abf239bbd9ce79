/*
 * Walks the native online banking login. The tab opens the login screen; a blank password and a
 * wrong one are refused with messages, and the right one starts the first security question. Each
 * question screen is built from the intent its predecessor started: a blank answer and a wrong one
 * are refused, and after two correct answers the menu is started. The static helpers session,
 * submit, next and text are shared with the other banking tests in this package. session performs
 * the same login and answers through OnlineBankingParsing and stores the token in shared
 * preferences.
 */
package com.ixsavio.southsidehd.onlinebanking;

import static com.ixsavio.southsidehd.AppFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavio.southsidehd.AppFiles;
import com.ixsavio.southsidehd.R;
import com.ixsavio.southsidehd.model.OnlineBankingResponseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B1: the OnlineBanking tab opens the native login; login and the security questions lead to the menu. */
@RunWith(RobolectricTestRunner.class)
public class OnLineBankingLoginTest {

	@Test
	public void loginAndSecurityQuestionsOpenTheMenu() throws Exception {
		AppFiles.install();
		Intent tab = AppFiles.tab("OnlineBanking");
		final OnLineBankingLogin login = Robolectric.buildActivity(OnLineBankingLogin.class, tab).setup().get();
		waitFor(() -> ((TextView) login.findViewById(R.id.txtOLBLoginTopText)).getText().length() > 0);
		assertEquals("Username", ((TextView) login.findViewById(R.id.txtOLBLoginUserName)).getText().toString());

		// A password of two spaces counts as blank, and its message is checked at once, without
		// waiting.
		submit(login, R.id.btnOLBLoginLogin, "jsmith", R.id.edtOLBLoginUserName, "  ", R.id.edtOLBLoginPassword);
		assertEquals(login.getString(R.string.txtOLBLoginMessage), ShadowToast.getTextOfLatestToast());
		// The wrong-password message arrives only after the reply, so it is polled rather than
		// read at once.
		submit(login, R.id.btnOLBLoginNext, "jsmith", R.id.edtOLBLoginUserName, "wrong", R.id.edtOLBLoginPassword);
		waitFor(() -> "Invalid username or password.".equals(ShadowToast.getTextOfLatestToast()));

		submit(login, R.id.btnOLBLoginLogin, "jsmith", R.id.edtOLBLoginUserName, "Banking1", R.id.edtOLBLoginPassword);
		Intent first = next(login);
		assertEquals(OnLineBankingQuestion.class.getName(), first.getComponent().getClassName());

		final OnLineBankingQuestion question = Robolectric.buildActivity(OnLineBankingQuestion.class, first).setup().get();
		assertEquals("What was the name of your first pet?", text(question, R.id.txtOLBLoginQuestionText));
		submit(question, R.id.btnOLBQuestionNext, " ", R.id.edtOLBQuestionAnswer);
		assertEquals(question.getString(R.string.txtOLBQuestionMessage), ShadowToast.getTextOfLatestToast());
		submit(question, R.id.btnOLBQuestionNext, "Max", R.id.edtOLBQuestionAnswer);
		waitFor(() -> "The answer is not correct.".equals(ShadowToast.getTextOfLatestToast()));
		// The lower-case answer is accepted, while session sends the same answer capitalised.
		submit(question, R.id.btnOLBQuestionNext, "rex", R.id.edtOLBQuestionAnswer);

		// a second question follows on a new question screen, then the menu
		OnLineBankingQuestion second = Robolectric.buildActivity(OnLineBankingQuestion.class, next(question)).setup().get();
		assertEquals("In which city were you born?", text(second, R.id.txtOLBLoginQuestionText));
		submit(second, R.id.btnOLBQuestionNext, "Norfolk", R.id.edtOLBQuestionAnswer);
		assertEquals(OnLineBankingMenu.class.getName(), next(second).getComponent().getClassName());
	}

	/** The app's start state with a banking session opened through the project's own parser; returns a host screen. */
	static Activity session() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppFiles.install();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);
		// The switchboard URL is read from the cached manifest in the directory held by the Path
		// preference.
		String url = OnlineBankingParsing.getLoginText(prefs.getString("Path", "") + "/cachedManifest.json").MobileBankingNitroSwitchboard;
		// The returned token is used for both answers, in the order Q1 then Q2, matching the order
		// of the questions on screen.
		OnlineBankingResponseItem r = OnlineBankingParsing.getLoginResponse(url, "", "", "", "", "isAuthenticated", "jsmith", "Banking1");
		OnlineBankingParsing.getAnswer(url, "", "", "", "", "isChallengeValidNextChallenge", r.Token, "Q1", "Rex");
		OnlineBankingParsing.getAnswer(url, "", "", "", "", "isChallengeValidNextChallenge", r.Token, "Q2", "Norfolk");
		// commit() writes synchronously, so a screen built right after this sees the token and the
		// flag.
		prefs.edit().putString("onlinebankingtoken", r.Token).putBoolean("onlinebankingdisplayad", true).commit();
		return host;
	}

	/** Fills the fields (text, id pairs) and taps the button. */
	static void submit(Activity a, int button, Object... fields) {
		// Toasts are reset first, so a message left from an earlier step cannot satisfy the
		// caller's check.
		ShadowToast.reset();
		// fields alternates text then view id, for example "Max" then R.id.edtOLBQuestionAnswer;
		// an odd count throws ArrayIndexOutOfBoundsException when the last id is read.
		for (int i = 0; i < fields.length; i += 2)
			((EditText) a.findViewById((Integer) fields[i + 1])).setText((String) fields[i]);
		((Button) a.findViewById(button)).performClick();
	}

	/** The next screen the activity starts, once its worker has answered. */
	static Intent next(final Activity a) throws Exception {
		// Peeking while waiting leaves the intent queued; getNextStartedActivity then removes it,
		// so each started screen is returned once.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
