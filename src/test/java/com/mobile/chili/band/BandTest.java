/*
 * Gives each band test a new StubServer, a BandFixture on it and the band services before it runs.
 * After it, the services are destroyed first, so their last calls still find the server running,
 * and the server is then stopped.
 */
package com.mobile.chili.band;

import org.junit.After;
import org.junit.Before;

import chili.server.StubServer;

/** What each band test starts from: the server stand-in, a signed-in user with a BLE phone, the band's services. */
public abstract class BandTest {

	StubServer server;
	BandFixture fx;

	@Before
	public void startServerAndServices() throws Exception {
		server = StubServer.start();
		fx = new BandFixture(server);
		BandServices.setUp();
	}

	@After
	public void stopServicesAndServer() {
		BandServices.tearDown();
		server.stop();
	}
}
