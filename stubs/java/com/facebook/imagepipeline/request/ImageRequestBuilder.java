// Stand-in for the image library's request builder (not served under these names): a request is its uri.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {

	private final Uri uri;

	private ImageRequestBuilder(Uri uri) {
		this.uri = uri;
	}

	public static ImageRequestBuilder a(Uri uri) {
		return new ImageRequestBuilder(uri);
	}

	public Uri a() {
		return uri;
	}
}
