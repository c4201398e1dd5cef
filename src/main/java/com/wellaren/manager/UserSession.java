/*
 * Talks to each module's forum over HTTP and keeps the results. One lazily created Account per
 * module holds that module's config and member, while a single session cookie and token are shared
 * by all modules. Every call goes through request, which sends the cookie and replaces it whenever
 * the forum sets a new one. Signing in needs getAccount first, because login targets the account
 * last asked for; loadUser then fills that module's member.
 */
package com.wellaren.manager;

import com.wellaren.entity.Metadata;
import com.wellaren.entity.forum.Account;
import com.wellaren.entity.forum.ForumConfig;
import com.wellaren.entity.forum.ForumStatistics;
import com.wellaren.entity.forum.ForumUser;
import com.wellaren.helper.ErrorLogger;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The session with the forums: one Account per module, and the forum's session cookie and token.
 */
public class UserSession {

	/**
	 * Read by isLoggedIn; null until a response sets a session cookie.
	 */
	public String sessionCookie;
	/**
	 * Taken from a successful login and sent back by logout; a null token is sent as an empty
	 * field.
	 */
	public String sessionToken;

	private final Metadata metadata;
	private final Map<Long, Account> accounts = new HashMap<Long, Account>();
	/** The account last asked for; login signs in to it. */
	private Account current;

	/**
	 * success and message come from the forum's reply; data stays null when the reply has no data
	 * object.
	 */
	public static final class ApiResult<T> {
		public boolean success;
		public T data;
		public String message;
	}

	public UserSession(Metadata metadata) {
		this.metadata = metadata;
	}

	/**
	 * This also marks the module as current for login, so ask for the account before signing in.
	 */
	public synchronized Account getAccount(long moduleId) {
		current = account(moduleId);
		return current;
	}

	private synchronized Account account(long moduleId) {
		Account account = accounts.get(moduleId);
		if (account == null) {
			account = new Account(moduleId);
			accounts.put(moduleId, account);
		}
		return account;
	}

	public void loadConfig(long moduleId) throws Exception {
		JSONObject json = request(moduleId, "GET", "/config", null);
		ForumConfig config = new ForumConfig();
		// Flags the reply lacks stay null, and Account treats anything but "1" as off.
		config.allowSignUp = json.optString("allowSignUp", null);
		config.allowGuestPeople = json.optString("allowGuestPeople", null);
		config.allowGuestSearch = json.optString("allowGuestSearch", null);
		config.allowMessages = json.optString("allowMessages", null);
		config.allowConversations = json.optString("allowConversations", null);
		account(moduleId).config = config;
	}

	public boolean isLoggedIn() {
		return sessionCookie != null;
	}

	/** Signs in to the account last asked for; throws when the forum refuses. */
	public void login(String username, String password) throws Exception {
		// Throws NullPointerException if getAccount was never called. The session cookie the forum
		// sets on this reply is kept by request.
		JSONObject json = request(current.moduleId, "POST", "/login",
				"username=" + encode(username) + "&password=" + encode(password));
		if (!json.optBoolean("success"))
			throw new Exception(json.optString("message"));
		sessionToken = json.getString("token");
	}

	public void loadUser(long moduleId) throws Exception {
		JSONObject json = request(moduleId, "GET", "/user", null);
		ForumUser user = new ForumUser();
		user.userId = json.getLong("userId");
		user.username = json.getString("username");
		user.avatarUrl = json.optString("avatarUrl", null);
		user.restricted = json.optBoolean("restricted");
		account(moduleId).user = user;
	}

	/** True when the forum ended the session. */
	public boolean logout(long moduleId) {
		try {
			return request(moduleId, "POST", "/logout", "token=" + encode(sessionToken)).optBoolean("success");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	public ApiResult<ForumStatistics> getStatistics(long moduleId) throws Exception {
		JSONObject json = request(moduleId, "GET", "/statistics", null);
		ApiResult<ForumStatistics> result = new ApiResult<ForumStatistics>();
		result.success = json.optBoolean("success");
		result.message = json.optString("message", null);
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			result.data = new ForumStatistics();
			result.data.totalThreads = count(data, "totalThreads");
			result.data.totalPosts = count(data, "totalPosts");
			result.data.totalMembers = count(data, "totalMembers");
			result.data.activeMembers = count(data, "activeMembers");
			result.data.totalOnline = count(data, "totalOnline");
			result.data.guestOnline = count(data, "guestOnline");
		}
		return result;
	}

	private static Long count(JSONObject data, String name) throws Exception {
		// isNull is true both for an absent key and for JSON null, so either yields null rather
		// than zero.
		return data.isNull(name) ? null : data.getLong(name);
	}

	private static String encode(String value) throws Exception {
		// A null value is sent as an empty field; otherwise it is form-encoded, so "a b&c" becomes
		// "a+b%26c".
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	/** Sends a request to the module's forum with the session cookie, and keeps the cookie it sets. */
	private JSONObject request(long moduleId, String method, String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(metadata.modules.get(moduleId) + path)
				.openConnection();
		connection.setRequestMethod(method);
		if (sessionCookie != null)
			connection.setRequestProperty("Cookie", "session=" + sessionCookie);
		if (form != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.getBytes("UTF-8"));
		}
		// Any status but 200 ends here as IOException, so callers never read an error body.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException(method + " " + path + ": HTTP " + connection.getResponseCode());
		String cookie = connection.getHeaderField("Set-Cookie");
		if (cookie != null && cookie.startsWith("session="))
			sessionCookie = cookie.split(";")[0].substring("session=".length());
		return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}
}
