/*
 * Keeps each module's user name and password in the private "credentials" preferences file, under
 * keys ending in the module id, such as "username_1" for module 1. Setters go through put, so
 * passing null deletes the entry and the getter then returns null.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.entity.forum.Account;

/**
 * The member's user name and password for each forum module, in SharedPreferences.
 */
public class CredentialStore {

	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
	}

	public String getUsername(Account account) {
		return preferences.getString("username_" + account.moduleId, null);
	}

	public void setUsername(Account account, String value) {
		put("username_" + account.moduleId, value);
	}

	public String getPassword(Account account) {
		return preferences.getString("password_" + account.moduleId, null);
	}

	public void setPassword(Account account, String value) {
		put("password_" + account.moduleId, value);
	}

	/** Null removes the key. */
	private void put(String key, String value) {
		// apply() writes to disk in the background but updates the in-memory values at once, so a
		// following get sees the change.
		if (value == null)
			preferences.edit().remove(key).apply();
		else
			preferences.edit().putString(key, value).apply();
	}
}
