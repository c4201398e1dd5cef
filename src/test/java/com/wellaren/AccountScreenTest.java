package com.wellaren;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;

import com.fixed.sure.bets.R;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class AccountScreenTest extends ForumTestBase {

	private MainActivity start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitGone(activity.findViewById(R.id.progress));
		return activity;
	}

	@Test
	public void guestSeesSignInSignUpPeopleAndStatistics() throws Exception {
		MainActivity activity = start();
		assertEquals(Arrays.asList("Account", "Sign In", "Sign Up"), texts(activity.findViewById(R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(activity.findViewById(R.id.card_forum)));
	}

	@Test
	public void darkThemeUsesDarkLayouts() throws Exception {
		app.metadata.theme.PrimaryBgColor = "DARK";
		MainActivity activity = start();
		assertEquals(0xFF212121, ((ColorDrawable) ((android.view.View) activity.findViewById(R.id.card_account).getParent()).getBackground()).getColor());
	}
}
