/*
 * Opens the statistics screen for module 1 against the local forum server. It checks the stats
 * card, the empty view, toasts, the refresh icon and how many /statistics requests the forum saw.
 * Each test sets the forum's data or flags before start, which waits for the first load to end.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fixed.sure.bets.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class StatisticsScreenTest extends ForumTestBase {

	private ForumStatisticsActivity activity;

	private void start() throws Exception {
		// The module id travels as an intent extra, which ForumStatisticsActivity hands on to its
		// fragment.
		Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
		activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
		waitGone(activity.findViewById(R.id.progress));
	}

	private void assertEmptyView() {
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void showsTheForumsCounts() throws Exception {
		forum.data.put("archivedPosts", 1229L);
		start();
		// Counts are shown with grouping commas, such as 1,234.
		assertEquals(Arrays.asList("Statistics", "Threads", "3", "Posts", "1,234", "Members", "3", "Active members", "2",
				"Online", "1", "Guests online", "1"), texts(activity.findViewById(R.id.card_statistics_stats)));
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void refusedStatisticsShowTheEmptyViewAndTheMessage() throws Exception {
		forum.config().put("allowStatistics", "0");
		start();
		assertEmptyView();
		// A refusal carries the forum's message, which the screen shows as a toast.
		assertEquals("The statistics are not public", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableForumShowsTheEmptyViewWithoutToast() throws Exception {
		pointAt(closedPort());
		start();
		assertEmptyView();
		// A connection failure shows the empty view but no toast.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void longValueIsCutAndTappingItsRowShowsItWhole() throws Exception {
		forum.data.put("archivedPosts", 1234567890123456784L);
		start();
		View card = activity.findViewById(R.id.card_statistics_stats);
		// The 25-character number is cut to its first 19 characters plus "...", 22 in all; tapping
		// the row shows it whole.
		assertTrue(texts(card).contains("1,234,567,890,123,4..."));
		click(card, "Posts");
		assertEquals("1,234,567,890,123,456,789", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshLoadsTheCountsAgain() throws Exception {
		app.metadata.theme.ActionBarBgColor = "#FFEB3B";
		start();
		assertEquals(R.drawable.ic_refresh_black_24dp,
				shadowOf(menu(activity).findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		// The wait below expects Online to rise to 2 after this sign-in.
		app.userSession.login("alice", "wonderland");
		menu(activity).performIdentifierAction(R.id.menu_refresh, 0);
		menu(activity).performIdentifierAction(R.id.menu_refresh, 0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> texts = texts(activity.findViewById(R.id.card_statistics_stats));
				return texts.get(texts.indexOf("Online") + 1).equals("2");
			}
		});
		waitGone(activity.findViewById(R.id.progress));

		// Loads run in the order started, so once this one ends no other is pending: two taps, one load.
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		fragment.onActivityResult(111, 0, null);
		waitGone(activity.findViewById(R.id.progress));
		// One initial load, one for the two taps and one for the result: three requests in all.
		assertEquals(3, (int) forum.hits.get("/statistics"));
	}
}
