package com.selrelix.nailedat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.obmevia.library.model.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import correct.org.apache.http.impl.client.CloseableHttpClient;
import correct.org.apache.http.impl.client.HttpClientBuilder;
import device.Device;
import objects.User;
import server.Server;
import web.BaseRequest;
import web.GetUserDetails;
import web.SignUp;
import web.video.SetNewAmazonVideo;
import web.video.SetVideoExtraData;

/**
 * Test plumbing: the server replacement on loopback as the app's proxy, the main looper, and
 * following the screens the app starts.
 */
public final class TestSupport
{
	private TestSupport()
	{
	}

	/**
	 * Starts a fresh server and points the app's HTTP (the JVM proxy settings) at it.
	 */
	public static Server startServer()
	{
		Server server = Server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		System.setProperty("http.nonProxyHosts", "");
		return server;
	}

	/**
	 * Runs the main looper (and lets time pass) until the condition holds, for at most 30 s.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Lets the given time pass on the main looper.
	 */
	public static void idleFor(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Waits for the next screen the app starts (one of type expected) and creates it as the system would.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> expected) throws Exception
	{
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertNotNull(started[0].getComponent());
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
		assertTrue(screen.getName(), expected.isAssignableFrom(screen));
		return (T) Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/**
	 * Launches the app as the launcher does on the device's stand-in, lets the splash delay pass,
	 * and returns the screen the splash opens.
	 */
	public static <T extends Activity> T launch(Class<T> expected) throws Exception
	{
		Device.install();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Robolectric.buildActivity(SplashActivity.class, intent).setup();
		idleFor(1100);
		return next(expected);
	}

	/**
	 * Runs one of the app's requests directly (for setting up server state) and returns its result.
	 */
	public static <T> T call(BaseRequest<T> request) throws Exception
	{
		CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties().build();
		try
		{
			return request.execute(client);
		}
		finally
		{
			client.close();
		}
	}

	/**
	 * The texts of the shown TextViews under a view, one a line.
	 */
	public static String texts(View view)
	{
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	/**
	 * The middle of the view's place in its window.
	 */
	private static int[] middle(View view)
	{
		int[] p = new int[2];
		view.getLocationInWindow(p);
		return new int[] {p[0] + view.getWidth() / 2, p[1] + view.getHeight() / 2};
	}

	/**
	 * The innermost view a touch at the middle of the given view's place reaches first, as a
	 * finger finds it: each group offers a touch to its visible children in its own touch order
	 * (ViewGroup.buildTouchDispatchChildList: by Z, then the later first).
	 */
	public static View at(View place)
	{
		return at(place.getRootView(), middle(place));
	}

	private static View at(View view, int[] m)
	{
		if (!(view instanceof ViewGroup)) return view;
		ViewGroup group = (ViewGroup) view;
		ArrayList<View> order = group.buildTouchDispatchChildList();
		int[] p = new int[2];
		for (int i = group.getChildCount() - 1; i >= 0; i--)
		{
			View child = order == null ? group.getChildAt(i) : order.get(i);
			child.getLocationInWindow(p);
			if (child.getVisibility() == View.VISIBLE && m[0] >= p[0] && m[1] >= p[1]
					&& m[0] < p[0] + child.getWidth() && m[1] < p[1] + child.getHeight()) return at(child, m);
		}
		return view;
	}

	/**
	 * Taps the middle of the view's place as a finger does (a DOWN and an UP to its window): the
	 * touch goes to whatever is on top there.
	 */
	public static void tap(View place)
	{
		int[] m = middle(place);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			place.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, m[0], m[1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Makes an account through the app's own sign-up request and makes it the signed-in one.
	 * Returns its access token.
	 */
	public static String signUp(String nick, String email, String password) throws Exception
	{
		String token = call(new SignUp(password, email, nick, nick + " Full", null, null, null, null));
		useAccount(token);
		return token;
	}

	/**
	 * Signs in the account of the token as the app stores a session: "accessToken" and "user".
	 */
	public static void useAccount(String token) throws Exception
	{
		App.sharedPreferences.edit().putString("accessToken", token).commit();
		App.sharedPreferences.edit().putString("user", call(new GetUserDetails())).commit();
	}

	/**
	 * A short mp4 made with Debian's ffmpeg (test source with a tone).
	 */
	public static File makeVideo(File file, int seconds) throws Exception
	{
		Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
				"testsrc=duration=" + seconds + ":size=320x240:rate=10", "-f", "lavfi", "-i",
				"sine=duration=" + seconds, "-pix_fmt", "yuv420p", "-shortest", file.getAbsolutePath())
				.redirectErrorStream(true).start();
		if (p.waitFor() != 0 || !file.exists()) throw new AssertionError("ffmpeg failed");
		return file;
	}

	/**
	 * Puts a video on the server as the app's upload does (S3 PUT, then SetNewAmazonVideo and
	 * SetVideoExtraData) for the signed-in account. Returns the new video's id.
	 */
	public static String uploadVideo(String trend, String text, String userTags, String userTagIds) throws Exception
	{
		File video = makeVideo(File.createTempFile("video", ".mp4"), 2);
		String key = "videos/" + video.getName();
		HttpURLConnection put = (HttpURLConnection) new URL("http://nd-bkt-01.s3.amazonaws.com/" + key).openConnection();
		put.setRequestMethod("PUT");
		put.setDoOutput(true);
		OutputStream out = put.getOutputStream();
		FileInputStream in = new FileInputStream(video);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		out.close();
		assertEquals(200, put.getResponseCode());
		String id = call(new SetNewAmazonVideo("2000", key));
		assertEquals("ok", call(new SetVideoExtraData("", id, trend, text, userTags, userTagIds, "", "", null)));
		return id;
	}

	/**
	 * Waits until a child of the list (a laid-out row or cell) shows the text, and returns it.
	 */
	public static View row(final ViewGroup list, final String text) throws Exception
	{
		final View[] found = new View[1];
		waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				for (int i = 0; i < list.getChildCount() && found[0] == null; i++)
					if (texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * Waits until the view shows the text.
	 */
	public static void waitText(final View view, final String text) throws Exception
	{
		try
		{
			waitUntil(new Callable<Boolean>()
			{
				@Override
				public Boolean call()
				{
					return texts(view).contains(text);
				}
			});
		}
		catch (AssertionError e)
		{
			throw new AssertionError("no \"" + text + "\" in:\n" + texts(view));
		}
	}

	/**
	 * Waits until no request is on its way and the main looper has nothing left to run, on a few
	 * polls in a row (a task just handed to a pool thread is not counted for a moment).
	 */
	public static void settle() throws Exception
	{
		final int[] quiet = {0};
		waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				ThreadPoolExecutor pool = (ThreadPoolExecutor) Config.getThreadPool();
				boolean idle = pool.getActiveCount() == 0 && pool.getTaskCount() == pool.getCompletedTaskCount()
						&& shadowOf(Looper.getMainLooper()).isIdle();
				quiet[0] = idle ? quiet[0] + 1 : 0;
				return quiet[0] >= 5;
			}
		});
	}

	/**
	 * The signed-in account's id, as the app stores it.
	 */
	public static String myId()
	{
		return new Gson().fromJson(App.sharedPreferences.getString("user", ""), User.class).getIDUser();
	}

	/**
	 * The signed-in account as the server knows it (by the stored token).
	 */
	public static User me() throws Exception
	{
		return new Gson().fromJson(call(new GetUserDetails()), User.class);
	}

	/**
	 * Hands a finished screen's result to the screen that started it, as the system does.
	 */
	public static void returnResult(Activity caller, Activity finished)
	{
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}
