// Stand-in for the image library's image view (not served under this name): shows the controller's
// image, a res:///ID uri from its resource, an http(s) uri fetched in the background.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.c.b_2;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {

	private b_2 controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public b_2 getController() {
		return controller;
	}

	public void setController(final b_2 controller) {
		if (controller == this.controller)
			return;
		this.controller = controller;
		final Uri uri = controller.uri;
		if ("res".equals(uri.getScheme())) {
			setImageResource(Integer.parseInt(uri.getLastPathSegment()));
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(uri.toString()).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					post(new Runnable() {
						@Override
						public void run() {
							if (SimpleDraweeView.this.controller == controller)
								setImageBitmap(bitmap);
						}
					});
				} catch (Exception ex) {
					Log.e("SimpleDraweeView", "Cannot load " + uri, ex);
				}
			}
		}.start();
	}
}
