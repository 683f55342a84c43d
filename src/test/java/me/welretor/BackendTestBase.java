package me.welretor;

import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.backend.BackendServer;
import standin.indoor.IndoorDataHost;

/**
 * Starts the stand-in backend (stubs/server) in-process on a free port and points the app's api.url at it,
 * before Robolectric creates the application; beside it, the stand-in indoor data host, started once and kept for
 * the rest of the run (the library reads data_host once; each Robolectric sandbox has its own copy of it and of this
 * class). A test class of the app's jobs extends it.
 */
public abstract class BackendTestBase {

	protected static BackendServer server;
	/**
	 * Stays null until the first startBackend in this class's copy, and is non-null after that, so
	 * the host is started and data_host is set only once.
	 */
	protected static IndoorDataHost indoorHost;

	@BeforeClass
	public static void startBackend() throws Exception {
		// Port 0 lets the server pick a free port, so the URL is known only after construction,
		// and the three properties below are built from it.
		server = new BackendServer(0, Paths.get("stubs/server/data.json"));
		System.setProperty("api.url", server.url() + "/api");
		System.setProperty("web.map_url", server.url() + "/templates/map");
		System.setProperty("web.photofeed_url", server.url() + "/templates/photofeed");
		if (indoorHost == null) {
			indoorHost = new IndoorDataHost(0, Paths.get("target/indoor-data-host"));
			System.setProperty("data_host", indoorHost.host());
		}
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
		System.clearProperty("api.url");
		System.clearProperty("web.map_url");
		System.clearProperty("web.photofeed_url");
	}
}
