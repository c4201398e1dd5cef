package com.wellaren.entity;

import android.content.Context;

import com.wellaren.helper.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The app's settings from assets/metadata.json: the theme and the forum modules.
 */
public class Metadata {

	public Theme theme = new Theme();
	/** Forum module id -> the forum's address, in the order of the file. */
	public Map<Long, String> modules = new LinkedHashMap<Long, String>();

	public static final class Theme {
		/** "DARK", or else light. */
		public String PrimaryBgColor;
		/** "#RRGGBB" */
		public String ActionBarBgColor;
	}

	public static Metadata load(Context context) {
		Metadata metadata = new Metadata();
		try {
			JSONObject json = new JSONObject(new Scanner(context.getAssets().open("metadata.json"), "UTF-8")
					.useDelimiter("\\A").next());
			JSONObject theme = json.getJSONObject("theme");
			metadata.theme.PrimaryBgColor = theme.getString("PrimaryBgColor");
			metadata.theme.ActionBarBgColor = theme.getString("ActionBarBgColor");
			JSONArray modules = json.getJSONArray("modules");
			for (int i = 0; i < modules.length(); i++) {
				JSONObject module = modules.getJSONObject(i);
				metadata.modules.put(module.getLong("id"), module.getString("forumUrl"));
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return metadata;
	}
}
