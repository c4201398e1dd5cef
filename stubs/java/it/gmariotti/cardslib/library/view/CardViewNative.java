// Stand-in for the card library's card view (not served under this name): shows the card's header,
// then one view per row; a click on a row calls the row's listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout {

	private b_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public b_2 getCard() {
		return card;
	}

	public void setCard(b_2 card) {
		this.card = card;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (card.header != null) {
			View view = inflater.inflate(card.header.layout, this, false);
			card.header.a(view);
			addView(view);
		}
		if (card instanceof a_2) {
			final a_2 list = (a_2) card;
			for (final a_2.c row : list.rows) {
				View view = list.a(row, inflater.inflate(list.d(), this, false));
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (row.listener != null)
							row.listener.a(row);
					}
				});
				addView(view);
			}
		}
	}

	/** Replaces the card shown. */
	public void a(b_2 card) {
		setCard(card);
	}
}
