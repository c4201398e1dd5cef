// Stand-in for the card library's card header (not served under this name): a layout and a title.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {

	public final int layout;
	public String A;

	public i(Context context, int layout) {
		this.layout = layout;
	}

	public void a(String title) {
		A = title;
	}

	/** Fills the view inflated from the header's layout; subclasses bind their own views. */
	public void a(View view) {
	}
}
