/*
 * Exercises the PIN keypad screen. A PIN of 4 to 8 digits is created by entering it twice and is
 * then used to log in. Short, mismatched and wrong entries are rejected. When the password table
 * cannot be read, the screen falls back to the login prompt.
 */
package kk.gallerylock;

import static kk.AppFlow.enter;
import static kk.AppFlow.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrozo.gallerylocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kk.AppFlow;
import kk.commonutils.DBCommunicator;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	LoginActivity login;

	@Before
	public void setUp() {
		AppFlow.reset();
		// Each test starts from a cleared state, so the screen first asks to create a password.
		login = Robolectric.setupActivity(LoginActivity.class);
	}

	String prompt() {
		return ((TextView) login.findViewById(R.id.txtDisplay)).getText().toString();
	}

	@Test
	public void opensWithPromptAndTwelveKeys() {
		assertEquals("Create Password [Length 4-8]", prompt());
		// The key container holds twelve keys, which later steps find by their tags.
		assertEquals(12, ((ViewGroup) login.findViewById(R.id.keyContainer)).getChildCount());
	}

	@Test
	public void pinIsCreatedAfterTwoEqualEntriesAndThenOpensTheApp() {
		// Eight digits, the top of the allowed range, is accepted.
		enter(login, "12345670");
		assertEquals("Re-Enter Password", prompt());
		enter(login, "12345670");
		assertEquals("Password Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(GalleryMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());

		// Once a PIN is saved, a new login screen asks for the password instead of creating one.
		login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("Enter password", prompt());
		enter(login, "12345670");
		assertEquals(GalleryMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void shortEntryResetsAndBackspaceRemovesADigit() {
		// Three digits is below the minimum of four, so the field is cleared and creation starts
		// over.
		enter(login, "123");
		assertEquals("", ((TextView) login.findViewById(R.id.editPwd)).getText().toString());
		assertEquals("Create Password [Length 4-8]", prompt());

		ViewGroup keys = (ViewGroup) login.findViewById(R.id.keyContainer);
		// Only the 5 is left in the field after the keys tagged 11 and 10 are pressed, which is
		// how the delete key is checked.
		keys.findViewWithTag(5).performClick();
		keys.findViewWithTag(11).performClick();
		keys.findViewWithTag(10).performClick();
		assertEquals("5", ((TextView) login.findViewById(R.id.editPwd)).getText().toString());
	}

	@Test
	public void mismatchSaysIncorrectAndStartsOver() {
		enter(login, "1234");
		// A second entry that differs drops the first one and returns to the create prompt.
		enter(login, "4321");
		assertEquals("Incorrect", ShadowToast.getTextOfLatestToast());
		assertEquals("Create Password [Length 4-8]", prompt());
		assertNull(nextStarted());
	}

	@Test
	public void wrongPinSaysWrongPassword() {
		enter(login, "1234");
		enter(login, "1234");
		// Consumes the launch of the main screen, so the later assertNull sees only new starts.
		nextStarted();
		login = Robolectric.setupActivity(LoginActivity.class);
		enter(login, "9999");
		assertEquals("Wrong Password", prompt());
		assertNull(nextStarted());
		assertFalse(login.isFinishing());
	}

	@Test
	public void anUnreadablePasswordTableDoesNotOfferANewPassword() {
		// Dropping logininfo makes the stored PIN unreadable. The screen still asks for an
		// existing password and refuses 1234 rather than offering to create one.
		SQLiteDatabase db = new DBCommunicator(login).dbhelper.getWritableDatabase();
		db.execSQL("drop table logininfo");
		db.close();
		login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("Enter password", prompt());
		enter(login, "1234");
		assertEquals("Wrong Password", prompt());
		assertNull(nextStarted());
	}
}
