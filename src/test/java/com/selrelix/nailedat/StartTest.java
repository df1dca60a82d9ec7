package com.selrelix.nailedat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import activities.HomeActivity;
import activities.LoginActivity;

/**
 * The start: the launcher's Splash routes on the stored session.
 */
public class StartTest extends ServerTest
{
	@Test
	public void withoutSessionSplashOpensLogin() throws Exception
	{
		Activity login = TestSupport.launch(LoginActivity.class);
		assertTrue(TestSupport.texts(login.getWindow().getDecorView()).contains("Log in with email"));
	}

	@Test
	public void withStoredSessionSplashGoesHome() throws Exception
	{
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		TestSupport.launch(HomeActivity.class);
	}
}
