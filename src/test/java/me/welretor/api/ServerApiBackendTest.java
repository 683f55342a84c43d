package me.welretor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import me.welretor.api.model.Checkin;
import me.welretor.api.model.User;
import me.welretor.api.services.ResponseException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.backend.BackendServer;

/**
 * The app's own ServerApi, set up from the shipped assets/api.properties, against the stand-in backend
 * (stubs/server) started in-process on a free port: only api.url is pointed at it.
 */
public class ServerApiBackendTest {

	private static BackendServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new BackendServer(0, Paths.get("stubs/server/data.json"));
		Properties props = new Properties();
		try (InputStream in = new FileInputStream("src/main/assets/api.properties")) {
			props.load(in);
		}
		// api.url is overridden after loading, so every other shipped setting stays as it is.
		props.setProperty("api.url", server.url() + "/api");
		// ServerApi is set up statically, so this must run before any test's call.
		ServerApi.initialize(props, "event1");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void registerThenWrongPasswordThenCheckInShowsInGlobalFeed() throws Exception {
		User user = ServerApi.register("Tess", "Ter", "tess@example.org", "secret1", null, null, null, null, null, null);
		assertEquals("tess", user.getUserName());
		// Later calls are made with the new user's id and password as credentials.
		ServerApi.setUserCredentials(String.valueOf(user.getUserId()), "secret1");

		try {
			ServerApi.login("tess@example.org", "wrong");
			fail("a wrong password must not log in");
		} catch (ResponseException e) {
			// The failed login arrives as a ResponseException that carries the server's error code
			// and text.
			assertEquals(102, e.getErrorCode());
			assertEquals("Wrong e-mail address or password", e.getMessage());
		}
		assertEquals(user.getUserId(), ServerApi.login("TESS@example.org", "secret1").getUserId());

		Checkin checkin = ServerApi.checkin(user.getUserId(), 301, "At the keynote", false, false, new ArrayList<>());
		// The user's first check-in earns 10 points and the "First check-in" sticker.
		assertEquals(10, checkin.getPoints());
		assertEquals("First check-in", checkin.getStickers().get(0).getName());

		// Asks for page 1 with 20 entries; the new check-in must come first.
		List<Checkin> feed = ServerApi.getCheckinsInApplication(20, 1);
		assertEquals(checkin.getCheckInId(), feed.get(0).getCheckInId());
		assertEquals("At the keynote", feed.get(0).getNotes());
		assertEquals(user.getUserId(), feed.get(0).getUser().getUserId());
		assertEquals("Main Hall", feed.get(0).getBusiness().getName());
	}

	@Test
	public void emptyListCodesBecomeEmptyLists() throws Exception {
		User user = ServerApi.register("Nob", "Ody", "nobody@example.org", "pw", null, null, null, null, null, null);
		// The server answers 201 and 323; the client turns them into empty lists.
		assertTrue(ServerApi.getCheckinsByUser(user.getUserId(), 20, 1).isEmpty());
		assertTrue(ServerApi.getFriendsOfUser(user.getUserId()).isEmpty());
	}
}
