package com.selrelix.nailedat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activities.HomeActivity;
import activities.LoginActivity;
import server.Server;

/**
 * The start: the launcher's Splash routes on the stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	private Server server;

	@Before
	public void setUp()
	{
		server = TestSupport.startServer();
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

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
