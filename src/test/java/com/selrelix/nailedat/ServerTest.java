package com.selrelix.nailedat;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/**
 * Base of the app's tests: each test gets a fresh server replacement as the app's proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest
{
	protected Server server;

	@Before
	public void startServer()
	{
		server = TestSupport.startServer();
	}

	@After
	public void stopServer()
	{
		server.stop();
	}
}
