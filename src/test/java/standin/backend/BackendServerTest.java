package standin.backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stand-in backend over plain HTTP, with the requests the app's client sends (until ServerApi is in
 * the build): register, log in with a wrong password, check in and find the check-in in the global feed.
 */
public class BackendServerTest {

	private static final String XMLNS = " xmlns=\"http://local/welretor\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"";
	private static BackendServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new BackendServer(0, Paths.get("stubs/server/data.json"));
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static JsonObject call(String path, String xml) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/" + path).openConnection();
		if (xml != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml");
			try (OutputStream out = c.getOutputStream()) {
				out.write(xml.getBytes(StandardCharsets.UTF_8));
			}
		}
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	@Test
	public void registerThenWrongPasswordThenCheckInShowsInGlobalFeed() throws Exception {
		JsonObject user = call("users.svc/rest/json/Users/Create?allowhtml=true", "<User" + XMLNS + "><UserName></UserName>"
				+ "<FirstName>Tess</FirstName><LastName>Ter</LastName><IsDisabled>false</IsDisabled><ImageUrl></ImageUrl>"
				+ "<EmailAddress>tess@example.org</EmailAddress><NewPassword>secret1</NewPassword><City i:nil=\"true\"></City></User>")
				.getAsJsonArray("Value").get(0).getAsJsonObject();
		assertEquals("tess", user.get("UserName").getAsString());
		int userId = user.get("UserId").getAsInt();

		JsonObject wrong = call("users.svc/rest/json/Users/Authenticate?allowhtml=true", "<Authenticate" + XMLNS
				+ "><UserName></UserName><EmailAddress>tess@example.org</EmailAddress><Password>wrong</Password></Authenticate>");
		assertEquals(false, wrong.get("Success").getAsBoolean());
		assertEquals(102, wrong.get("ErrorCode").getAsInt());

		String token = "&oauth_consumer_key=bundle1&oauth_token=" + userId;
		JsonObject checkin = call("checkins.svc/rest/json/checkins/Create?allowhtml=true" + token, "<CheckIn" + XMLNS + "><ItemId>301</ItemId>"
				+ "<UserId>" + userId + "</UserId><PostToFacebook>false</PostToFacebook><PostToTwitter>false</PostToTwitter>"
				+ "<ClientTypeId>2</ClientTypeId><Notes>At the keynote</Notes><CheckInAssociations><Identifiers></Identifiers>"
				+ "</CheckInAssociations><ItemAttributes><Identifiers></Identifiers></ItemAttributes></CheckIn>")
				.getAsJsonArray("Value").get(0).getAsJsonObject();
		assertEquals(10, checkin.get("Points").getAsInt());

		JsonObject first = call("checkins.svc/rest/json/checkins/ApplicationId/event1?allowhtml=true&page=1&count=20" + token, null)
				.getAsJsonArray("Value").get(0).getAsJsonObject();
		assertEquals(checkin.get("CheckInId"), first.get("CheckInId"));
		assertEquals("At the keynote", first.get("Notes").getAsString());
		assertEquals(userId, first.getAsJsonObject("User").get("UserId").getAsInt());
	}
}
