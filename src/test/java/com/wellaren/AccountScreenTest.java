/*
 * Drives the launcher's account screen under Robolectric against the local forum server set up in
 * ForumTestBase. Each test first adjusts the forum's flags, the theme or the stored credentials.
 * It then starts MainActivity and waits for the load to finish before checking the account and
 * forum cards, the menu, dialogs, started intents and the forum's request counts. Storing
 * credentials before start is how a test gets a signed-in screen.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fixed.sure.bets.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.*;
import com.wellaren.entity.forum.Account;
import com.wellaren.forum.account.ForumAccountFragment;
import com.wellaren.helper.ErrorLogger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class AccountScreenTest extends ForumTestBase {

	private MainActivity activity;

	/**
	 * setup() runs the activity through create, start and resume; the progress view turning GONE
	 * marks the end of the first load.
	 */
	private void start() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitGone(activity.findViewById(R.id.progress));
	}

	/**
	 * Module 1 is the one pointAt aims at the forum; these must be stored before start or a
	 * refresh for the screen to use them.
	 */
	private void storeCredentials(String username, String password) {
		Account account = app.userSession.getAccount(1);
		app.credentialStore.setUsername(account, username);
		app.credentialStore.setPassword(account, password);
	}

	/**
	 * Matches every non-empty text of the card in order, so the header comes first and any extra
	 * row fails.
	 */
	private void assertRows(View card, String... texts) {
		assertEquals(Arrays.asList(texts), texts(card));
	}

	@Test
	public void guestSeesSignInSignUpPeopleAndStatistics() throws Exception {
		start();
		// The guest's header reads "Account", and with the default flags both Sign In and Sign Up
		// show.
		assertRows(activity.findViewById(R.id.card_account), "Account", "Sign In", "Sign Up");
		assertRows(activity.findViewById(R.id.card_forum), "Forum", "People", "Statistics");
	}

	@Test
	public void darkThemeUsesDarkLayouts() throws Exception {
		app.metadata.theme.PrimaryBgColor = "DARK";
		start();
		View root = (View) activity.findViewById(R.id.card_account).getParent();
		// The card root's background must be the solid colour the dark layouts use.
		assertEquals(0xFF212121, ((ColorDrawable) root.getBackground()).getColor());
		final SimpleDraweeView avatar = (SimpleDraweeView) activity.findViewById(R.id.card_header_ico);
		// The avatar loads asynchronously, so the test polls until an image is set instead of
		// checking once.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return avatar.getHierarchy().hasImage(); // the dark default avatar
			}
		});
	}

	@Test
	public void storedCredentialsSignInAgain() throws Exception {
		forum.config().put("allowGuestPeople", "0"); // a signed-in member sees People all the same
		storeCredentials("alice", "wonderland");
		start();
		// The header shows the member's name, and with the default flags both Messages and
		// Conversations appear.
		assertRows(activity.findViewById(R.id.card_account), "alice", "Messages", "Conversations", "Profile", "Sign Out");
		assertRows(activity.findViewById(R.id.card_forum), "Forum", "People", "Statistics");
		final SimpleDraweeView avatar = (SimpleDraweeView) activity.findViewById(R.id.card_account)
				.findViewById(R.id.card_header_ico);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return avatar.getHierarchy().hasImage();
			}
		});
		// The avatar comes from the forum's /avatars path, so it must end up in the decoded-bitmap
		// cache.
		assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(
				Uri.parse("http://localhost:" + forum.port + "/avatars/alice.png")));
	}

	@Test
	public void refusedPasswordIsLoggedAndShowsSignedOutRows() throws Exception {
		storeCredentials("alice", "wrong");
		start();
		assertRows(activity.findViewById(R.id.card_account), "Account", "Sign In", "Sign Up");
		// login throws with the forum's message, and that message is the first entry logged under
		// ErrorLogger's tag.
		assertEquals("Wrong user name or password", ShadowLog.getLogsForTag(ErrorLogger.TAG).get(0).msg);
	}

	@Test
	public void rowsFollowTheFlagsAndARestrictedMember() throws Exception {
		forum.config().put("allowMessages", "0");
		storeCredentials("bob", "builder");
		start();
		// Messages goes with its flag. People is missing for bob even though guests see it with
		// the same defaults, which is the restricted-member case this test names.
		assertRows(activity.findViewById(R.id.card_account), "bob", "Conversations", "Profile", "Sign Out");
		assertRows(activity.findViewById(R.id.card_forum), "Forum", "Statistics");
	}

	@Test
	public void guestRowsFollowTheFlags() throws Exception {
		forum.config().put("allowSignUp", "0");
		forum.config().put("allowGuestPeople", "0");
		start();
		// Guests lose Sign Up and People when those flags are "0".
		assertRows(activity.findViewById(R.id.card_account), "Account", "Sign In");
		assertRows(activity.findViewById(R.id.card_forum), "Forum", "Statistics");
	}

	@Test
	public void signOutAsksThenEndsTheSession() throws Exception {
		storeCredentials("alice", "wonderland");
		start();
		// Kept so it can be replayed after sign-out, to prove the forum itself dropped the
		// session.
		String cookie = app.userSession.sessionCookie;
		click(activity.findViewById(R.id.card_account), "Sign Out");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sign out of the forum?", shadowOf(dialog).getMessage());
		// Cancelling must leave the member signed in and the stored user name untouched.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		assertTrue(texts(activity.findViewById(R.id.card_account)).contains("Sign Out"));
		assertEquals("alice", app.credentialStore.getUsername(app.userSession.getAccount(1)));

		click(activity.findViewById(R.id.card_account), "Sign Out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming clears the stored credentials and both session values, then the rows return
		// to the guest set.
		waitForText(activity, R.id.card_account, "Sign In");
		assertNull(app.credentialStore.getUsername(app.userSession.getAccount(1)));
		assertNull(app.credentialStore.getPassword(app.userSession.getAccount(1)));
		assertNull(app.userSession.sessionCookie);
		assertNull(app.userSession.sessionToken);
		app.userSession.sessionCookie = cookie;
		try {
			// With the old cookie restored, /user must answer with a non-200 status, which request
			// turns into IOException.
			app.userSession.loadUser(1);
			fail("the forum still knows the session");
		} catch (IOException expected) {
		}
	}

	/**
	 * The account fragment can live in another activity given the same ARG_MODULE_ID extras, and
	 * signing out there still clears the session and the credentials.
	 */
	@Test
	public void signOutInAnotherHostEndsTheSession() throws Exception {
		storeCredentials("alice", "wonderland");
		ForumStatisticsActivity host = Robolectric.buildActivity(ForumStatisticsActivity.class,
				new Intent().putExtra("ARG_MODULE_ID", 1L)).setup().get();
		Fragment fragment = new ForumAccountFragment();
		fragment.setArguments(host.getIntent().getExtras());
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		waitForText(host, R.id.card_account, "Sign Out");
		click(host.findViewById(R.id.card_account), "Sign Out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// No guest rows are awaited here; the session cookie going null marks the end of the
		// sign-out.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.userSession.sessionCookie == null;
			}
		});
		assertNull(app.credentialStore.getUsername(app.userSession.getAccount(1)));
	}

	@Test
	public void refreshLoadsAgainOnceTheForumIsReached() throws Exception {
		// With nothing listening, the first load fails, and without a config the flag-driven rows
		// Sign Up and People stay hidden.
		pointAt(closedPort());
		start();
		assertRows(activity.findViewById(R.id.card_account), "Account", "Sign In");
		assertRows(activity.findViewById(R.id.card_forum), "Forum", "Statistics");
		pointAt(forum.port);
		// Two quick refreshes; the count at the end expects them to cost a single login.
		menu(activity).performIdentifierAction(R.id.menu_refresh, 0);
		menu(activity).performIdentifierAction(R.id.menu_refresh, 0);
		waitForText(activity, R.id.card_forum, "People");
		waitGone(activity.findViewById(R.id.progress));
		assertRows(activity.findViewById(R.id.card_account), "Account", "Sign In", "Sign Up");

		// Loads run in the order started, so once this one ends no other is pending: two taps, one load.
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// The test expects a result with request code 111 to start another load, which is the
		// second /login counted below.
		fragment.onActivityResult(111, 0, null);
		waitGone(activity.findViewById(R.id.progress));
		// The first load never reached the forum, so the two counted logins are the refresh load
		// and the result load.
		assertEquals(2, (int) forum.hits.get("/login"));
	}

	@Test
	public void searchShowsForASignedInMemberAndStartsTheSearchScreen() throws Exception {
		// #FFEB3B is light: (0.299·255 + 0.587·235 + 0.114·59) / 255 is about 0.87, so the black
		// icon variants are expected.
		app.metadata.theme.ActionBarBgColor = "#FFEB3B";
		forum.config().put("allowGuestSearch", "0");
		start();
		// After each menu rebuild the test waits for the progress view before reading the menu.
		activity.supportInvalidateOptionsMenu();
		waitGone(activity.findViewById(R.id.progress));
		// A guest gets no search item when guest search is off.
		assertFalse(menu(activity).findItem(R.id.menu_search).isVisible());

		storeCredentials("alice", "wonderland");
		menu(activity).performIdentifierAction(R.id.menu_refresh, 0);
		waitForText(activity, R.id.card_account, "Sign Out");
		activity.supportInvalidateOptionsMenu();
		waitGone(activity.findViewById(R.id.progress));
		Menu menu = menu(activity);
		MenuItem search = menu.findItem(R.id.menu_search);
		assertTrue(search.isVisible());
		assertEquals(R.drawable.ic_search_black_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_refresh_black_24dp,
				shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		SearchView searchView = (SearchView) search.getActionView();
		assertEquals("Search the forum", searchView.getQueryHint());
		// Submitting a query must start the search screen with the module id and the query, then
		// collapse the search view.
		search.expandActionView();
		searchView.setQuery("tips", true);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("tips", intent.getStringExtra("ARG_SEARCH_QUERY"));
		assertFalse(search.isActionViewExpanded());
	}

	/**
	 * Checks the started intent's class and module id, and that the manifest resolves it so the
	 * screen would really open.
	 */
	private Intent open(int card, String label, Class<?> screen) {
		click(activity.findViewById(card), label);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		return intent;
	}

	@Test
	public void rowsStartTheirScreens() throws Exception {
		start();
		open(R.id.card_account, "Sign In", ForumSignInActivity.class);
		// Sign In and Sign Up are started for a result, with request codes 3 and 7.
		assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		open(R.id.card_account, "Sign Up", ForumSignUpActivity.class);
		assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		open(R.id.card_forum, "People", ForumPeopleActivity.class);
		open(R.id.card_forum, "Statistics", ForumStatisticsActivity.class);

		storeCredentials("alice", "wonderland");
		menu(activity).performIdentifierAction(R.id.menu_refresh, 0);
		waitForText(activity, R.id.card_account, "Sign Out");
		open(R.id.card_account, "Messages", ForumMessageActivity.class);
		open(R.id.card_account, "Conversations", ForumConversationActivity.class);
		Intent profile = open(R.id.card_account, "Profile", ForumProfileActivity.class);
		// Profile carries the signed-in member's name and the user id the forum reports for alice.
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals(1L, profile.getLongExtra("ARG_USER_ID", 0));
	}
}
