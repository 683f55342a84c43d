// Stand-in for the app's backend (see BackendServer): the Twitter/Facebook sign-in stand-in, the web templates,
// images and asset zips. None of this is the real partner or web service.
package standin.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Answers the Twitter OAuth 1.0a and Facebook sign-in calls, the venue map and photo feed pages,
 * generated images and asset zips. All of this is picked by path in reply. Unlike Twitter, it
 * never checks oauth_signature, the consumer key or the token secrets it hands out, so any
 * unsigned request with a known token is accepted.
 */
class Pages {

	static class Reply {
		final int status;
		final String type;
		final String text;
		final byte[] bytes;
		String location;
		Reply(int status, String type, String text) {
			this.status = status;
			this.type = type;
			this.text = text;
			this.bytes = null;
		}
		Reply(String type, byte[] bytes) {
			this.status = 200;
			this.type = type;
			this.text = null;
			this.bytes = bytes;
		}
		static Reply redirect(String location) {
			Reply r = new Reply(302, "text/plain", "");
			r.location = location;
			return r;
		}
	}

	/** A Twitter request token while it is being authorized. */
	private static class Pending {
		String secret, callback, verifier, screenName;
	}

	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private final Store store;
	private final Map<String, Pending> requestTokens = new HashMap<>();

	Pages(Store store) {
		this.store = store;
	}

