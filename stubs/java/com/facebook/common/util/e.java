// Stand-in for the image library's uri helper (not served under this name).
package com.facebook.common.util;

import android.net.Uri;

public class e {

	/** The uri of a drawable resource: res:///ID. */
	public static Uri a(int resourceId) {
		return Uri.parse("res:///" + resourceId);
	}
}
