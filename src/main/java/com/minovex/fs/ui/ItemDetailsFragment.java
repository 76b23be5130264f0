/*
 * Shows one item's details, loaded by ItemDetailsLoader from itemUrl, and offers adding to or
 * removing from favorites and sharing from the options menu. restoreState reads itemUrl and the
 * favorite flag from saved state or the arguments, and onCreateNewLoader uses that URL.
 * showDetails fills the activity's views, replaces itemUrl with the loaded URL and asks DBService
 * for the favorite flag. The flag decides which of the add and remove entries is visible, and each
 * change to it invalidates the options menu so onPrepareOptionsMenu applies it again.
 */
package com.minovex.fs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.minovex.fs.R;
import com.minovex.fs.data.ItemDetailsLoader;
import com.minovex.fs.entities.ItemDetails;
import com.minovex.fs.services.DBService;
import com.minovex.video.entities.AsyncTaskResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ItemDetailsFragment extends BaseDetailsFragment<ItemDetails> {
	/**
	 * Starts from the arguments or saved state, is replaced by the loaded item's URL, and is the
	 * text sent when sharing.
	 */
	private String itemUrl;

	/**
	 * Null until showDetails runs, and while it is null the favorite and share actions do nothing.
	 */
	private ItemDetails details;

	/**
	 * Saved with the instance so the menu is right after recreation; showDetails later reads it
	 * again from the database.
	 */
	boolean isFavorite = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.video_details, container, false);

		mDetailsContainer = root.findViewById(R.id.detailsContainer);
		mProgressContainer = root.findViewById(R.id.progressContainer);

		mDetailsShown = true;
		// Details show right away only when an earlier showDetails on this instance left data, for
		// example when the view is recreated.
		setDetailsShown(details != null);

		return root;
	}

	@Override
	protected void onUIInitialized() {
		super.onUIInitialized();
	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			com.actionbarsherlock.view.MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getSherlockActivity().getSupportMenuInflater().inflate(R.menu.itemdetails_menu, menu);

		checkFavoriteStatus(menu);
	}

	@Override
	public void onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		super.onPrepareOptionsMenu(menu);
		checkFavoriteStatus(menu);
	}
	
	private void checkFavoriteStatus(com.actionbarsherlock.view.Menu menu){
		com.actionbarsherlock.view.MenuItem menu_addToFavs = menu.findItem(R.id.menu_addToFavs);
		com.actionbarsherlock.view.MenuItem menu_removeFromFavs = menu.findItem(R.id.menu_removeFromFavs);
		
		// Exactly one of the two entries is visible at any time.
		menu_addToFavs.setVisible(!isFavorite);
		menu_removeFromFavs.setVisible(isFavorite);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The flag is flipped locally after the DBService write, without a new query, and the menu
		// is invalidated so the entries swap.
		if (item.getItemId() == R.id.menu_addToFavs && details != null) {
			DBService dbService = new DBService(getSherlockActivity());
			dbService.addToFavirites(details.toItem());
			isFavorite = true;
			
			getSherlockActivity().invalidateOptionsMenu();
		} else if (item.getItemId() == R.id.menu_removeFromFavs && details != null) {
			DBService dbService = new DBService(getSherlockActivity());
			dbService.removeFromFavorites(details.toItem());
			isFavorite = false;
			
			getSherlockActivity().invalidateOptionsMenu();
		} else if (item.getItemId() == R.id.menu_share && details != null) {
			Intent i = new Intent(Intent.ACTION_SEND);
			// The share text is sent with the item name as subject and itemUrl as body, through a
			// chooser titled with the share label.
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, details.getName());
			i.putExtra(Intent.EXTRA_TEXT, itemUrl);
			startActivity(Intent.createChooser(i, getString(R.string.menu_share)));
		}
		// Every branch falls through to super, so its result is returned even when an action above
		// ran.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved even when null, so a later restore reads null for the URL.
		outState.putString("itemUrl", itemUrl);
		outState.putBoolean("favorite", isFavorite);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		Bundle args = (savedInstanceState != null) ? savedInstanceState : getArguments();
		if (args != null) {
			itemUrl = args.getString("itemUrl");
			// A missing "favorite" key, as on first open from the arguments, means false until
			// showDetails corrects it.
			isFavorite = args.getBoolean("favorite", false);
		}
	}

	@Override
	public Loader<AsyncTaskResult<ItemDetails>> onCreateNewLoader() {
		return new ItemDetailsLoader(getActivity(), itemUrl);
	}

	@Override
	public void showDetails(ItemDetails details) {
		super.showDetails(details);
		this.details = details;
		// From here on, saving and sharing use the URL reported by the loaded details.
		this.itemUrl = details.getUrl();
		getSherlockActivity().getSupportActionBar().setTitle(details.getName());

		// Views are looked up through the activity, not this fragment's root, so the ids must
		// resolve in the activity's current view hierarchy.
		TextView details_name = (TextView) getSherlockActivity().findViewById(R.id.details_name);
		details_name.setText(details.getName());

		TextView details_description = (TextView) getSherlockActivity().findViewById(R.id.details_description);
		details_description.setText(details.getDescription());

		ImageView picture = (ImageView) getSherlockActivity().findViewById(R.id.thumbnail);
		String url = details.getPosterUrl();
		// The image is only requested for a non-empty URL and is cached in memory and on disk;
		// otherwise the thumbnail is left unchanged.
		if (url != null && url.length() > 0) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
			ImageLoader.getInstance().displayImage(url, picture, options);
		}

		TextView details_category = (TextView) getSherlockActivity().findViewById(R.id.details_category);
		details_category.setText(details.getSubcategory());

		TextView details_country = (TextView) getSherlockActivity().findViewById(R.id.details_country);
		details_country.setText(TextUtils.join(", ", details.getCountry()));

		TextView details_genre_caption = (TextView) getSherlockActivity().findViewById(R.id.details_genre_caption);
		TextView details_genre = (TextView) getSherlockActivity().findViewById(R.id.details_genre);
		
		View performerRow = getSherlockActivity().findViewById(R.id.performerRow);
		// Either list keeps the row visible, because the row shows participants for sport items
		// and performers for all others.
		performerRow.setVisibility((details.getParticipant().size() > 0 || details.getPerformer().size() > 0) ? View.VISIBLE : View.GONE);
		TextView details_performer = (TextView) getSherlockActivity().findViewById(R.id.details_performer);
		TextView details_performer_caption = (TextView) getSherlockActivity().findViewById(R.id.details_performer_caption);
		
		// A non-empty sport type list switches the genre row to "type" and the performer row to
		// participants. An empty or null list keeps genre and performer.
		if (details.getSportType() != null && details.getSportType().size() > 0){
			details_genre_caption.setText(R.string.caption_type);
			details_genre.setText(TextUtils.join(", ", details.getSportType()));
			
			details_performer.setText(TextUtils.join(", ", details.getParticipant()));
			details_performer_caption.setText(R.string.caption_participants);
		}
		else {
			details_genre_caption.setText(R.string.caption_genre);
			details_genre.setText(TextUtils.join(", ", details.getGenre()));
			
			details_performer.setText(TextUtils.join(", ", details.getPerformer()));
			details_performer_caption.setText(R.string.caption_performer);
		}

		TextView details_year = (TextView) getSherlockActivity().findViewById(R.id.details_year);
		
		View starringRow = getSherlockActivity().findViewById(R.id.starringRow);
		// Each of these rows is hidden when its list is empty.
		starringRow.setVisibility((details.getCast().size() > 0) ? View.VISIBLE : View.GONE);
		TextView details_starring = (TextView) getSherlockActivity().findViewById(R.id.details_starring);
		details_starring.setText(TextUtils.join(", ", details.getCast()));
		
		View directorRow = getSherlockActivity().findViewById(R.id.directorRow);
		directorRow.setVisibility((details.getDirector().size() > 0) ? View.VISIBLE : View.GONE);
		TextView details_director = (TextView) getSherlockActivity().findViewById(R.id.details_director);
		details_director.setText(TextUtils.join(", ", details.getDirector()));
		
		View leaderRow = getSherlockActivity().findViewById(R.id.leaderRow);
		leaderRow.setVisibility((details.getLeader().size() > 0) ? View.VISIBLE : View.GONE);
		TextView details_leader = (TextView) getSherlockActivity().findViewById(R.id.details_leader);
		details_leader.setText(TextUtils.join(", ", details.getLeader()));

		View statusRow = getSherlockActivity().findViewById(R.id.statusRow);
		TextView details_status = (TextView) getSherlockActivity().findViewById(R.id.details_status);
		// With a status, two or more years are formatted with show_years from the first and last
		// entries, e.g. [2010, 2013]. One year uses show_year. No years leaves the text unchanged.
		// Without a status, all years are joined, e.g. "2010, 2013".
		statusRow.setVisibility((details.getStatus() != null) ? View.VISIBLE : View.GONE);
		if (details.getStatus() != null) {
			details_status.setText(details.getStatus());
			if (details.getYear().size() > 1) {
				details_year.setText(String.format(getString(R.string.show_years), details.getYear().get(0), details
						.getYear().get(details.getYear().size() - 1)));
			} else if (details.getYear().size() == 1) {
				details_year.setText(String.format(getString(R.string.show_year), details.getYear().get(0)));
			}
		} else {
			details_year.setText(TextUtils.join(", ", details.getYear()));
		}

		// The favorite flag is read again from the database after every display, overriding the
		// restored value, and the menu is rebuilt to match.
		isFavorite = new DBService(getSherlockActivity()).isInFavorites(details.toItem());
		getSherlockActivity().invalidateOptionsMenu();
	}
}
