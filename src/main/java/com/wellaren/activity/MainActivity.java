/*
 * Launches the app on the account screen of the first module in metadata.json, after colouring the
 * action bar from the theme. The statistics screen reuses colourActionBar, so both action bars
 * match.
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The launcher: shows the account screen of the first forum module.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		colourActionBar(this);
		// On recreation the fragment manager restores the account fragment, so only a fresh start
		// builds one.
		if (savedInstanceState == null)
			refreshNavigation();
	}

	/** Gives the action bar the metadata's ActionBarBgColor. */
	public static void colourActionBar(AppCompatActivity activity) {
		ApplicationContext appContext = (ApplicationContext) activity.getApplicationContext();
		// This needs a theme with an action bar and a colour Color.parseColor accepts, such as
		// "#2196F3"; otherwise it throws.
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor(appContext.metadata.theme.ActionBarBgColor)));
	}

	/** Shows the account screen afresh. */
	public void refreshNavigation() {
		ApplicationContext appContext = (ApplicationContext) getApplicationContext();
		Bundle arguments = new Bundle();
		// The map keeps file order, so this is the first module in metadata.json; with no modules,
		// next() throws.
		arguments.putLong("ARG_MODULE_ID", appContext.metadata.modules.keySet().iterator().next());
		Fragment fragment = new ForumAccountFragment();
		fragment.setArguments(arguments);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}
}
