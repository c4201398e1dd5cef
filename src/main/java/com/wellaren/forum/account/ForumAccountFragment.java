/*
 * Shows a forum module's account screen as two cards: one with account actions such as sign in,
 * messages, profile and sign out, and one with forum-wide links to people and statistics. Once the
 * activity is created, the fragment reads the module id from its arguments, looks up the session's
 * account for it, hides both cards and starts a background load. That load fetches the config and
 * user when they are missing, logging in with stored credentials if needed. When it finishes, both
 * cards are rebuilt from the account's current state and the progress bar fades out. The options
 * menu offers refresh, which restarts the load, and a search box that opens a search screen for
 * the module.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.Account;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.util.AsyncLoader;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fixed.sure.bets.R;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SearchView listeners itself, so the search action view in the menu reports
 * submits and closes back to this fragment.
 */
public final class ForumAccountFragment extends BaseFragment implements
		SearchView.OnCloseListener, SearchView.OnQueryTextListener {

	/**
	 * Set in onCreate and shared by the fragment and its inner classes for theme, session and
	 * credential store access.
	 */
	protected ApplicationContext appContext;
	/**
	 * Stays null until onCreateOptionsMenu finds the item; onQueryTextSubmit collapses it after
	 * starting a search.
	 */
	protected MenuItem searchMenuItem = null;

	/**
	 * Looked up once in onActivityCreated; the load task, both cards and the sign-out dialog read
	 * and change this same object, so clearing its user is seen by the next card build.
	 */
	private Account account;
	/**
	 * Read from ARG_MODULE_ID and forwarded under the same extra name to each screen launched from
	 * here.
	 */
	protected long moduleId;

	/**
	 * Card views found through the activity; hidden until the first load completes.
	 */
	private CardViewNative accountCard;
	private CardViewNative forumCard;

	private SearchView searchView;

	/**
	 * Most recent load; onOptionsItemSelected checks its status so a refresh doesn't start a
	 * second load while one is running.
	 */
	private LoadAccountTask loadTask;

	/**
	 * Menu participation is declared here so onCreateOptionsMenu gets called, and appContext is
	 * set before onCreateView reads the theme from it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		// Application Context
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	/**
	 * Picks the dark layout only when the theme's primary background is exactly DARK; any other
	 * value gets the light one. The null root means the layout is not attached to or sized against
	 * the container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (appContext.metadata.theme.PrimaryBgColor.equals("DARK"))
			return inflater
					.inflate(R.layout.forum_account_dark, null);

		return inflater
				.inflate(R.layout.forum_account_light, null);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Load Arguments
		moduleId = getArguments().getLong(
				"ARG_MODULE_ID");

		// Get Account
		account = appContext.userSession.getAccount(moduleId);

		// Views are looked up through the activity, so the fragment's layout must already be in
		// the activity's hierarchy; both cards stay hidden until onPostExecute fills them.
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);
		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		// Load Account Data
		loadTask = new LoadAccountTask();
		// Runs on each activity creation, so a recreated fragment loads the account again.
		loadTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		// The outer try keeps a missing menu item or an unparseable action bar colour from
		// breaking menu creation; failures are only logged.
		try {
			MenuItem refreshItem = menu
					.findItem(R.id.menu_refresh);
			searchMenuItem = menu.findItem(R.id.menu_search);
			// search needs guest search or a signed-in user, and only shows in MainActivity
			if (!account.isGuestSearchAllowed() && !account.isSignedIn()) {
				searchMenuItem.setVisible(false);
				// Returning here also skips the icon colouring below, so the refresh item keeps
				// the icon defined in the menu resource.
				return;
			} else {
				if (!(getActivity() instanceof MainActivity)) {
					searchMenuItem.setVisible(false);
					return;
				}
				searchMenuItem.setVisible(true);
			}

			searchView = (SearchView) searchMenuItem.getActionView();
			// The inner try lets the icon colouring run even when configuring the SearchView
			// fails.
			try {
				searchView.setIconifiedByDefault(true);
				searchView.setQueryHint(getString(R.string.search_hint));

				SearchManager searchManager = (SearchManager) appContext
						.getSystemService(Context.SEARCH_SERVICE);
				// Searchable info comes from the host activity's component; without a
				// SearchManager, searches still reach onQueryTextSubmit through the listener set
				// below.
				if (null != searchManager) {
					SearchableInfo searchableInfo = searchManager
							.getSearchableInfo(getActivity().getComponentName());
					searchView.setSearchableInfo(searchableInfo);
				}

				searchView.setOnQueryTextListener(this);
				searchView.setOnCloseListener(this);

			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			// Get Refresh Icon Color
			if (ColorUtils.getContrastColor(Color
					.parseColor(appContext.metadata.theme.ActionBarBgColor)) == Color.WHITE) {
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
				searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
			} else {
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
				searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A new load starts only when none exists or the last one is FINISHED, so taps during
			// a load are ignored. The item still goes on to the superclass afterwards.
			if (loadTask == null || loadTask.status == AsyncLoader.Status.FINISHED) {
				loadTask = new LoadAccountTask();
				loadTask.execute();
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 111 starts a fresh load; unlike refresh, this doesn't check whether a load
		// is already running. Other codes are ignored here.
		switch (requestCode) {
		case 111:
			// Load Account Data
			loadTask = new LoadAccountTask();
			loadTask.execute();
			break;
		}
	}

	/**
	 * doInBackground runs loadAccount; onPostExecute doesn't read its result and rebuilds both
	 * cards from whatever state the account holds.
	 */
	private final class LoadAccountTask extends AsyncLoader {

		private LoadAccountTask() {
		}

		@Override
		protected Object doInBackground() {
			return loadAccount();
		}

		@Override
		protected void onPreExecute() {
			try {
				// getView can be null if the task starts before the view exists; the exception is
				// logged and the load still runs.
				getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Object result) {

			// The fragment may have been detached while the load ran, and building cards needs
			// getString and the card views, so nothing is shown then.
			if (!isAdded())
				return;

			// Load Account Card
			final AccountCard card = new AccountCard(appContext);
			card.A();

			// The first load sets the card on the view; later loads pass the new card to the
			// view's a method instead.
			if (accountCard.getCard() == null) {
				accountCard.setCard(card);
			} else {
				accountCard.a(card);
			}

			accountCard.setVisibility(View.VISIBLE);

			// Load Forum Card
			final ForumCard forumCard1 = new ForumCard(appContext);
			forumCard1.A();

			if (forumCard.getCard() == null) {
				forumCard.setCard(forumCard1);
			} else {
				forumCard.a(forumCard1);
			}

			forumCard.setVisibility(View.VISIBLE);

			// Hide Progress
			try {
				View view = getView();
				// A null view returns before the fade, leaving the progress bar as it was.
				if (view == null)
					return;

				final ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.fade_out_fast);
				// The listener sets the bar GONE when the fade ends; without that, the bar would
				// show again once the animation stops.
				anim.setAnimationListener(new HideProgressListener(progressBar));
				progressBar.startAnimation(anim);

			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		/**
		 * Fetches only what is missing: config first, then the user. Example: config present, user
		 * null, session not logged in gives a login with the stored username and password, then
		 * loadUser. Any exception is logged and returns false.
		 */
		private Boolean loadAccount() {
			try {

				if (account.config == null) {
					appContext.userSession.loadConfig(moduleId);
				}

				if (account.user == null) {
					// sign in again with the stored credentials
					if (!appContext.userSession.isLoggedIn()) {
						String username = appContext.credentialStore.getUsername(account);
						String password = appContext.credentialStore
								.getPassword(account);
						appContext.userSession.login(username,
								password);
					}

					appContext.userSession.loadUser(moduleId);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}

			return true;
		}
	}

	/**
	 * Keeps the progress bar so onAnimationEnd can set it GONE; start and repeat need no action.
	 */
	final class HideProgressListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public HideProgressListener(ProgressBar _progressBar) {
			progressBar = _progressBar;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Starts ForumSearchActivity with the module id and query, then collapses the search item.
	 * Returning true tells SearchView the submit is handled, so it doesn't launch its own search
	 * intent.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Start Activity
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);

		searchMenuItem.collapseActionView();
		return true;
	}

	@Override
	public boolean onClose() {
		// Returning false keeps SearchView's default close behaviour.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// Returning false leaves typing to SearchView; nothing is filtered live here.
		return false;
	}

	/**
	 * Card of account actions whose rows depend on sign-in state; a new instance is built on each
	 * completed load.
	 */
	public final class AccountCard extends a_2 {

		private List<c> items;

		public AccountCard(Context context) {
			super(context);
		}

		/**
		 * Uses the username as title only when signed in with a non-empty name, and only then
		 * passes the avatar URL; otherwise the header gets the generic account title and a default
		 * avatar.
		 */
		@Override
		protected i a() {
			AccountCardHeader header = new AccountCardHeader(m());

			if (account.isSignedIn()
					&& !TextUtils.isEmpty(account.user.username)) {
				header.a(account.user.username);
				header.avatarUrl = account.user.avatarUrl;
			} else {
				header.a(getString(R.string.account));
			}

			return header;
		}

		@Override
		protected void b() {
			a(false);
		}

		/**
		 * Builds a new list on each call. Signed out: Sign In, plus Sign Up when allowed. Signed
		 * in: Messages and Conversations when enabled, then Profile and Sign Out. Example: signed
		 * in with messages on and conversations off gives Messages, Profile, Sign Out.
		 */
		@Override
		protected List<c> c() {
			// Init
			items = new ArrayList<c>();

			// Sign In
			if (!account.isSignedIn()) {
				AccountCardItem row = new AccountCardItem(this);
				row.label = getString(R.string.sign_in);
				row.action = "SIGNIN";
				row.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(row);
			}

			// Sign Up
			if (!account.isSignedIn()
					&& (account.config != null
							&& account.config.allowSignUp != null
							&& account.config.allowSignUp.equals("1"))) {
				// Sign Up needs a loaded config whose allowSignUp is exactly "1"; a null config or
				// any other value leaves the row out.
				AccountCardItem row = new AccountCardItem(this);
				row.label = getString(R.string.sign_up);
				row.action = "SIGNUP";
				row.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(row);
			}

			// Message
			if (account.isSignedIn() && account.isMessageEnabled()) {
				AccountCardItem row = new AccountCardItem(this);
				row.label = getString(R.string.messages);
				row.action = "MESSAGE";
				row.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(row);
			}

			// Conversation
			if (account.isSignedIn() && account.isConversationEnabled()) {
				AccountCardItem row = new AccountCardItem(this);
				row.label = getString(R.string.conversations);
				row.action = "CONVERSATION";
				row.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(row);
			}

			// Profile
			if (account.isSignedIn()) {
				AccountCardItem row = new AccountCardItem(this);
				row.label = getString(R.string.profile);
				row.action = "PROFILE";
				row.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(row);
			}

			// Sign Out
			if (account.isSignedIn()) {
				AccountCardItem row = new AccountCardItem(this);
				row.label = getString(R.string.sign_out);
				row.action = "SIGNOUT";
				row.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(row);
			}

			return items;
		}

		/**
		 * Binds label, value and icon into the row layout from d(); the cast holds for rows built
		 * by c(), which are all AccountCardItem.
		 */
		@Override
		public View a(c item, View view) {
			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view
					.findViewById(android.support.v4.R.id.icon);

			AccountCardItem accountCardItem = (AccountCardItem) item;

			label.setText(accountCardItem.label);
			value.setText(accountCardItem.value);
			icon.setImageResource(accountCardItem.iconRes);

			// Each icon gets the same fixed ARGB colour filter with alpha 200 of 255, whatever the
			// theme.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		/**
		 * Row layout follows the same DARK check as onCreateView.
		 */
		@Override
		public int d() {
			if (appContext.metadata.theme.PrimaryBgColor.equals("DARK"))
				return R.layout.forum_account_cardwithlist_item_dark;

			return R.layout.forum_account_cardwithlist_item_light;
		}

		public final class AccountCardHeader extends i {

			public String avatarUrl;

			public AccountCardHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			/**
			 * A null view or missing child skips that part. The avatar comes from avatarUrl when
			 * non-empty, else from a dark or light default drawable chosen by theme;
			 * setOldController lets Fresco reuse the view's existing controller. Each image load
			 * has its own try, so a bad URL doesn't stop the title from being set.
			 */
			@Override
			public void a(View view) {

				if (view == null)
					return;

				SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);

				if (imageView != null) {

					if (!TextUtils.isEmpty(avatarUrl)) {
						try {
							imageView.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
									.setOldController(imageView.getController()).build());
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}

					} else if (appContext.metadata.theme.PrimaryBgColor.equals("DARK")) {
						try {
							imageView.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(
											UriUtil.getUriForResourceId(R.drawable.default_avatar_dark)).build())
									.setOldController(imageView.getController()).build());
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					} else {
						try {
							imageView.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(
											UriUtil.getUriForResourceId(R.drawable.default_avatar_light)).build())
									.setOldController(imageView.getController()).build());
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}
				}

				TextView viewTitle = (TextView) view
						.findViewById(R.id.card_header_title);

				if (viewTitle != null) {
					viewTitle.setText(A);
					if (appContext.metadata.theme.PrimaryBgColor.equals("DARK"))
						viewTitle.setTextColor(appContext.getResources()
								.getColor(R.color.theme_dark_title));
					else
						viewTitle.setTextColor(appContext.getResources()
								.getColor(R.color.theme_light_title));
				}
			}
		}

		/**
		 * Row data only; action picks the click behaviour, so these strings must match the ones
		 * set in c().
		 */
		public final class AccountCardItem extends a_3 {

			public String label;
			public String value;
			public int iconRes;
			public String action;

			public AccountCardItem(b_2 parentCard) {
				super(parentCard);

				// Every row installs the same listener, which dispatches on the clicked row's
				// action; an action string matching no branch does nothing.
				a(new d() {
					@Override
					public void a(c listObject) {
						AccountCardItem item = (AccountCardItem) listObject;
						if (item.action.equals("MESSAGE")) {
							Intent intent = new Intent(appContext,
									ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext,
									ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("SETTINGS")) {
							Intent intent = new Intent(appContext,
									ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext,
									ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PROFILE")) {
							// Sign-in is checked again at click time, since the account may have
							// been signed out after the card was built.
							if (account.isSignedIn()) {
								Intent intent = new Intent(appContext,
										ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID",
										moduleId);
								intent.putExtra("ARG_USER_NAME",
										account.user.username);
								intent.putExtra("ARG_USER_ID",
										account.user.userId);
								appContext.startActivity(intent);
							}
						} else if (item.action.equals("SIGNIN")) {

							Intent intent = new Intent(appContext,
									ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Sign-in and sign-up start through the host activity with request
							// codes 3 and 7, so their results arrive at the activity.
							getActivity().startActivityForResult(intent,
									3);
						} else if (item.action.equals("SIGNUP")) {
							Intent intent = new Intent(appContext,
									ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent,
									7);
						} else if (item.action.equals("SIGNOUT")) {
							// Signing out asks for confirmation first; No just dismisses the
							// dialog.
							new AlertDialog.Builder(getActivity())
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(
											getString(R.string.sign_out_prompt))
									.setPositiveButton(
											getString(R.string.yes),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// Local user and stored credentials are cleared on
													// the main thread before the background logout
													// starts.
													account.user = null;
													appContext.credentialStore
															.setUsername(account, null);
													appContext.credentialStore
															.setPassword(account, null);
													// Logout runs in the background, and in MainActivity the
													// navigation is refreshed right away without waiting for it.
													SignOutTask signOutTask = new SignOutTask();
													signOutTask.execute();
													if (getActivity() instanceof MainActivity)
														((MainActivity) getActivity())
																.refreshNavigation();
												}
											})
									.setNegativeButton(getString(R.string.no),
											null).show();
						}
					}
				});
			}
		}

		/**
		 * Calls logout for the module, then clears the session cookie and token whatever logout
		 * returned; onPostExecute only checks isAdded.
		 */
		private final class SignOutTask extends AsyncLoader {

			private boolean result;

			private SignOutTask() {
			}

			@Override
			protected Object doInBackground() {
				result = appContext.userSession.logout(moduleId);
				appContext.userSession.sessionCookie = null;
				appContext.userSession.sessionToken = null;
				return null;
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(Object result) {
				try {
					if (!isAdded())
						return;

				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}
	}

	/**
	 * Card of forum-wide links, built the same way as AccountCard on each completed load.
	 */
	public final class ForumCard extends a_2 {

		private List<c> items;

		public ForumCard(Context context) {
			super(context);
		}

		/**
		 * Sets only the forum title; avatarUrl is left unset, so ForumCardHeader hides its icon.
		 */
		@Override
		protected i a() {
			ForumCardHeader header = new ForumCardHeader(m());
			header.a(getString(R.string.forum));
			return header;
		}

		@Override
		protected void b() {
			a(false);
		}

		/**
		 * People comes first when config is loaded, the account isn't restricted, and either
		 * allowGuestPeople is exactly "1" or the user is signed in. Statistics is added in every
		 * case. Example: a guest where allowGuestPeople is "0" sees only Statistics.
		 */
		@Override
		protected List<c> c() {
			// Init
			items = new ArrayList<c>();

			// People
			if (account.config != null
					&& !account.isRestricted()
					&& ((account.config.allowGuestPeople != null
							&& account.config.allowGuestPeople
									.equals("1")) || account.isSignedIn())) {
				ForumCardItem row = new ForumCardItem(this);
				row.label = getString(R.string.people);
				row.action = "PEOPLE";
				row.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(row);
			}

			// Statistics
			ForumCardItem row = new ForumCardItem(this);
			row.label = getString(R.string.statistics);
			row.action = "STATISTICS";
			row.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(row);

			return items;
		}

		/**
		 * Same binding and tint as AccountCard rows; the cast holds for rows built by c().
		 */
		@Override
		public View a(c item, View view) {
			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view
					.findViewById(android.support.v4.R.id.icon);

			ForumCardItem forumCardItem = (ForumCardItem) item;

			label.setText(forumCardItem.label);
			value.setText(forumCardItem.value);
			icon.setImageResource(forumCardItem.iconRes);

			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		/**
		 * Row layout follows the same DARK check as onCreateView.
		 */
		@Override
		public int d() {
			if (appContext.metadata.theme.PrimaryBgColor.equals("DARK"))
				return R.layout.forum_account_cardwithlist_item_dark;

			return R.layout.forum_account_cardwithlist_item_light;
		}

		public final class ForumCardHeader extends i {

			public String avatarUrl;

			public ForumCardHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void a(View view) {

				if (view == null)
					return;

				SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);

				if (imageView != null) {
					// Unlike AccountCardHeader there is no default avatar: an empty URL hides the
					// icon view.
					if (TextUtils.isEmpty(avatarUrl)) {
						imageView.setVisibility(View.GONE);
					} else {
						try {
							imageView.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
									.setOldController(imageView.getController()).build());
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}
				}

				TextView viewTitle = (TextView) view
						.findViewById(R.id.card_header_title);

				if (viewTitle != null) {
					viewTitle.setText(A);
					if (appContext.metadata.theme.PrimaryBgColor.equals("DARK"))
						viewTitle.setTextColor(appContext.getResources()
								.getColor(R.color.theme_dark_title));
					else
						viewTitle.setTextColor(appContext.getResources()
								.getColor(R.color.theme_light_title));
				}
			}
		}

		/**
		 * Its click listener handles STATISTICS and PEOPLE, starting the matching activity with
		 * the module id; other actions do nothing.
		 */
		public final class ForumCardItem extends a_3 {

			public String label;
			public String value;
			public int iconRes;
			public String action;

			public ForumCardItem(b_2 parentCard) {
				super(parentCard);

				a(new d() {
					@Override
					public void a(c listObject) {
						ForumCardItem item = (ForumCardItem) listObject;

						if (item.action.equals("STATISTICS")) {
							Intent intent = new Intent(appContext,
									ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext,
									ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
					}
				});
			}
		}
	}

}
