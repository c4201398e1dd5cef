// Stand-in for the image library's entry point (not served under this name).
package com.facebook.drawee.a.a;

public class b_2 {

	/** A new controller builder. */
	public static d a() {
		return new d();
	}
}
