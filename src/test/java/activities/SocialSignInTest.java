/*
 * Drives sign-in with Facebook and Twitter, the Facebook friends list, video sharing and the app's
 * share sheet through real screens under Robolectric, against the server that ServerTest starts
 * for each test. Each social account is given as JSON in a temporary file whose path goes into a
 * system property, and https traffic goes through the same local server as plain http. A test
 * launches through the splash, clicks views, takes each started screen in order with
 * TestSupport.next, and checks results on the server with TestSupport.me or TestSupport.call, not
 * only on screen.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obmevia.library.controller.activity.ShareActivity;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.ServerTest;
import com.selrelix.nailedat.TestSupport;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import objects.User;
import web.SignUp;
import web.video.GetVideoFeedList;

/**
 * Facebook and Twitter sign-in (through their stand-ins), the Facebook friends tab, the Facebook
 * share of a video and sharing the app.
 */
public class SocialSignInTest extends ServerTest
{
	@Before
	public void setUp()
	{
		// With the choreographer paused, frame callbacks run only as the waiting helpers move the
		// looper clock, not all at once.
		ShadowChoreographer.setPaused(true);
		// The Facebook login fetches the profile picture over https: keep it on this machine.
		System.setProperty("https.proxyHost", "127.0.0.1");
		// The port is the one this test's server picked, so this must run after
		// ServerTest.startServer, which JUnit runs before a subclass's @Before.
		System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void tearDown()
	{
		// System properties live for the whole JVM, so the account files and the https proxy are
		// cleared here or they would reach the next test; TestSupport.startServer resets the http
		// proxy ones.
		for (String name : new String[] {"facebook.account", "twitter.account", "https.proxyHost", "https.proxyPort"})
			System.clearProperty(name);
	}

	/** Signs the given account in to the Facebook (or Twitter) stand-in. */
	private static void account(String service, String json) throws Exception
	{
		File file = File.createTempFile(service, ".json");
		Files.write(file.toPath(), json.getBytes("UTF-8"));
		// The property name is the service plus ".account", for example "facebook.account"; with
		// none set, the first click in facebookLoginCancelledOrRefusedStaysOut ends in a network
		// toast.
		System.setProperty(service + ".account", file.getPath());
	}

	private static String text(View screen, int id)
	{
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// screen has no such view.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static Intent nextIntent()
	{
		// Pops the oldest intent not yet taken from the application's started-activity queue, or
		// null if none is left, so calls must follow the clicks in the same order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void facebookFirstLoginSignsUpAndTheNextGoesHome() throws Exception
	{
		// Two accounts are made first so that the base nick and the base nick plus "2" are already
		// taken on the server.
		TestSupport.signUp("dana", "dana@other.com", "secret1");
		TestSupport.signUp("dana2", "dana2@other.com", "secret1");
		// TestSupport.signUp stored the last account as the session; clearing it makes the splash
		// open the login screen.
		App.sharedPreferences.edit().clear().commit();
		account("facebook", "{\"id\":\"fb100\",\"name\":\"Dana Fb\",\"email\":\"dana@example.com\",\"birthday\":\"11/23/1989\"}");
		LoginActivity login = TestSupport.launch(LoginActivity.class);
		login.findViewById(R.id.facebook_btn).performClick();
		login.findViewById(R.id.facebook_btn).performClick();
		final SignUpActivity screen = TestSupport.next(SignUpActivity.class);
		View root = screen.getWindow().getDecorView();
		assertEquals("dana@example.com", text(root, R.id.email_ed));
		assertEquals("Dana Fb", text(root, R.id.f_name_ed));
		// The birthday arrives as month/day/year and is shown as day/month/year: "11/23/1989"
		// becomes "23/11/1989".
		assertEquals("23/11/1989", text(root, R.id.date_ed));
		// The full-name field is hidden though its text is filled, and the password field is
		// invisible with 8 characters already in it, so the user types none.
		assertEquals(View.GONE, screen.f_name_ed.getVisibility());
		assertEquals(View.INVISIBLE, screen.password_ed.getVisibility());
		assertEquals(8, screen.password_ed.length());
		// "dana" and "dana2" are taken: the nick is found free by counting up
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return screen.name_ed.getText().toString().equals("dana3");
			}
		});
		// Besides the one sign-up screen taken above, neither the double click nor the nick search
		// started a screen.
		assertNull(nextIntent());

		screen.btn_next.performClick();
		waitForSuggestions(TestSupport.next(FollowActivity.class));
		// Read back from the server through the stored token, so these checks hold for the saved
		// account, not just the form.
		User me = TestSupport.me();
		assertEquals("dana3", me.getUserNickName());
		assertEquals("fb100", me.getFaceBookId());
		assertEquals("Dana Fb", me.getUserFullName());
		// The date is stored year first; only its start is compared, so a time part after it does
		// not matter.
		assertTrue(me.getUserDateOfBirth().startsWith("1989-11-23"));

		// signed out: the next start shows the login screen (the stored user stays for the screens still open)
		App.sharedPreferences.edit().remove("accessToken").commit();
		// The server now knows this Facebook id, so the click leads straight home without sign-up.
		TestSupport.launch(LoginActivity.class).findViewById(R.id.facebook_btn).performClick();
		TestSupport.next(HomeActivity.class);
		assertEquals("dana3", TestSupport.me().getUserNickName());
	}

