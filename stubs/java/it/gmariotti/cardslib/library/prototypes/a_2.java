// Stand-in for the card library's card with a list (not served under this name): a header and rows
// that the subclass supplies, each row bound to a view inflated from d().
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 extends b_2 {

	public List<c> rows = new ArrayList<c>();

	public a_2(Context context) {
		super(context);
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c> c();

	public abstract View a(c row, View view);

	public abstract int d();

	/** Whether the card shows a progress bar while it loads; this stand-in's card view shows none. */
	protected void a(boolean useProgressBar) {
	}

	@Override
	public void A() {
		header = a();
		b();
		rows = c();
	}

	/** A row of the list. */
	public static class c {
		public d listener;
	}

	/** Called when a row is clicked. */
	public interface d {
		void a(c row);
	}

	/** A plain row of a card. */
	public static class a_3 extends c {
		public final b_2 card;

		public a_3(b_2 card) {
			this.card = card;
		}

		public void a(d listener) {
			this.listener = listener;
		}
	}
}
