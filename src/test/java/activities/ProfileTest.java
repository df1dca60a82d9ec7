package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.ServerTest;
import com.selrelix.nailedat.TestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import objects.User;
import view.MyProfilTopView;
import web.followers.GetFollowingsList;
import web.followers.SetFollowuUser;
import web.video.SetVideoNewComment;

/**
 * Profiles and the follow graph, each from the app's start.
 */
public class ProfileTest extends ServerTest
{
	/** Whether the signed-in account follows the nick name, as the server says. */
	static Callable<Boolean> follows(final String nick, final boolean expected)
	{
		return new Callable<Boolean>()
		{
			@Override
			public Boolean call() throws Exception
			{
				return TestSupport.call(new GetFollowingsList("", "")).contains("\"" + nick + "\"") == expected;
			}
		};
	}

	static int background(View view)
	{
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Opens the profile of the first Home feed item that shows the text (its author's avatar). */
	private static MyProfilActivity profileFromFeed(String text) throws Exception
	{
		HomeActivity home = TestSupport.launch(HomeActivity.class);
		TestSupport.row((ViewGroup) home.findViewById(R.id.recyclerView), text).findViewById(R.id.warp_profil).performClick();
		return TestSupport.next(MyProfilActivity.class);
	}

	/**
	 * The own profile from the bottom bar, with its badge: the header is on top at its place
	 * (@nick, counts, badge) over the list, grid and private tabs; settings but no follow button.
	 */
	@Test
	public void ownProfileShowsHeaderAndTabs() throws Exception
	{
		String ann = TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String annId = TestSupport.myId();
		TestSupport.uploadVideo("sun", "ann waves", "", "");
		TestSupport.uploadVideo("sea", "ann swims", "", "");
		for (String nick : new String[] {"bob", "carl"})
		{
			TestSupport.signUp(nick, nick + "@mail.example", "secret1");
			TestSupport.call(new SetFollowuUser(annId));
		}
		TestSupport.useAccount(ann);
		HomeActivity home = TestSupport.launch(HomeActivity.class);
		home.findViewById(R.id.warp_profil).performClick();
		MyProfilActivity mine = TestSupport.next(MyProfilActivity.class);
		TestSupport.waitText(mine.mRecyclerView, "ann swims");
		String header = TestSupport.texts(mine.findViewById(R.id.rl));
		assertTrue(header, header.startsWith("ann Full\n@ann\n0\nViews\n2\nVideos\n2\nFollowers\nSettings\n"));
		for (View shown : new View[] {mine.email_txt, mine.videos_ed, mine.followers_ed})
			assertSame(shown, TestSupport.at(shown));
		assertSame(mine.acivement_img, TestSupport.at(mine.acivement_img).getParent());
		assertEquals(View.VISIBLE, mine.setting_btn.getVisibility());
		assertEquals(View.GONE, mine.follow_btn.getVisibility());
		assertEquals(View.VISIBLE, mine.private_btn.getVisibility());

		TestSupport.tap(mine.img_btn);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return mine.gridRecyclerView.isShown() && mine.gridArr.size() > 2 && "ann swims".equals(mine.gridArr.get(1).getText());
			}
		});
		assertFalse(mine.mRecyclerView.isShown());
		assertSame(mine.videos_ed, TestSupport.at(mine.videos_ed));

