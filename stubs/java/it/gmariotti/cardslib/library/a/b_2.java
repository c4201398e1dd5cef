// Stand-in for the card library's card (not served under this name): holds its Context and its header.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {

	private final Context context;
	public i header;

	public b_2(Context context) {
		this.context = context;
	}

	public Context m() {
		return context;
	}

	/** Builds the card: a card with no parts has nothing to build. */
	public void A() {
	}
}
