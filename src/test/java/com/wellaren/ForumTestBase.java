package com.wellaren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fixed.sure.bets.R;
import com.wellaren.context.ApplicationContext;

import forum.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the forum stand-in on a free loopback port and points the app's forum module at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestBase {

	protected ForumServer forum;
	protected ApplicationContext app;

	@Before
	public void startForum() throws Exception {
		forum = new ForumServer(0, "stubs/forum/forum.json");
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		pointAt(forum.port);
	}

	@After
	public void stopForum() {
		forum.stop();
	}

	protected void pointAt(int port) {
		app.metadata.modules.put(1L, "http://localhost:" + port);
	}

	/** A loopback port where nothing listens. */
	protected static int closedPort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	/** The options menu that the action bar shows. */
	protected static Menu menu(Activity activity) {
		return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
	}

	/** Clicks the row of a card that shows the label. */
	protected static void click(View card, String label) {
		ViewGroup rows = (ViewGroup) card;
		for (int i = 1; i < rows.getChildCount(); i++)
			if (texts(rows.getChildAt(i)).contains(label)) {
				rows.getChildAt(i).performClick();
				return;
			}
		fail("no row " + label);
	}

	/** Runs the main looper, and lets background work go on, until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		fail("timed out");
	}

	protected void waitGone(final View view) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == View.GONE;
			}
		});
	}

	/** Waits until the view with the id, looked up afresh each time, shows the text. */
	protected void waitForText(final Activity activity, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(activity.findViewById(id)).contains(text);
			}
		});
	}

	/** The non-empty texts in a view, in order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
