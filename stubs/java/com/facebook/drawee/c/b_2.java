// Stand-in for the image library's controller (not served under this name): the image it shows.
package com.facebook.drawee.c;

import android.net.Uri;

public class b_2 {

	public Uri uri;
	public boolean d_3;
}
