/*
 * Exercises the settings screen and the screens it opens against the test server. Tests sign up
 * with TestSupport.signUp and enter Settings from HomeActivity through openSettings. Each effect
 * is checked twice: on the server through TestSupport.me or direct web calls, and in the locally
 * kept user through stored. Changes are awaited with TestSupport.waitUntil on the stored copy or
 * on view state before the server copy is asserted. Dialog and finish waits come from
 * VideoActionsTest.
 */
package activities;

import static activities.VideoActionsTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmevia.library.model.Config;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.SplashActivity;
import com.selrelix.nailedat.ServerTest;
import com.selrelix.nailedat.TestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import objects.User;
import web.GetUsersBlockList;
import web.SetUserBlock;
import web.followers.SetFollowuUser;

/**
 * The settings screen and what it opens: push switch, achievements, blocked users, profile
 * editing, terms, contact, version and log out.
 */
public class SettingsTest extends ServerTest
{
	/** From the start through the own profile to Settings. */
	private static SettingActivity openSettings() throws Exception
	{
		HomeActivity home = TestSupport.launch(HomeActivity.class);
		// Settings is reached only through the own profile's setting button, as a user would.
		home.findViewById(R.id.warp_profil).performClick();
		MyProfilActivity profile = TestSupport.next(MyProfilActivity.class);
		profile.findViewById(R.id.setting_btn).performClick();
		return TestSupport.next(SettingActivity.class);
	}

	private static User stored()
	{
		// Parses the user JSON kept under "user". If the key is missing, Gson parses "" and
		// returns null, so a caller would get no user.
		return new Gson().fromJson(App.sharedPreferences.getString("user", ""), User.class);
	}

