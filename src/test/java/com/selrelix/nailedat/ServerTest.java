package com.selrelix.nailedat;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activities.RouletteActivity;
import server.Server;
import videolist.video_list_demo.adapter.items.AssetVideoItem;

/**
 * Base of the app's tests: each test gets a fresh server replacement as the app's proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest
{
	protected Server server;

	/**
	 * Starts the server; the app's static state starts as in a new process (the JVM, unlike the
	 * device, keeps it from one test to the next).
	 */
	@Before
	public void startServer()
	{
		RouletteActivity.countChoose = 0;
		server = TestSupport.startServer();
	}

	/**
	 * Ends what the test's screens left running, so it can't reach the next test's server: the
	 * feed items' view-counting threads, and the requests on their way.
	 */
	@After
	public void stopServer() throws Exception
	{
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().startsWith(AssetVideoItem.class.getName() + "$")) thread.interrupt();
		TestSupport.settle();
		server.stop();
	}
}
