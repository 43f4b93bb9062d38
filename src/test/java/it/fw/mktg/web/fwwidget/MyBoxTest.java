/*
 * Drives MyBoxActivity against the replacement server through four flows: first-run info then
 * sign-in, a refused sign-in, feeds that cannot be loaded, and a saved account edited or deleted
 * from the menu. The helpers always act on the dialog Robolectric saw last. So each step waits for
 * the next dialog to appear before it touches it. Sign-in works only for an email and password
 * listed in the server's accounts file. The welcome name is the nickname the server keeps for the
 * session cookie it gives back. The preferences written before launch decide whether the info
 * dialog or the login dialog comes first.
 */
package it.fw.mktg.web.fwwidget;

import static it.fw.mktg.web.fwwidget.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyBoxTest {

	/**
	 * Both extras point at paths the server answers under /mybox/. home.xml is built from the
	 * session's nickname and list.xml is read from the data files. Without a fw_sid cookie,
	 * neither is served (403).
	 */
	private static final Intent SERVICE = new Intent().putExtra("myboxHome", "http://provider.example/mybox/home.xml")
			.putExtra("myboxList", "http://provider.example/mybox/list.xml");

	/**
	 * After a click this can still be the old dialog until the activity shows its next one. That
	 * is why the tests wait before reading it.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * findViewById gives null if the dialog has no such view, and the cast throws if the id is on
	 * a view that is not an EditText.
	 */
	private static EditText field(AlertDialog d, int id) {
		return (EditText) d.findViewById(id);
	}

	/**
	 * Fills both fields and presses the positive button. Callers must already have waited until
	 * the login dialog is the latest one.
	 */
	private static void signIn(String user, String pass) {
		AlertDialog login = dialog();
		field(login, R.id.EditTextUsername).setText(user);
		field(login, R.id.EditTextPassword).setText(pass);
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * commit() writes synchronously, so the saved account is in place before launch. With
	 * firstTime false the info dialog is skipped and these credentials sign in at once.
	 */
	private static void saveAccount() {
		app().getSharedPreferences("fwwidget", 0).edit().putBoolean("mybox-firstTime", false)
				.putString("mybox-username", "mario.rossi@example.it").putString("mybox-password", "segreta").commit();
	}

	@Test
	public void firstRunInfoThenSignInShowsWelcomeAndArticles() throws Exception {
		boot(true);
		MyBoxActivity box = launch(MyBoxActivity.class, SERVICE);
		// With no saved preferences, the first dialog is the service info, not the login.
		assertEquals("FASTWEB Servizio MYBOX", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The info dialog's positive button leads to the login dialog. Waiting for the username
		// field is what tells the two apart.
		waitFor(() -> dialog().findViewById(R.id.EditTextUsername) != null);
		AlertDialog login = dialog();
		// The sign-in button stays disabled while the username is empty and is enabled once text
		// is typed.
		assertFalse(login.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		field(login, R.id.EditTextUsername).setText("mario.rossi@example.it");
		assertTrue(login.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		EditText password = field(login, R.id.EditTextPassword);
		((CheckBox) login.findViewById(R.id.CheckBoxShowPass)).setChecked(true);
		// Checking show-password removes the transformation so the password is readable.
		// Unchecking puts PasswordTransformationMethod back.
		assertNull(password.getTransformationMethod());
		((CheckBox) login.findViewById(R.id.CheckBoxShowPass)).setChecked(false);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		signIn("mario.rossi@example.it", "segreta");
		TextView welcome = (TextView) box.findViewById(R.id.TextViewMyBox);
		// The nickname the server stored for this session at sign-in ends up in the welcome text.
		waitFor(() -> welcome.getText().toString().equals("Benvenuto Mario"));
		ListView list = (ListView) box.findViewById(R.id.ListViewArticleList);
		// Two rows, and each row's ImageView01 must show its picture before row 1 is read.
		waitFor(() -> list.getChildCount() == 2 && imagesShown(list, R.id.ImageView01));
		assertEquals("Offerta di dicembre", ((TextView) list.getChildAt(1).findViewById(R.id.TextView02)).getText().toString());

		ViewFlipper flipper = (ViewFlipper) box.findViewById(R.id.ViewSwitcher01);
		// Tapping row 1 switches the flipper from the list (child 0) to the article page (child
		// 1).
		list.performItemClick(list.getChildAt(1), 1, 1);
		TextView title = (TextView) box.findViewById(R.id.TextViewArticleTitle);
		ImageView image = (ImageView) box.findViewById(R.id.ImageViewArticleImage);
		waitFor(() -> "Offerta di dicembre".equals(title.getText().toString()) && image.getDrawable() != null);
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(tracked("/services/mybox/read"));
		// The back key is consumed while the article shows and brings the flipper back to the
		// list.
		assertTrue(box.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void wrongAccountSaysFailedAndAsksAgain() throws Exception {
		boot(true);
		// firstTime is false but no account is saved, so the empty login dialog comes first.
		app().getSharedPreferences("fwwidget", 0).edit().putBoolean("mybox-firstTime", false).commit();
		launch(MyBoxActivity.class, SERVICE);
		AlertDialog first = dialog();
		signIn("mario.rossi@example.it", "sbagliata");
		// The server's 401 gives the toast and a new login dialog. The dialog() != first check
		// keeps the test from reading the old one.
		waitFor(() -> "Accesso non riuscito".equals(latestToast()) && dialog() != first);
		// The new dialog starts empty rather than holding the refused username.
		assertEquals("", field(dialog(), R.id.EditTextUsername).getText().toString());
	}

	@Test
	public void aProfileAndListThatCannotBeFetchedLeaveTheScreenUp() throws Exception {
		boot(true);
		saveAccount();
		// Both URLs name the same path. With a session the server serves a file from
		// stubs/data/www, and answers 404 where no such file exists.
		MyBoxActivity box = launch(MyBoxActivity.class, new Intent().putExtra("myboxHome", "http://provider.example/mybox/none.xml")
				.putExtra("myboxList", "http://provider.example/mybox/none.xml"));
		waitFor(() -> "Nessun dato disponibile".equals(latestToast()));
		// After the failure the welcome text stays empty and the progress bar is gone, yet the
		// activity stays open.
		assertEquals("", text(box, R.id.TextViewMyBox));
		assertEquals(View.GONE, box.findViewById(R.id.ProgressBar01).getVisibility());
		assertFalse(box.isFinishing());
	}

	@Test
	public void savedAccountSignsInAndTheMenuEditsOrDeletesIt() throws Exception {
		boot(true);
		saveAccount();
		MyBoxActivity box = launch(MyBoxActivity.class, SERVICE);
		ListView list = (ListView) box.findViewById(R.id.ListViewArticleList);
		// The saved account signs in with no dialog at all. The list loading is the sign that it
		// worked.
		waitFor(() -> list.getChildCount() == 2 && imagesShown(list, R.id.ImageView01));
		assertEquals("Benvenuto Mario", ((TextView) box.findViewById(R.id.TextViewMyBox)).getText().toString());

		// Edit shows the login dialog filled with the stored account. Cancel closes it without
		// finishing the activity.
		assertTrue(box.onOptionsItemSelected(new RoboMenuItem(R.id.edit_data)));
		assertEquals("mario.rossi@example.it", field(dialog(), R.id.EditTextUsername).getText().toString());
		assertEquals("segreta", field(dialog(), R.id.EditTextPassword).getText().toString());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(box.isFinishing());

		// The info entry only has to be handled (return true); the dialog it opens is not checked.
		assertTrue(box.onOptionsItemSelected(new RoboMenuItem(R.id.info)));
		// Delete asks for confirmation. After the positive button the stored username is removed
		// and an empty login dialog is shown.
		assertTrue(box.onOptionsItemSelected(new RoboMenuItem(R.id.del_data)));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> dialog().findViewById(R.id.EditTextUsername) != null);
		assertEquals("", field(dialog(), R.id.EditTextUsername).getText().toString());
		assertNull(app().getSharedPreferences("fwwidget", 0).getString("mybox-username", null));
	}
}