	@Test
	public void facebookNewUserBackOnTheLoginScreenCanTryAgain() throws Exception
	{
		account("facebook", "{\"id\":\"fb100\",\"name\":\"Dana Fb\"}");
		LoginActivity login = TestSupport.launch(LoginActivity.class);
		login.findViewById(R.id.facebook_btn).performClick();
		TestSupport.next(SignUpActivity.class);
		// back from sign-up
		assertEquals(View.GONE, login.findViewById(R.id.progress).getVisibility());
		login.findViewById(R.id.facebook_btn).performClick();
		TestSupport.next(SignUpActivity.class);
	}

	@Test
	public void facebookLoginCancelledOrRefusedStaysOut() throws Exception
	{
		LoginActivity login = TestSupport.launch(LoginActivity.class);
		login.findViewById(R.id.facebook_btn).performClick();
		AccountTest.waitForToast("Check your network");
		// a login the server answers with neither "new user" nor a token
		account("facebook", "{\"id\":\"\",\"name\":\"No Id\"}");
		login.findViewById(R.id.facebook_btn).performClick();
		AccountTest.waitForToast("Try Again");
		// An empty id gets the "Try Again" toast; the login screen finishes, no token is stored
		// (the default "" comes back) and no screen is started.
		assertTrue(login.isFinishing());
		assertEquals("", App.sharedPreferences.getString("accessToken", ""));
		assertNull(nextIntent());
	}

	@Test
	public void twitterFirstSignInSignsUpAndTheNextGoesHome() throws Exception
	{
		account("twitter", "{\"id\":\"tw7\",\"user_name\":\"tweety\",\"name\":\"Tweety Bird\",\"email\":\"tweety@example.com\"}");
		LoginActivity login = TestSupport.launch(LoginActivity.class);
		login.findViewById(R.id.twitter_btn).performClick();
		// The login screen finishes at once on the Twitter click, before the intermediate Twitter
		// screen is built.
		assertTrue(login.isFinishing());
		TestSupport.next(SignTwitterActivity.class);
		// The Twitter screen, once set up, starts sign-up itself; the nick comes from the
		// account's "user_name".
		SignUpActivity screen = TestSupport.next(SignUpActivity.class);
		assertEquals("tweety", screen.name_ed.getText().toString());
		assertEquals(View.INVISIBLE, screen.password_ed.getVisibility());
		screen.btn_next.performClick();
		waitForSuggestions(TestSupport.next(FollowActivity.class));
		User me = TestSupport.me();
		assertEquals("tw7", me.getTwitterId());
		assertEquals("tweety", me.getUserNickName());
		assertEquals("Tweety Bird", me.getUserFullName());

		App.sharedPreferences.edit().remove("accessToken").commit();
		// The second time, the Twitter screen is passed again but leads home, as the server knows
		// the Twitter id.
		TestSupport.launch(LoginActivity.class).findViewById(R.id.twitter_btn).performClick();
		TestSupport.next(SignTwitterActivity.class);
		TestSupport.next(HomeActivity.class);
		assertEquals("tw7", TestSupport.me().getTwitterId());
	}

