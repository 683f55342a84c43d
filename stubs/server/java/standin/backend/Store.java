// Stand-in for the app's backend (see BackendServer): the in-memory store, its records and the rules that answer each call.
package standin.backend;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Records go on the wire through Gson with the UPPER_CAMEL_CASE policy, so a field name is the JSON key
 * with its first letter lowered. Transient fields are the store's own and never leave it. "{base}" in a
 * URL is replaced by the server's address when an answer is written.
 */
class Store {

	/** An error the client gets as Success=false with this code. */
	static class Fail extends Exception {
		final int code;
		Fail(int code, String message) { super(message); this.code = code; }
	}

	/** A shallow copy, to fill with what one caller sees. */
	static class Copyable implements Cloneable {
		@SuppressWarnings("unchecked")
		<T> T copy() {
			try {
				return (T) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static class User {
		int userId;
		String userName, firstName, lastName, emailAddress, imageUrl = "", title, company, city, phone, bio;
		String facebookUserId, twitterUserName, registrationId, rank, points;
		boolean isDisabled, isOAuthConnectedToFacebook, isOAuthConnectedToTwitter, wantsMessage = true;
		transient String password;
		transient Set<Long> groups = new LinkedHashSet<>();
		transient boolean send = true, receive = true;
		transient Set<Integer> blocked = new LinkedHashSet<>();
	}
	static class Link { String name, url; }
	static class Offer { int offerId; String summary; }
	static class Image { int displayOrder; String thumbnailUrl, url; }
	static class Rank { int global, amongFriends; }
	static class UserPoint { int userId; String userName, firstName, lastName; int points, rank; }
	static class ItemTiming { Date startUTCDate, endUTCDate; String startUTCString, endUTCString; }
	static class CheckInAssociation { int itemId; String name, reason, typeImageUrl; }
	static class Associations { List<CheckInAssociation> identifiers = new ArrayList<>(); }
	static class Subject { int subjectId; String name, description, imageUrl; transient String eventId; }
	static class UserGroup { long userGroupId; String name; boolean isChecked; }
	static class Sticker extends Copyable {
		int stickerId; String name, description; int displayOrder; String imageUrl, imageUrl2x; Date created;
		/** Unlocked once the user has this many check-ins, at this many different items. */
		transient int checkIns, items;
	}
	static class Topic {
		int topicId; String name, description, imageUrl; List<Link> topicLinks = new ArrayList<>(); int subjectId;
		String titleTags;
		transient String eventId;
	}
	/** An item, and a business (place) when it has coordinates: the client reads both from one record. */
	static class Item extends Copyable {
		int itemId; long topicId; String name; int displayOrder; String description, imageUrl;
		boolean currentUserFavorite; String averageRating = "0;0";
		List<Link> itemLinks = new ArrayList<>(); List<ItemTiming> itemTimings = new ArrayList<>();
		String boothIdentifier; List<Object> attributes = new ArrayList<>();
		String city, state; double currentUserRating, latitude, longitude; String typeImageUrl; double distance = -1;
		transient Offer offer;
		transient String hotSpot, eventId, owner;
	}
	static class Comment { int userId; String checkInId, comments; Date created; User user; int displayOrder; }
	static class Checkin extends Copyable {
		String checkInId; int points; Rank rank; String notes; Date created; int noOfLikes, noOfComments;
		boolean currentUserLikeThis; Item business; User user; Associations checkInAssociations;
		List<Sticker> stickers = new ArrayList<>(); List<UserPoint> relativeLeaderBoard = new ArrayList<>();
		List<Image> images = new ArrayList<>(); Offer offer;
		transient int userId, itemId;
		transient Set<Integer> likes = new LinkedHashSet<>();
		transient List<Comment> comments = new ArrayList<>();
		transient List<CheckInAssociation> associations = new ArrayList<>();
	}
	static class ItemRating {
		int ratingId, itemId, rating; Item business;
		transient int userId; transient String comments; transient List<Image> images = new ArrayList<>();
	}
	static class UserFavorite { int userId, itemId; Item business; }
	/** A notification: exactly one of the five wrappers is set. */
	static class Event {
		String eventId; Date created; Integer displayOrder;
		Map<String, Object> friendRequestAccepted, commentOnCheckIn, newSticker, likeOnCheckIn, newFriendRequest;
		transient int fromUserId;
	}
	/** An event (application) of the bundle. */
	static class Admin extends Copyable {
		String id, name; Date updated, startDate, endDate; String icon, assetPackageUrl; JsonElement configuration;
	}
	static class Bundle { String id; List<Admin> events = new ArrayList<>(); }
	/** The data file's shape. */
	static class Seed {
		Bundle bundle; List<Subject> subjects; List<Topic> topics; List<Item> items; List<Sticker> stickers;
		List<UserGroup> userGroups; List<User> users;
	}

	static final int CHECKIN_POINTS = 10;
	private static final SimpleDateFormat TIMING = new SimpleDateFormat("MMM d yyyy h:mma", Locale.ENGLISH);
	static {
		TIMING.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	final Bundle bundle;
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<Integer, Subject> subjects = new LinkedHashMap<>();
	final Map<Integer, Topic> topics = new LinkedHashMap<>();
	final Map<Integer, Item> items = new LinkedHashMap<>();
	final List<Sticker> stickers;
	final Map<Long, UserGroup> groups = new LinkedHashMap<>();
	/** Newest first. */
	final List<Checkin> checkins = new ArrayList<>();
	final Map<Integer, Set<Integer>> friends = new HashMap<>();
	/** Pending friend requests: who invited whom. */
	final Map<Integer, Set<Integer>> invited = new HashMap<>();
	/** Invitations sent to people who are not users (by e-mail, Facebook id or Twitter name). */
	final List<String> outsideInvites = new ArrayList<>();
	final Map<Integer, Set<Integer>> favorites = new HashMap<>();
	final Map<Integer, ItemRating> ratings = new LinkedHashMap<>();
	final Map<Integer, Map<Integer, Date>> acquired = new HashMap<>();
	final Map<Integer, List<Event>> events = new HashMap<>();
	final List<String[]> messages = new ArrayList<>();
	/** Uploaded images by file name. */
	final Map<String, byte[]> images = new HashMap<>();
	/** Partner access tokens handed out by the sign-in stand-in: token to "twitter:name" or "facebook:id". */
	final Map<String, String> partnerTokens = new HashMap<>();
	private int nextUser, nextItem, nextCheckin, nextRating, nextEvent, nextImage;

	Store(Seed seed) {
		bundle = seed.bundle;
		for (Subject s : seed.subjects) subjects.put(s.subjectId, s);
		for (Topic t : seed.topics) topics.put(t.topicId, t);
		for (Item i : seed.items) {
			Topic t = topics.get((int) i.topicId);
			i.eventId = t == null ? null : t.eventId;
			for (ItemTiming timing : i.itemTimings) {
				timing.startUTCString = TIMING.format(timing.startUTCDate);
				timing.endUTCString = TIMING.format(timing.endUTCDate);
			}
			items.put(i.itemId, i);
			nextItem = Math.max(nextItem, i.itemId);
		}
		stickers = seed.stickers;
		for (UserGroup g : seed.userGroups) groups.put(g.userGroupId, g);
		for (User u : seed.users) {
			users.put(u.userId, u);
			nextUser = Math.max(nextUser, u.userId);
		}
	}

	// ----- look-ups -----

	User user(int id) throws Fail {
		User u = users.get(id);
		if (u == null) throw new Fail(301, "User " + id + " not found");
		return u;
	}

	User userByEmail(String email) {
		for (User u : users.values()) if (u.emailAddress != null && u.emailAddress.equalsIgnoreCase(email)) return u;
		return null;
	}

	User userByName(String name) {
		for (User u : users.values()) if (u.userName.equalsIgnoreCase(name)) return u;
		return null;
	}

	Item item(int id) throws Fail {
		Item i = items.get(id);
		if (i == null) throw new Fail(501, "Item " + id + " not found");
		return i;
	}

	Topic topic(int id) throws Fail {
		Topic t = topics.get(id);
		if (t == null) throw new Fail(601, "Topic " + id + " not found");
		return t;
	}

	Checkin checkin(String id) throws Fail {
		for (Checkin c : checkins) if (c.checkInId.equals(id)) return c;
		throw new Fail(401, "Check-in " + id + " not found");
	}

	Admin event(String id) {
		for (Admin a : bundle.events) if (a.id.equals(id)) return a;
		return null;
	}

	/** An id that names no event of the bundle (such as "null" before one is picked) filters nothing. */
	boolean inEvent(String eventId, String app) {
		return event(app) == null || app.equals(eventId);
	}

	// ----- users -----

	User register(String first, String last, String email, String password) throws Fail {
		if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
			throw new Fail(105, "An e-mail address and a password are required");
		}
		if (userByEmail(email) != null) throw new Fail(101, "The e-mail address " + email + " is already registered");
		User u = new User();
		u.userId = ++nextUser;
		u.firstName = first;
		u.lastName = last;
		u.emailAddress = email;
		u.password = password;
		String base = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
		base = base.replaceAll("[^A-Za-z0-9_.-]", "");
		if (base.isEmpty()) base = "user";
		String name = base;
		for (int n = 2; userByName(name) != null; n++) name = base + n;
		u.userName = name;
		users.put(u.userId, u);
		return u;
	}

	User authenticate(String email, String password) throws Fail {
		User u = email == null ? null : userByEmail(email);
		if (u == null || u.password == null || !u.password.equals(password)) {
			throw new Fail(102, "Wrong e-mail address or password");
		}
		return u;
	}

	/** Signs in with a token from the partner stand-in; a partner identity seen for the first time becomes a user. */
	User authenticateWithPartner(String partner, String token) throws Fail {
		String identity = partnerTokens.get(token);
		if (identity == null || !identity.startsWith(partner.toLowerCase(Locale.ROOT) + ":")) {
			throw new Fail(103, "Unknown " + partner + " token");
		}
		String id = identity.substring(identity.indexOf(':') + 1);
		boolean twitter = identity.startsWith("twitter:");
		for (User u : users.values()) {
			if (twitter ? id.equals(u.twitterUserName) && u.isOAuthConnectedToTwitter
					: id.equals(u.facebookUserId) && u.isOAuthConnectedToFacebook) {
				return u;
			}
		}
		User u = new User();
		u.userId = ++nextUser;
		String name = id;
		for (int n = 2; userByName(name) != null; n++) name = id + n;
		u.userName = name;
		u.firstName = name;
		u.lastName = "";
		connect(u, twitter ? "twitter" : "facebook", id);
		users.put(u.userId, u);
		return u;
	}

	void connect(User u, String partner, String partnerId) {
		if ("facebook".equalsIgnoreCase(partner)) {
			u.isOAuthConnectedToFacebook = partnerId != null;
			u.facebookUserId = partnerId;
		} else {
			u.isOAuthConnectedToTwitter = partnerId != null;
			u.twitterUserName = partnerId;
		}
	}

	String resetPassword(String email) throws Fail {
		User u = email == null ? null : userByEmail(email);
		if (u == null) throw new Fail(102, "No user has the e-mail address " + email);
		u.password = Long.toString(Math.abs(new java.util.Random().nextLong()), 36).substring(0, 8);
		// There is no mail to send from here: the new password goes to the server's log.
		System.out.println("[stand-in backend] new password for " + u.emailAddress + ": " + u.password);
		return "A new password was sent to " + u.emailAddress;
	}

	/** Fills the computed Points and Rank (both strings on the wire). */
	User out(User u) {
		u.points = String.valueOf(points(u.userId));
		u.rank = String.valueOf(rankOf(u.userId, leaderboard(users.values())));
		return u;
	}

	List<User> out(Iterable<User> list) {
		List<User> result = new ArrayList<>();
		for (User u : list) result.add(out(u));
		return result;
	}

	int points(int userId) {
		int sum = 0;
		for (Checkin c : checkins) if (c.userId == userId) sum += c.points;
		return sum;
	}

	Set<Integer> friendsOf(int userId) {
		return friends.computeIfAbsent(userId, k -> new LinkedHashSet<>());
	}

	List<User> users(Iterable<Integer> ids) {
		List<User> result = new ArrayList<>();
		for (Integer id : ids) if (users.containsKey(id)) result.add(out(users.get(id)));
		return result;
	}

	List<User> friendRequestsTo(int userId) {
		List<Integer> from = new ArrayList<>();
		for (Map.Entry<Integer, Set<Integer>> e : invited.entrySet()) if (e.getValue().contains(userId)) from.add(e.getKey());
		return users(from);
	}

	/** A request from userId to friendId, or an acceptance when friendId had already asked userId. */
	void invite(int userId, int friendId) throws Fail {
		User from = user(userId), to = user(friendId);
		if (userId == friendId || friendsOf(userId).contains(friendId)) return;
		Set<Integer> theirs = invited.computeIfAbsent(friendId, k -> new LinkedHashSet<>());
		if (theirs.remove(userId)) {
			friendsOf(userId).add(friendId);
			friendsOf(friendId).add(userId);
			notify(friendId, userId, "FriendRequestAccepted", "Friend", out(from));
		} else if (invited.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(friendId)) {
			notify(to.userId, userId, "NewFriendRequest", "User", out(from));
		}
	}

	void removeFriend(int userId, int friendId) {
		friendsOf(userId).remove(friendId);
		friendsOf(friendId).remove(userId);
		invited.getOrDefault(userId, new HashSet<>()).remove(friendId);
		invited.getOrDefault(friendId, new HashSet<>()).remove(userId);
	}

	/** Users with the given keywords in a name or company, leaving out the caller and the caller's friends. */
	List<User> searchNonFriends(int userId, String keywords) {
		List<User> result = new ArrayList<>();
		String[] words = keywords.toLowerCase(Locale.ROOT).trim().split("\\s+");
		for (User u : users.values()) {
			if (u.userId == userId || friendsOf(userId).contains(u.userId)) continue;
			String text = (u.userName + " " + u.firstName + " " + u.lastName + " " + u.company).toLowerCase(Locale.ROOT);
			for (String w : words) {
				if (text.contains(w)) {
					result.add(out(u));
					break;
				}
			}
		}
		return result;
	}

	List<UserGroup> groupsOf(Integer caller) {
		List<UserGroup> result = new ArrayList<>();
		User u = caller == null ? null : users.get(caller);
		for (UserGroup g : groups.values()) {
			UserGroup copy = new UserGroup();
			copy.userGroupId = g.userGroupId;
			copy.name = g.name;
			copy.isChecked = u != null && u.groups.contains(g.userGroupId);
			result.add(copy);
		}
		return result;
	}

	List<User> usersInGroup(long groupId) {
		List<User> result = new ArrayList<>();
		for (User u : users.values()) if (u.groups.contains(groupId)) result.add(out(u));
		return result;
	}

	List<User> matches(int userId) throws Fail {
		Set<Long> mine = user(userId).groups;
		List<User> result = new ArrayList<>();
		for (User u : users.values()) {
			if (u.userId == userId) continue;
			for (Long g : u.groups) {
				if (mine.contains(g)) {
					result.add(out(u));
					break;
				}
			}
		}
		return result;
	}

	// ----- leaderboard -----

	List<UserPoint> leaderboard(Iterable<User> who) {
		List<UserPoint> board = new ArrayList<>();
		for (User u : who) {
			UserPoint p = new UserPoint();
			p.userId = u.userId;
			p.userName = u.userName;
			p.firstName = u.firstName;
			p.lastName = u.lastName;
			p.points = points(u.userId);
			board.add(p);
		}
		board.sort(Comparator.comparingInt((UserPoint p) -> -p.points).thenComparingInt(p -> p.userId));
		for (int i = 0; i < board.size(); i++) board.get(i).rank = i + 1;
		return board;
	}

	List<UserPoint> friendsBoard(int userId) throws Fail {
		List<User> who = users(friendsOf(userId));
		who.add(user(userId));
		return leaderboard(who);
	}

	static int rankOf(int userId, List<UserPoint> board) {
		for (UserPoint p : board) if (p.userId == userId) return p.rank;
		return 0;
	}

	// ----- items and places -----

	/** The item as the caller sees it: own favourite and rating, the average rating and a distance if known. */
	Item view(Item i, Integer caller, double distance) {
		Item v = i.copy();
		v.currentUserFavorite = caller != null && favorites.getOrDefault(caller, new HashSet<>()).contains(i.itemId);
		int count = 0, sum = 0;
		for (ItemRating r : ratings.values()) {
			if (r.itemId != i.itemId) continue;
			count++;
			sum += r.rating;
			if (caller != null && r.userId == caller) v.currentUserRating = r.rating;
		}
		v.averageRating = (count == 0 ? "0" : String.valueOf((float) sum / count)) + ";" + count;
		v.distance = distance;
		return v;
	}

	List<Item> views(List<Item> list, Integer caller) {
		List<Item> result = new ArrayList<>();
		for (Item i : list) result.add(view(i, caller, -1));
		return result;
	}

	List<Item> itemsInTopic(int topicId) {
		List<Item> result = new ArrayList<>();
		for (Item i : items.values()) if (i.topicId == topicId) result.add(i);
		result.sort(Comparator.comparingInt(i -> i.displayOrder));
		return result;
	}

	List<Item> search(String keywords, String app) {
		List<Item> result = new ArrayList<>();
		String k = keywords.toLowerCase(Locale.ROOT).trim();
		for (Item i : items.values()) {
			String text = (i.name + " " + i.description + " " + i.boothIdentifier).toLowerCase(Locale.ROOT);
			if (inEvent(i.eventId, app) && text.contains(k)) result.add(i);
		}
		return result;
	}

	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static boolean isPlace(Item i) {
		return i.latitude != 0 || i.longitude != 0;
	}

	/** Places within radius km, nearest first, optionally of one topic and matching the keywords. */
	List<Item> nearBy(double lat, double lon, double radius, String keywords, Integer topicId, Integer caller) {
		List<Item> result = new ArrayList<>();
		String k = keywords == null ? "" : keywords.toLowerCase(Locale.ROOT).trim();
		for (Item i : items.values()) {
			if (!isPlace(i) || (topicId != null && i.topicId != topicId)) continue;
			if (!k.isEmpty() && !(i.name + " " + i.description).toLowerCase(Locale.ROOT).contains(k)) continue;
			double d = km(lat, lon, i.latitude, i.longitude);
			if (d <= radius) result.add(view(i, caller, d));
		}
		result.sort(Comparator.comparingDouble(i -> i.distance));
		return result;
	}

	/** Places whose fence (100 m) holds the position, or whose Wi-Fi hot spot is the one the device sees. */
	List<Item> geoFence(double lat, double lon, String hotSpot, Integer caller) {
		String ssid = hotSpot == null ? null : hotSpot.replace("\"", "");
		List<Item> result = new ArrayList<>();
		for (Item i : items.values()) {
			if (!isPlace(i)) continue;
			double d = km(lat, lon, i.latitude, i.longitude);
			if (d <= 0.1 || (ssid != null && ssid.equals(i.hotSpot))) result.add(view(i, caller, d));
		}
		return result;
	}

	Item createItem(int topicId, String name, String description, String owner) throws Fail {
		Topic t = topic(topicId);
		Item i = new Item();
		i.itemId = ++nextItem;
		i.topicId = topicId;
		i.name = name;
		i.description = description;
		i.owner = owner;
		i.eventId = t.eventId;
		i.imageUrl = "{base}/images/item.png";
		i.displayOrder = itemsInTopic(topicId).size() + 1;
		items.put(i.itemId, i);
		return i;
	}

	Item createPlace(String name, String type, String owner, double lat, double lon, String eventId) {
		Item i = new Item();
		i.itemId = ++nextItem;
		i.name = name;
		i.description = type;
		i.owner = owner;
		i.latitude = lat;
		i.longitude = lon;
		i.eventId = eventId;
		i.imageUrl = "{base}/images/place.png";
		i.typeImageUrl = "{base}/images/place.png";
		for (Subject s : subjects.values()) {
			if (!s.name.equals(type.replace("&amp;", "&")) || !inEvent(s.eventId, eventId)) continue;
			for (Topic t : topics.values()) if (t.subjectId == s.subjectId && i.topicId == 0) i.topicId = t.topicId;
			break;
		}
		items.put(i.itemId, i);
		return i;
	}

	// ----- favourites and ratings -----

	List<UserFavorite> favoritesOf(int userId, Integer caller) throws Fail {
		user(userId);
		List<UserFavorite> result = new ArrayList<>();
		for (Integer itemId : favorites.getOrDefault(userId, new LinkedHashSet<>())) {
			UserFavorite f = new UserFavorite();
			f.userId = userId;
			f.itemId = itemId;
			f.business = view(items.get(itemId), caller, -1);
			result.add(f);
		}
		if (result.isEmpty()) throw new Fail(328, "No favourites");
		return result;
	}

	ItemRating rate(Integer ratingId, int itemId, int userId, int rating, String comments) throws Fail {
		item(itemId);
		ItemRating r = ratingId == null ? null : ratings.get(ratingId);
		if (r == null) r = ratingOf(itemId, userId);
		if (r == null) {
			r = new ItemRating();
			r.ratingId = ++nextRating;
			r.itemId = itemId;
			r.userId = userId;
			ratings.put(r.ratingId, r);
		}
		r.rating = Math.max(0, Math.min(5, rating));
		r.comments = comments;
		return r;
	}

	ItemRating ratingOf(int itemId, int userId) {
		for (ItemRating r : ratings.values()) if (r.itemId == itemId && r.userId == userId) return r;
		return null;
	}

	ItemRating out(ItemRating r, Integer caller) {
		r.business = view(items.get(r.itemId), caller, -1);
		return r;
	}

	// ----- check-ins -----

	Checkin checkIn(int userId, int itemId, String notes, List<CheckInAssociation> associations) throws Fail {
		user(userId);
		Item item = item(itemId);
		Checkin c = new Checkin();
		c.checkInId = String.valueOf(++nextCheckin);
		c.userId = userId;
		c.itemId = itemId;
		c.notes = notes;
		c.created = new Date();
		c.points = CHECKIN_POINTS;
		for (CheckInAssociation a : associations) {
			Item other = items.get(a.itemId);
			if (other == null) continue;
			a.name = other.name;
			a.typeImageUrl = other.typeImageUrl != null ? other.typeImageUrl : other.imageUrl;
			c.associations.add(a);
		}
		c.offer = item.offer;
		checkins.add(0, c);
		c.stickers = unlockStickers(userId);
		List<UserPoint> board = leaderboard(users.values());
		c.rank = new Rank();
		c.rank.global = rankOf(userId, board);
		c.rank.amongFriends = rankOf(userId, friendsBoard(userId));
		int at = c.rank.global - 1;
		c.relativeLeaderBoard = new ArrayList<>(board.subList(Math.max(0, at - 2), Math.min(board.size(), at + 3)));
		return c;
	}

	private List<Sticker> unlockStickers(int userId) {
		Map<Integer, Date> mine = acquired.computeIfAbsent(userId, k -> new LinkedHashMap<>());
		int count = 0;
		Set<Integer> distinct = new HashSet<>();
		for (Checkin c : checkins) {
			if (c.userId != userId) continue;
			count++;
			distinct.add(c.itemId);
		}
		List<Sticker> unlocked = new ArrayList<>();
		for (Sticker s : stickers) {
			if (mine.containsKey(s.stickerId) || count < s.checkIns || distinct.size() < s.items) continue;
			mine.put(s.stickerId, new Date());
			Sticker won = sticker(s, mine);
			unlocked.add(won);
			notify(userId, userId, "NewSticker", "Sticker", won);
		}
		return unlocked;
	}

	private static Sticker sticker(Sticker s, Map<Integer, Date> mine) {
		Sticker copy = s.copy();
		copy.created = mine.get(s.stickerId);
		return copy;
	}

	/** Acquired and not yet acquired badges; never null. */
	Map<String, List<Sticker>> stickersOf(int userId) throws Fail {
		user(userId);
		Map<Integer, Date> mine = acquired.getOrDefault(userId, new HashMap<>());
		List<Sticker> have = new ArrayList<>(), not = new ArrayList<>();
		for (Sticker s : stickers) (mine.containsKey(s.stickerId) ? have : not).add(sticker(s, mine));
		Map<String, List<Sticker>> lists = new LinkedHashMap<>();
		lists.put("AcquiredOnes", have);
		lists.put("NonAcquiredOnes", not);
		return lists;
	}

	/** The check-in as the caller sees it. */
	Checkin view(Checkin c, Integer caller) {
		Checkin v = c.copy();
		v.noOfLikes = c.likes.size();
		v.noOfComments = c.comments.size();
		v.currentUserLikeThis = caller != null && c.likes.contains(caller);
		v.business = view(items.get(c.itemId), caller, -1);
		v.user = out(users.get(c.userId));
		v.checkInAssociations = new Associations();
		v.checkInAssociations.identifiers.addAll(c.associations);
		return v;
	}

	List<Checkin> checkins(java.util.function.Predicate<Checkin> which, Integer caller) {
		List<Checkin> result = new ArrayList<>();
		for (Checkin c : checkins) if (which.test(c)) result.add(view(c, caller));
		return result;
	}

	void like(Checkin c, int userId, boolean like) throws Fail {
		User u = user(userId);
		if (!like) {
			c.likes.remove(userId);
		} else if (c.likes.add(userId)) {
			Map<String, Object> l = new LinkedHashMap<>();
			l.put("CheckInId", c.checkInId);
			l.put("UserId", userId);
			l.put("User", out(u));
			notify(c.userId, userId, "LikeOnCheckIn", "Like", l);
		}
	}

	void comment(Checkin c, int userId, String text) throws Fail {
		Comment m = new Comment();
		m.userId = userId;
		m.user = out(user(userId));
		m.checkInId = c.checkInId;
		m.comments = text;
		m.created = new Date();
		m.displayOrder = c.comments.size() + 1;
		c.comments.add(m);
		notify(c.userId, userId, "CommentOnCheckIn", "Comment", m);
	}

	Image addImage(List<Image> list, byte[] jpeg) {
		String name = "upload" + (++nextImage) + ".jpg";
		images.put(name, jpeg);
		Image i = new Image();
		i.url = "{base}/images/" + name;
		i.thumbnailUrl = i.url;
		i.displayOrder = list.size() + 1;
		list.add(i);
		return i;
	}

	// ----- notifications -----

	/** Adds a notification for a user unless that user receives none, or blocks the sender, or the sender sends none. */
	void notify(int toUserId, int fromUserId, String kind, String key, Object payload) {
		User to = users.get(toUserId), from = users.get(fromUserId);
		if (to == null || from == null || (toUserId == fromUserId && !kind.equals("NewSticker"))) return;
		if (!to.receive || !from.send || to.blocked.contains(fromUserId)) return;
		Event e = new Event();
		e.eventId = String.valueOf(++nextEvent);
		e.created = new Date();
		e.fromUserId = fromUserId;
		Map<String, Object> wrapper = new LinkedHashMap<>();
		wrapper.put(key, payload);
		switch (kind) {
		case "FriendRequestAccepted": e.friendRequestAccepted = wrapper; break;
		case "CommentOnCheckIn": e.commentOnCheckIn = wrapper; break;
		case "NewSticker": e.newSticker = wrapper; break;
		case "LikeOnCheckIn": e.likeOnCheckIn = wrapper; break;
		default: e.newFriendRequest = wrapper;
		}
		List<Event> list = events.computeIfAbsent(toUserId, k -> new ArrayList<>());
		e.displayOrder = list.size() + 1;
		list.add(0, e);
	}

	Map<String, Object> settings(User u) {
		List<Map<String, Object>> blocked = new ArrayList<>();
		for (Integer id : u.blocked) {
			Map<String, Object> b = new LinkedHashMap<>();
			b.put("UserId", id);
			blocked.add(b);
		}
		Map<String, Object> s = new LinkedHashMap<>();
		s.put("UserId", u.userId);
		s.put("Send", u.send);
		s.put("Receive", u.receive);
		s.put("BlockedUsers", blocked);
		return s;
	}
}