	@Test
	public void pushSwitchIsStored() throws Exception
	{
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		// A new account starts with push on.
		assertTrue(TestSupport.me().getPushNotification());
		SettingActivity settings = openSettings();
		// Each click toggles the switch. The wait watches the local copy first, then me() confirms
		// the server agrees.
		settings.findViewById(R.id.warp_push).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return !stored().getPushNotification();
			}
		});
		assertFalse(TestSupport.me().getPushNotification());
		settings.findViewById(R.id.warp_push).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return stored().getPushNotification();
			}
		});
		assertTrue(TestSupport.me().getPushNotification());
	}

	@Test
	public void unblockUserInSettings() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bobId = TestSupport.me().getIDUser();
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		// ann, the last account signed up, blocks bob directly on the server before the screen
		// opens.
		assertEquals("ok", TestSupport.call(new SetUserBlock(bobId)));
		SettingActivity settings = openSettings();
		// The txt5 row opens the blocked users list.
		settings.findViewById(R.id.txt5).performClick();
		BlockUsersActivity blocked = TestSupport.next(BlockUsersActivity.class);
		final PullToRefreshListView list = (PullToRefreshListView) blocked.findViewById(R.id.list);
		TestSupport.waitText(list, "bob");
		// pulling to refresh reloads and then ends the spinner
		long t = android.os.SystemClock.uptimeMillis();
		// One down at y 50, moves every 20 px from 60 to 400, and an up at 400 drag the list 350
		// px down so it starts refreshing. All events share time t.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 400; y += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		assertTrue(list.isRefreshing());
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return !list.isRefreshing();
			}
		});
		TestSupport.waitText(list, "bob");
		ListView rows = list.getRefreshableView();
		// The first data row sits after any header views of the list.
		View row = rows.getChildAt(rows.getHeaderViewsCount());
		row.findViewById(R.id.close_btn).performClick();
		// Negative cancels here: after it, bob is still in the server's block list.
		waitForDialog("Are you sure you want unlock user?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Gives any request started by the cancel time to finish before the server is checked.
		TestSupport.idleFor(500);
		assertTrue(TestSupport.call(new GetUsersBlockList("")).contains("bob"));
		row.findViewById(R.id.close_btn).performClick();
		// Positive confirms, and bob's row must then leave the list.
		waitForDialog("Are you sure you want unlock user?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return !TestSupport.texts(list).contains("bob");
			}
		});
		assertEquals("[]", TestSupport.call(new GetUsersBlockList("")));
	}

	/** The second row's dialog is confirmed after the first row's unblock came back. */
	@Test
	public void unblockTwoUsersInARow() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bobId = TestSupport.me().getIDUser();
		TestSupport.signUp("carl", "carl@mail.example", "secret1");
		String carlId = TestSupport.me().getIDUser();
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		assertEquals("ok", TestSupport.call(new SetUserBlock(bobId)));
		assertEquals("ok", TestSupport.call(new SetUserBlock(carlId)));
		openSettings().findViewById(R.id.txt5).performClick();
		final PullToRefreshListView list = (PullToRefreshListView) TestSupport.next(BlockUsersActivity.class).findViewById(R.id.list);
		ListView rows = list.getRefreshableView();
		TestSupport.row(rows, "bob");
		TestSupport.row(rows, "carl");
		// The first row's text is kept so its removal can be detected whichever user the server
		// listed first.
		final String firstText = TestSupport.texts(rows.getChildAt(rows.getHeaderViewsCount()));
		// The first unblock is confirmed and the second row's dialog is opened before the first
		// reply arrives. The second row is still at its old index at that point.
		rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.close_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		rows.getChildAt(rows.getHeaderViewsCount() + 1).findViewById(R.id.close_btn).performClick();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return !TestSupport.texts(list).contains(firstText);
			}
		});
		second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return !TestSupport.texts(list).contains("bob") && !TestSupport.texts(list).contains("carl");
			}
		});
		assertEquals("[]", TestSupport.call(new GetUsersBlockList("")));
	}

	@Test
	public void achievementsBadge() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		// bob's token is kept so he can later follow ann under his own account.
		String bob = App.sharedPreferences.getString("accessToken", "");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String annId = TestSupport.me().getIDUser();
		VideoActionsTest.upload("nail", "clip");
		VideoActionsTest.follow(bob, annId);
		// "First video" (the first cell) and "First follower" (the third) are earned, the last one shows
		final String first = TestSupport.me().getAchievementsImageFile().replace("3.png", "1.png");
		// Shows that the badge in use is the third one, not the first.
		assertNotEquals(first, TestSupport.me().getAchievementsImageFile());
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.txt_top).performClick();
		AchievementsActivity achievements = TestSupport.next(AchievementsActivity.class);
		// The points header counts the two earned achievements.
		assertEquals("200 Points\n", TestSupport.texts(achievements.findViewById(R.id.num_points)));
		final ViewGroup grid = (ViewGroup) achievements.findViewById(R.id.grid);
		// The grid fills asynchronously, and "250 Points" is the label of a cell that is not
		// earned yet.
		TestSupport.waitText(grid, "250 Points");
		// a badge not earned yet is not chosen
		grid.getChildAt(1).performClick();
		TestSupport.idleFor(500);
		assertTrue(TestSupport.me().getAchievementsImageFile().endsWith("3.png"));
		grid.getChildAt(0).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return first.equals(stored().getAchievementsImageFile());
			}
		});
		assertEquals(first, TestSupport.me().getAchievementsImageFile());
		// the show/hide switch hides the badge and stores it
		final View badge = achievements.findViewById(R.id.acivement_img);
		assertTrue(badge.isShown());
		// On this screen warp_push is the show/hide switch for the badge.
		achievements.findViewById(R.id.warp_push).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return !badge.isShown() && !stored().getAchievementsDisplay();
			}
		});
		assertFalse(TestSupport.me().getAchievementsDisplay());
		// the switch keeps the badge chosen in the same visit
		assertEquals(first, stored().getAchievementsImageFile());
	}

	@Test
	public void editProfileWithNewNickAndPhoto() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String oldImage = TestSupport.me().getImageFile();
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.txt2).performClick();
		final EditProfilActivity edit = TestSupport.next(EditProfilActivity.class);
		EditText nick = (EditText) edit.findViewById(R.id.name_ed);
		// The nick field shows the stored nick "ann" with an "@" in front.
		assertEquals("@ann", nick.getText().toString());
		// a taken nick is refused and nothing changes
		nick.setText("@bob");
		edit.findViewById(R.id.save_txt).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return "User name already exists".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
		assertFalse(edit.isFinishing());
		assertEquals("ann", TestSupport.me().getUserNickName());
		// a new photo from the picker and a free nick (spaces become dots)
		edit.findViewById(R.id.profil_img).performClick();
		// The photo click asks for content and waits for a result. The test answers that result
		// itself instead of opening a picker.
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = File.createTempFile("photo", ".png");
		// A 600 by 500 PNG is written to a temp file, which stands as the picked photo.
		Bitmap bitmap = Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF8E3FA0);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// The activity's public imageFile field is set once the picked photo has been
				// processed. Saving before that would keep the old image.
				return edit.imageFile != null;
			}
		});
		// "@ann new" is stored as "ann.new": the "@" is dropped and the space becomes a dot.
		nick.setText("@ann new");
		edit.findViewById(R.id.save_txt).performClick();
		VideoActionsTest.waitUntilFinishing(edit);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		User user = TestSupport.me();
		assertEquals("ann.new", user.getUserNickName());
		assertNotEquals(oldImage, user.getImageFile());
		assertEquals("ann.new", stored().getUserNickName());
		assertEquals(user.getImageFile(), stored().getImageFile());
	}

	@Test
	public void editProfileWestOfUtcKeepsTheUnsetBirthDate() throws Exception
	{
		TimeZone zone = TimeZone.getDefault();
		// A zone behind UTC, where moving between local and UTC midnight changes the date. Saving
		// the untouched form must keep the unset birth date exactly.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try
		{
			TestSupport.signUp("ann", "ann@mail.example", "secret1");
			openSettings().findViewById(R.id.txt2).performClick();
			EditProfilActivity edit = TestSupport.next(EditProfilActivity.class);
			edit.findViewById(R.id.save_txt).performClick();
			VideoActionsTest.waitUntilFinishing(edit);
			assertEquals("1900-01-01T00:00:00", TestSupport.me().getUserDateOfBirth());
		}
		finally
		{
			// Restores the default zone so later tests run in their usual zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void termsContactAndVersion() throws Exception
	{
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		SettingActivity settings = openSettings();
		// The version line reads the version_v string, a space and "1.0".
		assertTrue(TestSupport.texts(settings.findViewById(R.id.warp_all)).contains(settings.getString(R.string.version_v) + " 1.0"));
		settings.findViewById(R.id.txt6).performClick();
		WebPage terms = TestSupport.next(WebPage.class);
		assertEquals(settings.getString(R.string.term_and_conditions), TestSupport.texts(terms.findViewById(R.id.title_txt)).trim());
		// The terms row opens WebPage titled with term_and_conditions, loading the English terms
		// page.
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.web)).getLastLoadedUrl().startsWith("http://site.example/TextFile/tos_en.htm"));
		settings.findViewById(R.id.txt7).performClick();
		// Contact starts a chooser wrapping a SENDTO mailto intent with a fixed subject.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("To NaileDat", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void logOutKeepsOnlyTheDeviceToken() throws Exception
	{
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		// the device's GCM registration
		Config.getPreferences().setGCMDeviceToken("device-token");
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.logout_txt).performClick();
		// Log out clears the access token and removes the stored user.
		assertEquals("", App.sharedPreferences.getString("accessToken", ""));
		assertNull(App.sharedPreferences.getString("user", null));
		assertEquals("device-token", Config.getPreferences().getGCMDeviceToken());
		Intent splash = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		// The splash starts a new task and clears the old one, so the back stack holds no
		// signed-in screen.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, splash.getFlags());
		TestSupport.next(SplashActivity.class);
		// The clock moves 1100 ms ahead before LoginActivity is expected, so the splash has moved
		// on to login.
		TestSupport.idleFor(1100);
		Activity login = TestSupport.next(LoginActivity.class);
		assertTrue(TestSupport.texts(login.getWindow().getDecorView()).contains("Log in with email"));
	}
}