	Reply reply(String method, String path, Map<String, String> query, String authorization, byte[] body) throws IOException {
		Map<String, String> oauth = new HashMap<>(query);
		if (authorization != null) {
			Matcher m = OAUTH_PARAM.matcher(authorization);
			while (m.find()) oauth.put(m.group(1), BackendServer.decode(m.group(2)));
		}
		oauth.putAll(BackendServer.parseQuery(new String(body, StandardCharsets.UTF_8)));
		switch (path) {
		case "/twitter/oauth/request_token": {
			Pending p = new Pending();
			p.secret = token();
			p.callback = oauth.getOrDefault("oauth_callback", "oob");
			String requestToken = token();
			requestTokens.put(requestToken, p);
			return form("oauth_token=" + requestToken + "&oauth_token_secret=" + p.secret + "&oauth_callback_confirmed=true");
		}
		case "/twitter/oauth/authorize": {
			// Authorizes at once, as the user in screen_name (or a fixed stand-in user). In PIN mode it first shows a
			// form that posts back to this address without a query, and the PIN is on the page that answers the post.
			Pending p = requestTokens.get(oauth.get("oauth_token"));
			if (p == null) return html(400, "Sign-in stand-in", "<p>Unknown request token.</p>");
			if ("oob".equals(p.callback) && method.equals("GET")) {
				return html(200, "Sign-in stand-in", "<form method=\"post\" action=\"/twitter/oauth/authorize\">"
						+ "<input type=\"hidden\" name=\"oauth_token\" value=\"" + escape(oauth.get("oauth_token")) + "\">"
						+ "<input name=\"screen_name\" value=\"standin_tweeter\"><button>Authorize app</button></form>");
			}
			p.screenName = oauth.getOrDefault("screen_name", "standin_tweeter");
			p.verifier = String.valueOf(1000000 + (int) (Math.random() * 8999999));
			if ("oob".equals(p.callback)) {
				return html(200, "Sign-in stand-in", "<p>Enter this PIN in the app:</p>"
						+ "<kbd aria-labelledby=\"code-desc\"><code>" + p.verifier + "</code></kbd>");
			}
			return Reply.redirect(p.callback + (p.callback.contains("?") ? "&" : "?") + "oauth_token="
					+ oauth.get("oauth_token") + "&oauth_verifier=" + p.verifier);
		}
		case "/twitter/oauth/access_token": {
			Pending p = requestTokens.get(oauth.get("oauth_token"));
			if (p == null || p.verifier == null || !p.verifier.equals(oauth.get("oauth_verifier"))) {
				return new Reply(401, "text/plain", "Invalid request token or verifier");
			}
			requestTokens.remove(oauth.get("oauth_token"));
			String accessToken = token();
			store.partnerTokens.put(accessToken, "twitter:" + p.screenName);
			// Twitter's answer also carries user_id; this one gives only the token, a secret that
			// is never checked afterwards, and screen_name.
			return form("oauth_token=" + accessToken + "&oauth_token_secret=" + token() + "&screen_name=" + p.screenName);
		}
		// Twitter answers with a full user object that includes id and id_str; here only
		// screen_name comes back, with name set to the same value.
		case "/twitter/account/verify_credentials.json": {
			String identity = store.partnerTokens.get(oauth.get("oauth_token"));
			if (identity == null || !identity.startsWith("twitter:")) return json(401, "{\"error\":\"Invalid token\"}");
			String name = identity.substring(8);
			return json(200, "{\"screen_name\":\"" + name + "\",\"name\":\"" + name + "\"}");
		}
		// Always puts a token in the URL fragment. It ignores client_id, scope and response_type
		// and does not check redirect_uri, unlike Facebook, which by default returns a code in the
		// query and accepts only redirect addresses registered for the app.
		case "/facebook/dialog/oauth": {
			// Authorizes at once, as the user in ?user_id= (or a fixed stand-in user).
			String accessToken = token();
			String id = query.getOrDefault("user_id", "100000001");
			store.partnerTokens.put(accessToken, "facebook:" + id);
			return Reply.redirect(query.get("redirect_uri") + "#access_token=" + accessToken + "&expires_in=3600");
		}
		case "/facebook/me": {
			String identity = store.partnerTokens.get(query.get("access_token"));
			// Facebook's error body is an object with message, type and code fields; here error is
			// a plain string.
			if (identity == null || !identity.startsWith("facebook:")) return json(400, "{\"error\":\"Invalid token\"}");
			String id = identity.substring(9);
			return json(200, "{\"id\":\"" + id + "\",\"name\":\"Facebook user " + id + "\"}");
		}
		case "/twitter/callback":
		case "/facebook/callback":
			return html(200, "Signed in", "<p>Signed in; you may go back to the app.</p>");
		case "/templates/map":
			return map(query.get("applicationid"), query.get("itemid"));
		case "/templates/photofeed":
			return photoFeed(query.get("applicationid"));
		default:
		}
		if (path.startsWith("/images/")) {
			String name = path.substring(8);
			byte[] uploaded = store.images.get(name);
			return uploaded != null ? new Reply("image/jpeg", uploaded) : new Reply("image/png", png(name));
		}
		if (path.startsWith("/assets/") && path.endsWith(".zip")) {
			Store.Admin event = store.event(path.substring(8, path.length() - 4));
			if (event != null) return new Reply("application/zip", assetZip(event));
		}
		return new Reply(404, "text/plain", "Not found: " + path);
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static Reply form(String text) {
		return new Reply(200, "application/x-www-form-urlencoded", text);
	}

	private static Reply json(int status, String text) {
		return new Reply(status, "application/json", text);
	}

	private static Reply html(int status, String title, String body) {
		return new Reply(status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>");
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * The venue map: the event's places laid out by their coordinates. The app calls setClickHandler(fn) and
	 * setUserPosition(x, y); a tap on a place calls fn(itemId).
	 */
	private Reply map(String app, String itemId) {
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		for (Store.Item i : store.items.values()) {
			if (!Store.isPlace(i) || !store.inEvent(i.eventId, app)) continue;
			minLat = Math.min(minLat, i.latitude);
			maxLat = Math.max(maxLat, i.latitude);
			minLon = Math.min(minLon, i.longitude);
			maxLon = Math.max(maxLon, i.longitude);
		}
		Store.Item asked = itemId == null || !itemId.matches("\\d+") ? null : store.items.get(Integer.valueOf(itemId));
		String booth = asked == null ? null : asked.boothIdentifier;
		StringBuilder b = new StringBuilder("<div id=\"map\" style=\"position:relative;width:100%;height:400px;background:#dfe8d0\">");
		for (Store.Item i : store.items.values()) {
			if (!Store.isPlace(i) || !store.inEvent(i.eventId, app)) continue;
			double x = maxLon > minLon ? 5 + 85 * (i.longitude - minLon) / (maxLon - minLon) : 45;
			double y = maxLat > minLat ? 5 + 85 * (maxLat - i.latitude) / (maxLat - minLat) : 45;
			boolean chosen = String.valueOf(i.itemId).equals(itemId) || i.name.equals(booth);
			b.append(String.format(java.util.Locale.ROOT, "<div class=\"place\" onclick=\"placeClicked(%d)\" style=\"position:absolute;"
					+ "left:%.1f%%;top:%.1f%%;padding:4px;background:%s;color:#fff\">%s</div>",
					i.itemId, x, y, chosen ? "#c0392b" : "#2c3e50", escape(i.name)));
		}
		b.append("<div id=\"me\" style=\"position:absolute;display:none;width:12px;height:12px;border-radius:6px;"
				+ "background:#2980b9\"></div></div><script>var clickHandler=null;"
				+ "function setClickHandler(f){clickHandler=f;}"
				+ "function placeClicked(id){if(clickHandler)clickHandler(id);}"
				+ "function setUserPosition(x,y){var d=document.getElementById('me');d.style.left=x+'px';d.style.top=y+'px';"
				+ "d.style.display='block';}</script>");
		return html(200, "Venue map", b.toString());
	}

	/** The event's check-in photos, newest first; a tap calls the handler with the check-in id and image URL. */
	private Reply photoFeed(String app) {
		StringBuilder b = new StringBuilder("<div id=\"photos\">");
		int count = 0;
		for (Store.Checkin c : store.checkins) {
			if (!store.inEvent(store.items.get(c.itemId).eventId, app)) continue;
			for (Store.Image image : c.images) {
				count++;
				b.append("<img src=\"").append(image.thumbnailUrl).append("\" width=\"100\" height=\"100\" onclick=\"photoClicked('")
						.append(c.checkInId).append("','").append(image.url).append("')\">");
			}
		}
		if (count == 0) b.append("<p>No photos yet.</p>");
		b.append("</div><script>var clickHandler=null;function setClickHandler(f){clickHandler=f;}"
				+ "function photoClicked(id,url){if(clickHandler)clickHandler(id,url);}</script>");
		return html(200, "Photos", b.toString());
	}

	/** Every icon the event's grid and update tiles name, under each name the app looks for. */
	private static byte[] assetZip(Store.Admin event) throws IOException {
		Set<String> icons = new LinkedHashSet<>();
		JsonObject config = event.configuration.getAsJsonObject();
		for (String list : new String[] {"Grid", "UpdateObjects"}) {
			if (!config.has(list)) continue;
			for (JsonElement tile : config.getAsJsonArray(list)) {
				JsonElement icon = tile.getAsJsonObject().get("Icon");
				if (icon != null && !icon.isJsonNull()) icons.add(icon.getAsString());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (String icon : icons) {
				String[] names = icon.contains(".") ? new String[] {icon}
						: new String[] {icon, icon + ".png", icon + "@100px.png", icon + "@40px.png", icon + "@2x.png"};
				for (String name : names) {
					zip.putNextEntry(new ZipEntry(name));
					zip.write(png(icon));
					zip.closeEntry();
				}
			}
		}
		return out.toByteArray();
	}

	/** A plain square PNG, one solid colour chosen by the name, so that different images tell apart. */
	static byte[] png(String name) {
		int size = 48, hash = name.replaceAll("(@\\w+)?\\.\\w+$", "").hashCode();
		byte r = (byte) (64 + (hash & 0x7f)), g = (byte) (64 + ((hash >> 8) & 0x7f)), b = (byte) (64 + ((hash >> 16) & 0x7f));
		byte[] raw = new byte[size * (1 + 3 * size)];
		for (int y = 0, at = 0; y < size; y++) {
			raw[at++] = 0;
			for (int x = 0; x < size; x++) {
				raw[at++] = r;
				raw[at++] = g;
				raw[at++] = b;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buffer = new byte[raw.length + 64];
		int length = deflater.deflate(buffer);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", java.util.Arrays.copyOf(buffer, length));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
