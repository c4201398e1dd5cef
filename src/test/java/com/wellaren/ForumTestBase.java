package com.wellaren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;

import forum.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
