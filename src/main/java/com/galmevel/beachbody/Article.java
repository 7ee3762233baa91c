/*
 * Shows one level of a browsable list and opens whatever row is tapped. onCreate reads the intent
 * extras, styles the screen from stored preferences and cached images, then starts
 * DownloadInternetContent. Its background populateList fetches rows from UIController, turns their
 * image bytes into bitmaps and stores them in completeList. onPostExecute copies completeList into
 * list and binds an ArticleAdapter, and the search watcher later refilters completeList into list
 * and rebinds. onListItemClick indexes into list, so a tap opens the filtered row on screen: an
 * article page, a nested Article for an issue, or an Issues screen for a mag_id row.
 */
package com.galmevel.beachbody;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.utils.ActivityConstants;
import com.org.utils.Configurations;
import com.org.utils.ImageDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Article extends ListActivity {

	/**
	 * Rows currently shown and tapped. They are replaced when loading finishes and cleared and
	 * refilled on each search keystroke, so onListItemClick positions refer to this list.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Static application context set in onCreate; it is passed to every adapter built here and to
	 * the intents built in onListItemClick.
	 */
	public static Context context;
	ListView subscriptionListView;
	ArticleAdapter adapter;
	String IssueID;
	String enbale_favorite;
	private ImageView homeImageView;
	TextView noContentTextView;
	boolean serchButtonClicked = false;
	EditText searchEditText;
	private UIController uiController;
	/**
	 * Unfiltered rows holding decoded images. Search always filters from here, so clearing the
	 * search box brings back every row.
	 */
	ArrayList<HashMap<String, Object>> completeList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Set only when ParentDir is Favorites; it makes populateList read the favorites store instead
	 * of the issue's articles.
	 */
	private boolean isFavorite;
	private TextView titleTextView;
	View rootContainer;
	RelativeLayout actionBarPanel;

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen as the current one in the shared DataCacher each time it comes back
		// to the foreground.
		DataCacher.getDefaultInstance().currentScreen = Article.class;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception during setup is only printed; the activity stays open with whatever was
		// set up before it.
		try {
			setContentView(R.layout.article_list);

			Bundle extras = getIntent().getExtras();
			// The launching intent must carry extras. Issue_ID and Enable_Favorite are passed on
			// to GetArticlesMapList, and ParentDir becomes the title.
			IssueID = extras.getString("Issue_ID");
			String directory = extras.getString("ParentDir");
			enbale_favorite = extras.getString("Enable_Favorite");

			// A Favorites directory hands off to FavoritesScreen and finishes this activity, but
			// finish() does not return, so the rest of onCreate still runs.
			if ("Favorites".equals(directory)) {
				this.isFavorite = true;

				Intent favoritesIntent = new Intent(this, FavoritesScreen.class);
				startActivity(favoritesIntent);
				finish();
			}

			rootContainer = findViewById(R.id.rootContainer);

			SharedPreferences settings = getSharedPreferences("appprefs", Context.MODE_PRIVATE);

			// A cached background image takes priority over a stored color. -11 is the default
			// given to getInt and marks a color that was never saved; the same check guards the
			// top bar and title colors below.
			if (DataCacher.getDefaultInstance().icon_view_background_image != null) {
				rootContainer
						.setBackgroundDrawable(new BitmapDrawable(ImageDecoder
								.convertBinaryToImage(DataCacher
										.getDefaultInstance().icon_view_background_image)));
			} else {
				int background_color = settings.getInt("background_color",
						-11);
				if (background_color != -11) {

					rootContainer.setBackgroundColor(background_color);
				}
			}

			noContentTextView = (TextView) findViewById(R.id.noContentTextView);
			actionBarPanel = (RelativeLayout) findViewById(R.id.actionBarPanel);
			int topBarColor = settings
					.getInt("top_bar_color", -11);
			if (topBarColor != -11) {

				actionBarPanel.setBackgroundColor(topBarColor);
			}

			homeImageView = (ImageView) findViewById(R.id.homeImageView);
			homeImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent homeIntent = new Intent(Article.this, Home.class);
					startActivity(homeIntent);
				}
			});
			// Returning false leaves the event unconsumed, so the click listener above still
			// receives the tap.
			homeImageView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The icon is highlighted while pressed and restored once the touch ends.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						homeImageView.setImageResource(R.drawable.home_icon_enabled);
					} else if ((event.getAction() == MotionEvent.ACTION_CANCEL)
							|| (event.getAction() == MotionEvent.ACTION_OUTSIDE)
							|| (event.getAction() == MotionEvent.ACTION_UP))
						homeImageView.setImageResource(R.drawable.home_icon_original);
					return false;
				}
			});

			titleTextView = (TextView) findViewById(R.id.titleTextView);

			int top_bar_font_color = settings.getInt("top_bar_font_color",
					-11);
			if (top_bar_font_color != -11) {

				titleTextView.setTextColor(top_bar_font_color);
			}

			titleTextView.setText(directory);

			context = getApplicationContext();
			subscriptionListView = getListView();
			searchEditText = (EditText) findViewById(R.id.EditText01);
			if (Configurations.SEARCH_ARTICLES_ENABLED) {
				searchEditText.setVisibility(View.VISIBLE);
			} else {
				searchEditText.setVisibility(View.GONE);
			}

			uiController = UIController.getInstance();
			// Loading starts on a background thread. Until it finishes, completeList is empty, so
			// typing a search only shows the empty-content text.
			new DownloadInternetContent().execute();

			searchEditText.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					int textlength = searchEditText.getText().length();
					System.out.println("----" + textlength + "---------"
							+ searchEditText.getText());

					// The filter is rebuilt from scratch on every keystroke. Each completeList row
					// is kept if the lowercased query occurs in name, description, name_2 or
					// description_2, tested in that order, so a row is added at most once. For
					// example, "Run" matches a row named "Morning run", and an empty query matches
					// every row.
					list.clear();

					Iterator itr = completeList.iterator();

					// keep the items whose name or description contains the search text
					while (itr.hasNext()) {
						HashMap item = (HashMap) itr.next();

						if (item
								.get("name")
								.toString()
								.toLowerCase()
								.contains(
										searchEditText.getText().toString()
												.toLowerCase())) {

							list.add(item);
						} else if (item.containsKey("description")
								&& item.get("description").toString()
										.toLowerCase()
										.contains(searchEditText.getText()
												.toString().toLowerCase())) {

							list.add(item);
						} else if (item.containsKey("name_2")
								&& item.get("name_2").toString().toLowerCase()
										.contains(searchEditText.getText()
												.toString().toLowerCase())) {

							list.add(item);
						} else if (item.containsKey("description_2")
								&& item.get("description_2").toString()
										.toLowerCase()
										.contains(searchEditText.getText()
												.toString().toLowerCase())) {

							list.add(item);
						}
					}

					// A new adapter is built over the refilled list, so its letter index is
					// recomputed for the filtered rows only.
					adapter = new ArticleAdapter(titleTextView.getText()
							.toString(), list, context, false);
					subscriptionListView.setAdapter(adapter);

					// An empty result hides the list and shows the no-content text instead.
					if (list.size() == 0) {
						subscriptionListView.setVisibility(View.GONE);
						noContentTextView.setVisibility(View.VISIBLE);
					} else {
						subscriptionListView.setVisibility(View.VISIBLE);
						noContentTextView.setVisibility(View.GONE);
					}

				}

			});

		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		UIController uiControllerObj = UIController.getInstance();
		// position refers to the filtered list, which matches the rows the adapter is displaying.
		HashMap<String, Object> selectedItem = list
				.get(position);

		// Keys are stored lowercased. An article_id is checked first, then issue_id, then mag_id.
		// A row with none of them has nothing to open.
		if (selectedItem.containsKey("Article_ID".toLowerCase())) {

			// Optional row values are forwarded only when their key exists. menu_type is forwarded
			// only in this article branch, and the tap is also logged with the device id.
			Intent webIntent = new Intent(context, WebContentArticle.class);
			webIntent.putExtra("Article_ID", selectedItem.get(
					"Article_ID".toLowerCase()).toString());
			webIntent.putExtra("ParentDir", selectedItem.get("name").toString());
			if (selectedItem.containsKey("enable_favorite")) {

				webIntent.putExtra("Enable_Favorite",
						selectedItem.get("enable_favorite").toString());
			}
			
			if (selectedItem.containsKey("background")) {
				webIntent.putExtra("background",selectedItem.get("background").toString());
			}
			
			if (selectedItem.containsKey("menu_type")) {

				webIntent.putExtra("menu_type",selectedItem.get("menu_type").toString());
			}
			
			if (selectedItem.containsKey("text_color")) {
				webIntent.putExtra("text_color",selectedItem.get("text_color").toString());
			}
			
			// Log Request
			uiControllerObj.LogRequestAsync(ActivityConstants
					.getDEVICE_ID(getApplicationContext()), selectedItem.get(
					"Article_ID".toLowerCase()).toString());
			// End Log Request

			startActivity(webIntent);

		} else if (selectedItem.containsKey("Issue_ID".toLowerCase())) {

			String issueID = selectedItem.get("Issue_ID".toLowerCase())
					.toString();
			// An issue row reopens this same activity with that Issue_ID, so the list nests one
			// level deeper and the row's name becomes the new title.
			Intent issueIntent = new Intent(context, Article.class);
			issueIntent.putExtra("Issue_ID", issueID);
			issueIntent.putExtra("ParentDir", selectedItem.get("name")
					.toString());
			if (selectedItem.containsKey("enable_favorite")) {

				issueIntent.putExtra("Enable_Favorite",
						selectedItem.get("enable_favorite").toString());
			}
			
			if (selectedItem.containsKey("background")) {
				issueIntent.putExtra("background",selectedItem.get("background").toString());
			}
			
			if (selectedItem.containsKey("text_color")) {
				issueIntent.putExtra("text_color",selectedItem.get("text_color").toString());
			}
			
			startActivity(issueIntent);

		} else if (selectedItem.containsKey("mag_id")) {
			// open the Issues activity for the selected magazine

			String selectMag_ID = selectedItem.get("mag_id").toString();
			// A magazine row opens Issues, passing its id under the MAG_ID extra.
			Intent i = new Intent(context, Issues.class);
			i.putExtra("ParentDir", selectedItem.get("name").toString());
			i.putExtra("MAG_ID", selectMag_ID);

			if (selectedItem.containsKey("enable_favorite")) {

				i.putExtra("Enable_Favorite",
						selectedItem.get("enable_favorite").toString());
			}
			
			if (selectedItem.containsKey("background")) {
				i.putExtra("background",selectedItem.get("background").toString());
			}
			
			if (selectedItem.containsKey("text_color")) {
				i.putExtra("text_color",selectedItem.get("text_color").toString());
			}
			
			startActivity(i);
		} else if (selectedItem.get("article_id") != null) {

			Intent intent = new Intent(context, WebContentArticle.class);

			String selectedArticleID = selectedItem.get("article_id")
					.toString();
			intent.putExtra("Article_ID", selectedArticleID);

			// Log Request
			uiControllerObj.LogRequestAsync(ActivityConstants
					.getDEVICE_ID(getApplicationContext()), selectedArticleID);
			// End Log Request

			intent.putExtra("ParentDir", selectedItem.get("name").toString());
			if (selectedItem.containsKey("enable_favorite")) {

				intent.putExtra("Enable_Favorite",
						selectedItem.get("enable_favorite").toString());
			}
			
			if (selectedItem.containsKey("background")) {
				intent.putExtra("background",selectedItem.get("background").toString());
			}
			
			if (selectedItem.containsKey("text_color")) {
				intent.putExtra("text_color",selectedItem.get("text_color").toString());
			}
			startActivity(intent);

		}

	}

	/**
	 * Runs on the AsyncTask's background thread. Rows come from the favorites store or from
	 * GetArticlesMapList for this IssueID. Each row's image bytes are replaced in place by a
	 * decoded Bitmap, or by null when they are missing or empty, which the adapter shows as no
	 * icon. A row whose decoding throws is logged and left out. A null or empty result returns
	 * false and leaves completeList unchanged.
	 */
	private boolean populateList() {
		boolean listPopulated;
		ArrayList<HashMap<String, Object>> rows;

		if (isFavorite) {
			rows = uiController.GetFavoritesMapList(context);
		} else {
			rows = uiController.GetArticlesMapList(context,
					Configurations.PRODUCT_ID,
					ActivityConstants.getDEVICE_ID(getApplicationContext()),
					IssueID, enbale_favorite, null, null);
		}

		if (rows != null && rows.size() > 0) {
			ArrayList<HashMap<String, Object>> tempList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < rows.size(); i++) {
				try {

					HashMap<String, Object> selectedItem = rows.get(i);
					byte[] barray = (byte[]) selectedItem.get("image");
					if (barray != null && barray.length > 0) {
						Bitmap converted = ImageDecoder.convertBinaryToImage(barray);
						selectedItem.put("image", converted);
						tempList.add(selectedItem);
					} else {
						selectedItem.put("image", null);
						tempList.add(selectedItem);
					}
				} catch (Exception ex) {
					System.out.println(ex.getLocalizedMessage());
				}
			}

			// Both lists are rebuilt after decoding. Search then filters the decoded rows, not the
			// raw byte arrays. completeList is filled in a local and replaced in one step, and list
			// is replaced from it in onPostExecute, so the search watcher on the UI thread never
			// clears or iterates a list this thread is still filling.

			// Initially fill the complete list
			ArrayList<HashMap<String, Object>> all = new ArrayList<HashMap<String, Object>>();

			Iterator itr = tempList.iterator();

			while (itr.hasNext()) {
				HashMap item = (HashMap) itr.next();
				all.add(item);
			}
			completeList = all;

			listPopulated = true;
		} else {
			listPopulated = false;
		}

		return listPopulated;
	}

	/**
	 * Fetching and decoding happen off the UI thread; the adapter and views are touched only in
	 * onPostExecute, which runs on the UI thread.
	 */
	class DownloadInternetContent extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			return populateList();
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// On false, list keeps its previous content (empty on first load), and the visibility
			// check below then shows the empty-content text.
			if (result) {

				// list is a copy, so clearing it during search never empties completeList.
				list = new ArrayList<HashMap<String, Object>>(completeList);
				adapter = new ArticleAdapter(titleTextView.getText()
						.toString(), list, context, false);
				subscriptionListView.setAdapter(adapter);

                if(Configurations.SEARCH_ARTICLES_ENABLED){
                    searchEditText.setVisibility(View.VISIBLE);
                }else{
                    searchEditText.setVisibility(View.GONE);
                }
			}

			if (list.size() == 0) {
				subscriptionListView.setVisibility(View.GONE);
				noContentTextView.setVisibility(View.VISIBLE);
			} else {
				subscriptionListView.setVisibility(View.VISIBLE);
				noContentTextView.setVisibility(View.GONE);
			}
		}
	}

}
