/*
 * Shows a forum's statistics on a single card. The task's background step loads the forum
 * configuration if needed and then requests statistics. Back on the UI thread, each non-null
 * counter becomes a formatted label/value item, and the items are handed to a StatisticsCard that
 * builds one row per item. The fragment's lifecycle methods start the task, and it can be started
 * again by the refresh menu or an activity result. The progress bar is shown before loading and
 * faded out afterwards, whatever the result.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.UserSession;
import com.wellaren.entity.StatisticItem;
import com.wellaren.entity.forum.Account;
import com.wellaren.entity.forum.ForumStatistics;
import com.wellaren.util.AsyncLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fixed.sure.bets.R;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment  {
	protected ApplicationContext appContext;
	private TextView emptyView;
	/**
	 * Read from the fragment arguments in onActivityCreated and passed to every session call the
	 * load task makes.
	 */
	protected long moduleId;
	/**
	 * The account for moduleId; its config field decides whether the background step must load the
	 * configuration first.
	 */
	private Account module;
	private CardViewNative statsCard;
	/**
	 * Holds the most recent load task, so the refresh action can tell whether a load is still
	 * running.
	 */
	private StatisticsLoadTask statsTask;

	/**
	 * Hides the progress bar only once the fade-out has ended, so the bar fades out instead of
	 * vanishing at once.
	 */
	final class HideProgressListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public HideProgressListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}

	public final class StatisticsCard extends a_2 {
		List<StatisticItem> items;
		private List<c> rows;

		public final class StatisticsCardHeader extends it.gmariotti.cardslib.library.a.i {
			public String iconUrl;

			public StatisticsCardHeader(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			/**
			 * A null or empty iconUrl hides the icon view. Otherwise Fresco loads it and reuses
			 * the view's old controller. A failure while building the request, such as a URI that
			 * cannot be parsed, is logged and leaves the header drawn without the icon.
			 */
			public void a(View view) {
				if (view != null) {
					SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (imageView != null) {
						if (TextUtils.isEmpty(this.iconUrl)) {
							imageView.setVisibility(View.GONE);
						} else {
							try {
								imageView.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.iconUrl)).build())
										.setOldController(imageView.getController()).build());
							} catch (Exception e) {
								ErrorLogger.log(e);
							}
						}
					}
					TextView titleView = (TextView) view.findViewById(R.id.card_header_title);
					if (titleView != null) {
						titleView.setText(A);
						// The theme string must be exactly "DARK" for the dark title colour; any
						// other value, including other casing, gets the light colour.
						if (appContext.metadata.theme.PrimaryBgColor.equals("DARK")) {
							titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}

		public StatisticsCard(Context context) {
			super(context);
		}

		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			StatisticsCardHeader header = new StatisticsCardHeader(m());
			header.a(getString(R.string.statistics));
			return header;
		}

		@Override
		public int d() {
			// The row layout follows the same "DARK" check as the fragment's own layout, so the
			// rows match the screen's background.
			if (appContext.metadata.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			}
			return R.layout.forum_statistics_cardwithlist_item_light;
		}

		@Override
		protected void b() {
			a(false);
		}

		@Override
		protected List<c> c() {
			rows = new ArrayList<c>();

			for (StatisticItem item : items) {
				StatisticsRow row = new StatisticsRow(this);
				row.label = item.label;
				row.value = item.value;
				row.iconRes = R.drawable.ic_view_list_grey600_18dp;
				rows.add(row);
			}

			return rows;
		}

		@Override
		public View a(c cardRow, View convertView)
		{
			TextView rowLabel = (TextView) convertView.findViewById(R.id.row_label);
			TextView rowValue = (TextView) convertView.findViewById(R.id.row_value);
			ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);

			rowLabel.setText(((StatisticsRow) cardRow).label);
			// Long values are shortened to fit the row
			if(((StatisticsRow) cardRow).value.length() > 20) {
				rowValue.setText(((StatisticsRow) cardRow).value.substring(0, 19)+"...");
			} else {
				rowValue.setText(((StatisticsRow) cardRow).value);
			}
			iconView.setImageResource(((StatisticsRow) cardRow).iconRes);
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;
		}

		public final class StatisticsRow extends a_3 {
			public int iconRes;
			public String label;
			public String value;

			public StatisticsRow(it.gmariotti.cardslib.library.a.b_2 parentCard) {
				super(parentCard);
				// The callback registered here shows the row's full value in a long toast, which
				// is the only way to read a value cut short in the row.
				a (new d()
				{
					@Override
					public void a(c cardRow)
					{
						Toast.makeText(appContext, ((StatisticsRow) cardRow).value, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

	}

	private final class StatisticsLoadTask extends AsyncLoader {

		@Override
		protected final void onPostExecute(Object obj) {
			UserSession.ApiResult<ForumStatistics> result = (UserSession.ApiResult<ForumStatistics>) obj;
			// The result may arrive after the fragment has been detached; all view and resource
			// access is skipped then, because getString and getActivity need an attached fragment.
			if (isAdded()) {
				if (result != null && result.success && result.data != null) {
					List<StatisticItem> items = new ArrayList<StatisticItem>();
					// With the default pattern and locale, a count of 12345 is formatted with
					// grouping, for example "12,345" in an English locale.
					DecimalFormat dfStat = new DecimalFormat();

					// Each counter is optional. A missing one is left out rather than shown as
					// zero, so the card can have from zero to six rows, always in this order.
					if (result.data.totalThreads != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.total_threads);
						item.value = dfStat.format(result.data.totalThreads);
						items.add(item);
					}
					if (result.data.totalPosts != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.total_posts);
						item.value = dfStat.format(result.data.totalPosts);
						items.add(item);
					}
					if (result.data.totalMembers != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.total_members);
						item.value = dfStat.format(result.data.totalMembers);
						items.add(item);
					}
					if (result.data.activeMembers != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.active_members);
						item.value = dfStat.format(result.data.activeMembers);
						items.add(item);
					}
					if (result.data.totalOnline != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.total_online);
						item.value = dfStat.format(result.data.totalOnline);
						items.add(item);
					}
					if (result.data.guestOnline != null) {
						StatisticItem item = new StatisticItem();
						item.label = getString(R.string.guest_online);
						item.value = dfStat.format(result.data.guestOnline);
						items.add(item);
					}

					// A successful response where every counter is null is shown the same as a
					// failure: the card is hidden and the empty text is shown.
					if (items.size() > 0) {
						StatisticsCard card = new StatisticsCard(appContext);
						card.items = items;
						card.A();

						// The first load attaches the card to the view. Later loads from refresh
						// or an activity result pass the new card to the existing view instead.
						if (statsCard.getCard() == null) {
							statsCard.setCard(card);
						} else {
							statsCard.a(card);
						}

						statsCard.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					} else {
						statsCard.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}

				} else {
					statsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					// A failure with no message, including the null that loadStatistics returns
					// after an exception, shows the empty view with no toast.
					if (result != null && result.message != null && result.message.length() > 0) {
						Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
					}
				}

				// The fade-out runs after success and failure alike. Errors here are logged so the
				// result already shown stays on screen.
				try {
					if (getView() != null) {
						ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
						Animation hide = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						hide.setAnimationListener(new HideProgressListener(progressBar));
						progressBar.startAnimation(hide);
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			try {
				// The view can already be gone when the task starts; the resulting exception is
				// logged rather than stopping the load.
				getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}

		@Override
		protected final void onCancelled() {
		}

		@Override
		protected final Object doInBackground() {
			return loadStatistics();
		}

		private UserSession.ApiResult<ForumStatistics> loadStatistics() {
			try {
				// The forum configuration has to be loaded before statistics can be requested
				if (module.config == null) {
					appContext.userSession.loadConfig(moduleId);
				}
				return appContext.userSession.getStatistics(moduleId);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			return null;
		}
	}

	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// The fragment must be created with arguments holding this key; the default of 0 from a
		// missing key would then be used as the forum id.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		module = appContext.userSession.getAccount(moduleId);
		// The views are looked up through the activity rather than the fragment's root. Both stay
		// hidden until the first load decides which one to show.
		statsCard = (CardViewNative) this.getActivity().findViewById(R.id.card_statistics_stats);
		statsCard.setVisibility(View.GONE);
		emptyView = (TextView) this.getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
		(this.statsTask = new StatisticsLoadTask()).execute();
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 triggers a reload; other results are passed to the superclass
		// only.
		if (requestCode == 111) {
			(this.statsTask = new StatisticsLoadTask()).execute();
		}
	}

	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setHasOptionsMenu(true);
		// appContext must be set here, because onCreateView reads the theme from it before
		// onActivityCreated runs.
		appContext = (ApplicationContext) this.getActivity().getApplicationContext();
	}

	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
	{
		super.onCreateOptionsMenu(menu, menuinflater);
		menuinflater.inflate(R.menu.forum_statistics_option_menu, menu);
		try
		{
			MenuItem menuitem = menu.findItem(R.id.menu_refresh);
			// Pick the icon that contrasts with the action bar background
			if (ColorUtils.getContrastColor(Color
					.parseColor(appContext.metadata.theme.ActionBarBgColor)) != Color.WHITE) {
				menuitem.setIcon(R.drawable.ic_refresh_black_24dp);
			} else {
				menuitem.setIcon(R.drawable.ic_refresh_white_24dp);
			}

		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
		if (this.appContext.metadata.theme.PrimaryBgColor.equals("DARK")) {
			// The layout is inflated without a parent, so the container's layout parameters are
			// not applied to the root view.
			return layoutinflater.inflate(R.layout.forum_statistics_dark, null);
		} else {
			return layoutinflater.inflate(R.layout.forum_statistics_light, null);
		}
	}

	public final boolean onOptionsItemSelected(MenuItem menuitem)
	{
		if (menuitem.getItemId() == R.id.menu_refresh) {
			// A new load starts only when no task exists or the last one has finished, so repeated
			// taps do not run loads side by side.
			if (statsTask == null || statsTask.status == AsyncLoader.Status.FINISHED) {
				(statsTask = new StatisticsLoadTask()).execute();
			}
		}
		// The superclass result is returned even for the refresh item.
		return super.onOptionsItemSelected(menuitem);
	}
}
