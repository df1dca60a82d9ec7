/*
 * Checks where the splash leads with no session, a stored session, and a stored token the server
 * rejects.
 */
package com.selrelix.nailedat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import activities.HomeActivity;
import device.Device;
import activities.LoginActivity;

/**
 * The start: the launcher's Splash routes on the stored session.
 */
public class StartTest extends ServerTest
{
	@Test
	public void withoutSessionSplashOpensLogin() throws Exception
	{
		// With no session stored, launch expects the login screen.
		Activity login = TestSupport.launch(LoginActivity.class);
		assertTrue(TestSupport.texts(login.getWindow().getDecorView()).contains("Log in with email"));
	}

	@Test
	public void withStoredSessionSplashGoesHome() throws Exception
	{
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		// launch itself asserts that the splash opened the home screen.
		TestSupport.launch(HomeActivity.class);
	}

	@Test
	public void withSessionTheServerDoesNotKnowSplashShowsItsAnswer() throws Exception
	{
		App.sharedPreferences.edit().putString("accessToken", "0b7d6c1e-5a0f-4c59-9d3e-2f4a8b6c1d20").commit();
		Device.install();
		// Built directly rather than through launch, since no next screen is awaited; the refusal
		// shows as a toast.
		Robolectric.buildActivity(SplashActivity.class).setup();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return "Unauthorized".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