	@Test
	public void facebookTabListsFriendsWhoSignedUp() throws Exception
	{
		// TestSupport.call only runs the request, so these accounts get their Facebook ids without
		// becoming the signed-in one.
		TestSupport.call(new SignUp("secret1", "fran@example.com", "fran", "Fran Friend", null, "fb200", null, null));
		TestSupport.call(new SignUp("secret1", "stan@example.com", "stan", "Stan Stranger", null, "fb201", null, null));
		TestSupport.signUp("gil", "gil@example.com", "secret1");
		// The friend list names one registered id and one with no account; the second account
		// above is registered but not a friend.
		account("facebook", "{\"id\":\"fb300\",\"name\":\"Gil\",\"friends\":[\"fb200\",\"fb999\"]}");
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_search).performClick();
		TestSupport.next(SearchActivity.class).findViewById(R.id.follow_img).performClick();
		final FollowActivity screen = TestSupport.next(FollowActivity.class);
		screen.findViewById(R.id.facebook_btn).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				String shown = TestSupport.texts(screen.list);
				return shown.contains("fran") && !shown.contains("stan");
			}
		});
		// Following the first listed friend raises the signed-in account's following count on the
		// server, which returns it as the string "1".
		screen.list.getChildAt(0).findViewById(R.id.following_img).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call() throws Exception
			{
				return TestSupport.me().getUserCountFollowing().equals("1");
			}
		});
	}

	@Test
	public void facebookShareRaisesTheShareCount() throws Exception
	{
		TestSupport.signUp("hal", "hal@example.com", "secret1");
		final String id = TestSupport.uploadVideo("fun", "hello", "", "");
		final RecyclerView feed = (RecyclerView) TestSupport.launch(HomeActivity.class).findViewById(R.id.recyclerView);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return feed.getChildCount() > 0;
			}
		});
		feed.getChildAt(0).findViewById(R.id.warp_shares).performClick();
		SharePostActivity share = TestSupport.next(SharePostActivity.class);
		// The share screen gets the video's id as its "videoId" extra.
		assertEquals(id, share.getIntent().getStringExtra("videoId"));
		share.findViewById(R.id.facebook_btn).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call() throws Exception
			{
				// Polls the server, not the screen: the first element of the returned JSON array
				// is read and its SharesCount compared as a string.
				return new JSONArray(TestSupport.call(new GetVideoFeedList("", "1", "1000", id, "")))
						.getJSONObject(0).getString("SharesCount").equals("1");
			}
		});
	}

	@Test
	public void shareAppOpensTheShareSheetAndItsActions() throws Exception
	{
		TestSupport.signUp("ivy", "ivy@example.com", "secret1");
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_profil).performClick();
		TestSupport.next(MyProfilActivity.class).findViewById(R.id.setting_btn).performClick();
		TestSupport.next(SettingActivity.class).findViewById(R.id.txt3).performClick();
		ShareActivity sheet = TestSupport.next(ShareActivity.class);
		// Each action's text is compared with these exact strings, the double slash in the URL
		// included.
		String text = "Join me on NailedAt, the short video challenge app!", url = "http://share.example//Share/";

		sheet.findViewById(R.id.facebook_img).performClick();
		Intent sent = nextIntent();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(url, sent.getStringExtra(Intent.EXTRA_TEXT));
		// Finishing only marks the sheet; the test goes on clicking its views for the other
		// actions.
		assertTrue(sheet.isFinishing());
		sheet.findViewById(R.id.twitter_img).performClick();
		sent = nextIntent();
		// The Twitter intent names its app's package and joins text and URL with a space; the next
		// action joins them with a line break.
		assertEquals("com.twitter.android", sent.getPackage());
		assertEquals(text + " " + url, sent.getStringExtra(Intent.EXTRA_TEXT));
		sheet.findViewById(R.id.whatsup_img).performClick();
		assertEquals(text + "\n" + url, nextIntent().getStringExtra(Intent.EXTRA_TEXT));
		sheet.findViewById(R.id.messanges_img).performClick();
		assertEquals("com.android.mms", nextIntent().getPackage());
		sheet.findViewById(R.id.email_img).performClick();
		// The started intent carries the mail intent in EXTRA_INTENT, as a chooser does.
		Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("NailedAt", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** Waits for the follow screen's suggestions, whose reply would otherwise come in after the session ends. */
	private static void waitForSuggestions(final FollowActivity follow) throws Exception
	{
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// The suggestions list is set once their reply has come in.
				return follow.objects != null;
			}
		});
	}
}
