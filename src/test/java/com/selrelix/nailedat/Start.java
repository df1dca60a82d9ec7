package com.selrelix.nailedat;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/**
 * The app's start (not a test: surefire's default includes skip "Start"). Starts the server
 * replacement, launches SplashActivity from the launcher intent, lets the splash delay pass and
 * prints the screen reached with its texts. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Server server = TestSupport.startServer();
		try
		{
			Activity screen = TestSupport.launch(Activity.class);
			System.out.println("Screen: " + screen.getClass().getName());
			System.out.print(TestSupport.texts(screen.getWindow().getDecorView()));
		}
		finally
		{
			server.stop();
		}
	}
}