		TestSupport.tap(mine.private_btn);
		TestSupport.waitText(mine.no_trend_txt, "Long press on camera to start your first Nail-Roulette !");
		assertFalse(mine.gridRecyclerView.isShown());
		assertSame(mine.videos_ed, TestSupport.at(mine.videos_ed));
	}

	/**
	 * Another user's profile (opened from the feed) shows follow and more instead of
	 * settings and the private tab; a tap at its follow button's place unfollows and follows again,
	 * and unfollows after a return from its followers list; the grid header's own button flips
	 * only itself (it used to flip the activity's button).
	 */
	@Test
	public void followAndUnfollowFromAProfile() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bob = TestSupport.myId();
		TestSupport.uploadVideo("surf", "bob rides", "", "");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		TestSupport.call(new SetFollowuUser(bob));
		final MyProfilActivity profile = profileFromFeed("bob rides");
		TestSupport.waitText(profile.findViewById(R.id.rl), "bob Full\n@bob\n");
		assertEquals(View.VISIBLE, profile.follow_btn.getVisibility());
		assertEquals(View.VISIBLE, profile.more_btn.getVisibility());
		assertEquals(View.GONE, profile.setting_btn.getVisibility());
		assertEquals(View.GONE, profile.private_btn.getVisibility());
		assertEquals(R.drawable.following_button, background(profile.follow_btn));

		TestSupport.tap(profile.follow_btn);
		assertEquals(R.drawable.follow_big_button, background(profile.follow_btn));
		TestSupport.waitUntil(follows("bob", false));
		TestSupport.tap(profile.follow_btn);
		assertEquals(R.drawable.following_button, background(profile.follow_btn));
		TestSupport.waitUntil(follows("bob", true));

		// back from the profile's followers list, "Following" still unfollows
		TestSupport.tap(profile.warp_followers);
		Instrumentation screens = new Instrumentation();
		screens.callActivityOnPause(profile);
		TestSupport.next(FollowersActivity.class).finish();
		screens.callActivityOnResume(profile);
		TestSupport.tap(profile.follow_btn);
		assertEquals(R.drawable.follow_big_button, background(profile.follow_btn));
		TestSupport.waitUntil(follows("bob", false));

		TestSupport.tap(profile.img_btn);
		final MyProfilTopView[] top = new MyProfilTopView[1];
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				View first = profile.gridRecyclerView.getChildAt(0);
				top[0] = first instanceof MyProfilTopView ? (MyProfilTopView) first : null;
				return top[0] != null && top[0].follow_btn != null && top[0].follow_btn.isShown();
			}
		});
		top[0].follow_btn.performClick();
		TestSupport.waitUntil(follows("bob", true));
		assertEquals(R.drawable.following_button, background(top[0].follow_btn));
		assertEquals(R.drawable.follow_big_button, background(profile.follow_btn));
	}

	/**
	 * A profile opened by nickname alone (an @nick in a feed comment): the profile's own videos, its
	 * list header built once, and a tap on its badge opens nothing (another user's achievements).
	 */
	@Test
	public void profileOpenedByNickname() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		TestSupport.uploadVideo("surf", "bob rides", "", "");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String video = TestSupport.uploadVideo("sun", "ann waves", "", "");
		TestSupport.call(new SetVideoNewComment(video, "hi @bob", "bob,", ""));
		HomeActivity home = TestSupport.launch(HomeActivity.class);
		View row = TestSupport.row((ViewGroup) home.findViewById(R.id.recyclerView), "ann waves");
		CommentsSearchTest.tapSpan((TextView) row.findViewById(R.id.comment1), "@bob");
		MyProfilActivity profile = TestSupport.next(MyProfilActivity.class);
		TestSupport.waitText(profile.mRecyclerView, "bob rides");
		TestSupport.settle();
		assertEquals(1, ((ViewGroup) profile.mRecyclerView.getChildAt(0).findViewById(R.id.my_v)).getChildCount());
		profile.acivement_img.performClick();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * The followers count and list of a profile, then the own following list from Settings;
	 * the own row hides its follow icon.
	 */
	@Test
	public void followersAndFollowingLists() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bob = TestSupport.myId();
		TestSupport.uploadVideo("surf", "bob rides", "", "");
		TestSupport.signUp("carl", "carl@mail.example", "secret1");
		TestSupport.call(new SetFollowuUser(bob));
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		TestSupport.call(new SetFollowuUser(bob));
		MyProfilActivity profile = profileFromFeed("bob rides");
		TestSupport.waitText(profile.findViewById(R.id.rl), "bob Full\n@bob\n0\nViews\n1\nVideos\n2\nFollowers\n");

		profile.findViewById(R.id.warp_followers).performClick();
		FollowersActivity followers = TestSupport.next(FollowersActivity.class);
		TestSupport.waitText(followers.findViewById(R.id.amount_txt), "2 FOLLOWERS");
		ListView list = ((PullToRefreshListView) followers.findViewById(R.id.list)).getRefreshableView();
		assertEquals(View.VISIBLE, TestSupport.row(list, "carl").findViewById(R.id.following_img).getVisibility());
		View own = TestSupport.row(list, "ann");
		assertEquals(View.GONE, own.findViewById(R.id.following_img).getVisibility());

		own.findViewById(R.id.center_ll).performClick();
		MyProfilActivity mine = TestSupport.next(MyProfilActivity.class);
		TestSupport.waitText(mine.findViewById(R.id.rl), "@ann");
		mine.setting_btn.performClick();
		TestSupport.next(SettingActivity.class).findViewById(R.id.txt4).performClick();
		FollowersActivity following = TestSupport.next(FollowersActivity.class);
		TestSupport.waitText(following.findViewById(R.id.amount_txt), "1 FOLLOWING");
		TestSupport.row(((PullToRefreshListView) following.findViewById(R.id.list)).getRefreshableView(), "bob");
	}

	/**
	 * From Search's follow icon, the suggestions leave out whom one
	 * already follows and have no "follow all"; a row's icon follows and unfollows at once.
	 */
	@Test
	public void followFromAPeopleRow() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bob = TestSupport.myId();
		TestSupport.signUp("carl", "carl@mail.example", "secret1");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		TestSupport.call(new SetFollowuUser(bob));
		HomeActivity home = TestSupport.launch(HomeActivity.class);
		home.findViewById(R.id.warp_search).performClick();
		TestSupport.next(SearchActivity.class).findViewById(R.id.follow_img).performClick();
		FollowActivity follow = TestSupport.next(FollowActivity.class);
		ListView list = (ListView) follow.findViewById(R.id.list);
		View carl = TestSupport.row(list, "carl");
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(follow.findViewById(R.id.btn).isShown());

		carl.findViewById(R.id.following_img).performClick();
		TestSupport.waitUntil(follows("carl", true));
		assertEquals(R.drawable.follow_off_2, background(TestSupport.row(list, "carl").findViewById(R.id.following_img)));
		TestSupport.row(list, "carl").findViewById(R.id.following_img).performClick();
		TestSupport.waitUntil(follows("carl", false));
		assertEquals(R.drawable.follow_on_2, background(TestSupport.row(list, "carl").findViewById(R.id.following_img)));

		follow.findViewById(R.id.done_txt).performClick();
		assertTrue(follow.isFinishing());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * A new account made through the sign-up screen gets the suggestions and "follow all",
	 * which is disabled while it runs and then opens Home.
	 */
	@Test
	public void signUpThenFollowAll() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		TestSupport.signUp("carl", "carl@mail.example", "secret1");
		App.sharedPreferences.edit().clear().commit();
		TestSupport.launch(LoginActivity.class).findViewById(R.id.sing_up_txt).performClick();
		Activity signUp = TestSupport.next(SignUpActivity.class);
		((EditText) signUp.findViewById(R.id.f_name_ed)).setText("Ann Lee");
		((EditText) signUp.findViewById(R.id.name_ed)).setText("ann");
		((EditText) signUp.findViewById(R.id.email_ed)).setText("ann@mail.test");
		((EditText) signUp.findViewById(R.id.password_ed)).setText("secret1");
		signUp.findViewById(R.id.btn_next).performClick();
		FollowActivity follow = TestSupport.next(FollowActivity.class);
		ListView list = (ListView) follow.findViewById(R.id.list);
		TestSupport.row(list, "bob");
		TestSupport.row(list, "carl");
		TextView all = (TextView) follow.findViewById(R.id.btn);
		assertTrue(all.isShown());
		all.performClick();
		assertFalse(all.isEnabled());
		TestSupport.next(HomeActivity.class);
		assertTrue(follows("bob", true).call());
		assertTrue(follows("carl", true).call());
	}
}
