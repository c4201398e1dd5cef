// Stand-in for the image library's controller builder (not served under this name).
package com.facebook.drawee.a.a;

import android.net.Uri;

public class d extends com.facebook.drawee.c.b_2 {

	private com.facebook.drawee.c.b_2 oldController;

	public d a(Uri request) {
		uri = request;
		return this;
	}

	public d a(com.facebook.drawee.c.b_2 oldController) {
		this.oldController = oldController;
		return this;
	}

	/** Builds the controller; the old one is kept when it already shows the same image. */
	public com.facebook.drawee.c.b_2 c() {
		if (oldController != null && uri.equals(oldController.uri))
			return oldController;
		com.facebook.drawee.c.b_2 controller = new com.facebook.drawee.c.b_2();
		controller.uri = uri;
		controller.d_3 = d_3;
		return controller;
	}
}
