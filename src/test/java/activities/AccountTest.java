/*
 * Drives the login, sign-up and password-reset screens under Robolectric against the test server,
 * checking toasts, stored preferences and what the server then holds. Each test builds its
 * accounts first through TestSupport. It then opens screens from LoginActivity, so it goes through
 * the same taps a user would make.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obmevia.library.model.Config;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.ServerTest;
import com.selrelix.nailedat.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import objects.User;
import web.GetUserDetails;
import web.UserEmailExist;

/**
 * E-mail accounts from the login screen: log in, sign up with a photo, reset a password, and the
 * checks on the way.
 */
public class AccountTest extends ServerTest
{
	@Before
	public void setUp()
	{
		// The e-mail screens move their button on every layout pass, which asks for the next one:
		// frames then come only as time passes, as on a device, instead of all at once.
		ShadowChoreographer.setPaused(true);
	}

	/** An account on the server, then no session on the device. */
	private static void existingAccount(String nick, String email) throws Exception
	{
		TestSupport.signUp(nick, email, "secret1");
		// commit writes synchronously, so the next screen launched already sees no "user" or
		// "accessToken" entry.
		App.sharedPreferences.edit().clear().commit();
	}
	/**
	 * setText still fires the field's text watchers. The sign-up test below relies on this,
	 * because its nick and e-mail checks answer without a button press.
	 */
	static void type(Activity screen, int id, String text)
	{
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void waitForToast(final String text) throws Exception
	{
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// Comparing from the expected text means a null, which is what the shadow returns
				// before any toast, just keeps the wait going instead of throwing.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static LoginWithEmailActivity emailLogin() throws Exception
	{
		TestSupport.launch(LoginActivity.class).findViewById(R.id.email_btn).performClick();
		return TestSupport.next(LoginWithEmailActivity.class);
	}

	@Test
	public void logInWithEmailGoesHome() throws Exception
	{
		existingAccount("ann", "ann@example.com");
		LoginWithEmailActivity screen = emailLogin();
		type(screen, R.id.email_ed, "ann@example.com");
		type(screen, R.id.password_ed, "secret1");
		screen.findViewById(R.id.btn_next).performClick();
		TestSupport.next(HomeActivity.class);
		// Checks both sides: the account saved on the device under "user", and the account the
		// server reports for the new session.
		assertEquals("ann", new Gson().fromJson(App.sharedPreferences.getString("user", ""), User.class).getUserNickName());
		assertEquals("ann@example.com", TestSupport.me().getUserEmail());
	}

	@Test
	public void emailLogInNeedsBothFieldsAndTheRightPassword() throws Exception
	{
		existingAccount("ann", "ann@example.com");
		LoginWithEmailActivity screen = emailLogin();
		screen.btn_next.performClick();
		// These first two toasts are asserted right after the click with no waiting, so empty
		// fields must be caught before any request is made.
		assertEquals("enter email or", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.email_ed, "ann@example.com");
		screen.btn_next.performClick();
		assertEquals("הכנס סיסמא", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.password_ed, "secret2");
		screen.btn_next.performClick();
		waitForToast("Wrong email or password");
		// After a refused login the button is enabled again, no token is stored, and no other
		// screen is started.
		assertTrue(screen.btn_next.isEnabled());
		assertEquals("", App.sharedPreferences.getString("accessToken", ""));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void signUpWithPhotoMakesTheAccount() throws Exception
	{
		TestSupport.launch(LoginActivity.class).findViewById(R.id.sing_up_txt).performClick();
		final SignUpActivity screen = TestSupport.next(SignUpActivity.class);
		type(screen, R.id.f_name_ed, "Cara Full");
		type(screen, R.id.name_ed, "cara");
		type(screen, R.id.email_ed, "cara@example.com");
		type(screen, R.id.password_ed, "secret1");

		screen.findViewById(R.id.profil_img).performClick();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = File.createTempFile("photo", ".png");
		// An 800x600 image lets the size check below prove the upload was scaled. The stored copy
		// must be 400x300, half of each side with the aspect ratio kept.
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", photo);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The picked photo is handled asynchronously, so the test waits until the screen holds a
		// file before submitting.
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return screen.imageFile != null;
			}
		});

		screen.btn_next.performClick();
		assertEquals("signUp", TestSupport.next(FollowActivity.class).getIntent().getStringExtra("from"));
		User me = TestSupport.me();
		assertEquals("cara", me.getUserNickName());
		assertEquals("Cara Full", me.getUserFullName());
		BufferedImage stored = ImageIO.read(new URL(me.getImageFile()));
		assertEquals(400, stored.getWidth());
		assertEquals(300, stored.getHeight());
	}

	@Test
	public void signUpChecksFieldsAndRefusesTakenEmailAndNick() throws Exception
	{
		existingAccount("bob", "bob@example.com");
		TestSupport.launch(LoginActivity.class).findViewById(R.id.sing_up_txt).performClick();
		SignUpActivity screen = TestSupport.next(SignUpActivity.class);
		screen.btn_next.performClick();
		assertEquals("Enter FullName", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.f_name_ed, "New Person");
		type(screen, R.id.name_ed, "bob");
		// The taken nick is reported as soon as it is typed, without a click. The same applies to
		// the taken e-mail below.
		waitForToast("nick name excist");
		type(screen, R.id.email_ed, "bob@example");
		screen.btn_next.performClick();
		assertEquals("Email not valid", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.email_ed, "bob@example.com");
		waitForToast("user email excist");
		// "12345" has 5 characters and is rejected. The next value, "123456", has 6 and passes the
		// local check.
		type(screen, R.id.password_ed, "12345");
		screen.btn_next.performClick();
		assertEquals("Enter password at least 6 characters", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.password_ed, "123456");
		screen.btn_next.performClick();
		waitForToast("Email address already excist");
		type(screen, R.id.email_ed, "new@example.com");
		screen.btn_next.performClick();
		// Even with a fresh e-mail, the nick "bob" still belongs to the existing account, so the
		// server refuses it again.
		waitForToast("user name exists");
		assertTrue(screen.btn_next.isEnabled());
		// Confirms the refused sign-ups created no account for the new address.
		assertEquals("false", TestSupport.call(new UserEmailExist("new@example.com")));
	}

	@Test
	public void forgotPasswordSendsOnlyForAWellFormedAddress() throws Exception
	{
		existingAccount("ann", "ann@example.com");
		emailLogin().findViewById(R.id.forgot_txt).performClick();
		ForgotActivity screen = TestSupport.next(ForgotActivity.class);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) Config.getThreadPool();
		// The pool's task count before and after shows that a malformed address queues no request
		// at all.
		long sent = requests.getTaskCount();
		type(screen, R.id.email_ed, "ann@example");
		screen.btn_next.performClick();
		assertEquals("Email not valid", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, requests.getTaskCount());

		type(screen, R.id.email_ed, "nobody@example.com");
		screen.btn_next.performClick();
		waitForToast("Email not found");
		type(screen, R.id.email_ed, "ann@example.com");
		screen.btn_next.performClick();
		waitForToast("A new password was sent to your email");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void forgotPasswordTakesALongTopLevelDomain() throws Exception
	{
		// An address whose top-level domain is seven letters long must pass the e-mail check and
		// reach the server.
		existingAccount("ann", "ann@mail.example");
		emailLogin().findViewById(R.id.forgot_txt).performClick();
		ForgotActivity screen = TestSupport.next(ForgotActivity.class);
		type(screen, R.id.email_ed, "ann@mail.example");
		screen.btn_next.performClick();
		waitForToast("A new password was sent to your email");
	}
}
