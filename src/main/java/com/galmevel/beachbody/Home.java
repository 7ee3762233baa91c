/*
 * Shows the app's subscription menu as pages in a ViewPager, unless a stored layout preference
 * sends the user to HomeB instead. A DownloadInternetContent task first waits for content
 * extraction and downloads to finish. populateList then fetches the subscription items off the UI
 * thread, turns their image bytes into bitmaps, and swaps in new list and completeList.
 * onPostExecute pushes list to the adapter through updateMenu and closes the shared static
 * progress dialog. The search box filters completeList into list, tapping an item opens a screen
 * chosen by its nav_type, the options menu starts a sync, full sync, QR scan or registration, and
 * a handler rotates the banner image the adapter hands over.
 */
package com.galmevel.beachbody;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.org.model.Config;
import com.org.restclient.RestClient;
import com.org.utils.ActivityConstants;
import com.org.utils.Configurations;
import com.org.utils.Constants;
import com.org.utils.ImageDecoder;
import com.org.utils.UtilFunctions;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements ScheduleListerner, but its onCompleted is empty, so being ScheduleService.listener
 * triggers nothing in this class.
 */
public class Home extends Activity implements ScheduleListerner {
	/**
	 * Set in onCreate to the application context and used to build the item, registration and scan
	 * intents; being static, it outlives this instance.
	 */
	public static Context context;
	ViewPager menuPager;
	MenusAdapter menuAdapter;
	RestClient client;
	Config config;
	EditText searchEditText;
	/**
	 * Items the pager shows: replaced wholesale by populateList, refilled by the search filter,
	 * and read by position in onItemClick, so it has to match what updateMenu last gave the
	 * adapter.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Unfiltered items from the last non-empty fetch; the search filter reads it and never changes
	 * it.
	 */
	ArrayList<HashMap<String, Object>> completeList = new ArrayList<HashMap<String, Object>>();
	/** Fetches that came back empty while nothing had loaded; populateList retries while under 3. */
	int emptyFetches = 0;
	boolean serchButtonClicked = false;

	private View rootContainer;

	/**
	 * Static so that updateMessage and every download task share one dialog; each show call
	 * replaces the reference, and onPostExecute dismisses whichever one is current.
	 */
	private static ProgressDialog progressDialog;
	private static String message;

	LinearLayout pageIndexTextView;
	/**
	 * Index of the banner to show next; mUpdateTimeTask wraps it to 0 once it passes the end of
	 * BannerList.
	 */
	int currentItem = 0;
	private Handler mHandler;
	private UIController uiController;
	ImageView bannerImageView;
	/**
	 * True from the moment a DownloadInternetContent is constructed until its onPostExecute, so
	 * onResume does not start a second download while one runs.
	 */
	private boolean isDownloading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			SharedPreferences settings = getSharedPreferences(
					"appprefs", Context.MODE_PRIVATE);

			// A stored HomePageLayout of "menu", in any case, hands the screen to HomeB with the
			// UpdateMenu extra passed on, then finishes; none of the setup below runs then.
			if (settings.contains("HomePageLayout")
					&& settings.getString("HomePageLayout", "").equalsIgnoreCase("menu")) {
				Intent homeIntent = new Intent(this, HomeB.class);
				homeIntent.putExtra("UpdateMenu", getIntent()
						.getBooleanExtra("UpdateMenu", false));
				startActivity(homeIntent);
				finish();
			} else {

				setContentView(R.layout.home_layout);
				rootContainer = findViewById(R.id.rootContainer);
				// A cached background image wins; otherwise -11, the default given to getInt,
				// stands for no stored colour and leaves the layout's own background.
				if (DataCacher.getDefaultInstance().icon_view_background_image != null) {
					rootContainer.setBackgroundDrawable(new BitmapDrawable(
							ImageDecoder.convertBinaryToImage(DataCacher
									.getDefaultInstance().icon_view_background_image)));
				} else {
					int background_color = settings.getInt("background_color", -11);
					if (background_color != -11) {
						rootContainer.setBackgroundColor(background_color);
					}
				}

				pageIndexTextView = (LinearLayout) findViewById(R.id.pageIndexTextView);

				context = this.getApplicationContext();

				client = RestClient.getInstance();

				menuPager = (ViewPager) findViewById(R.id.menuPager);

				mHandler = new Handler();
				// The adapter gets the list field at construction, but populateList later assigns
				// a new list, so what it shows comes from updateMenu.
				menuAdapter = new MenusAdapter(this,
						new MenusAdapter.MenuHandler() {

							@Override
							public void onItemClick(int position) {
								// mag_id, nav_type and name are read without containsKey checks,
								// so an item lacking any of them throws here on toString.
								HashMap<String, Object> selectedItem = list
										.get(position);
								String selectMag_ID = selectedItem.get("mag_id")
										.toString();

								UIController uiControllerObj = UIController
										.getInstance();

								String navType = selectedItem.get("nav_type")
										.toString();

								// Routes by nav_type: one_article opens a web article,
								// recent_issue opens the recent issue's articles, favorite in any
								// case opens saved favourites, and anything else lists the
								// magazine's issues. Optional keys become extras only when
								// present.
								if (navType.equals("one_article")) {
									String articleID = uiControllerObj
											.GetRecentIssueArticleIDByNavType(
													context, selectMag_ID,
													navType);
									Intent webIntent = new Intent(context,
											WebContentArticle.class);
									webIntent.putExtra("Article_ID", articleID);
									webIntent.putExtra("ParentDir",
											selectedItem.get("name").toString());

									if (selectedItem.containsKey("enable_favorite")) {
										webIntent.putExtra("Enable_Favorite",
												selectedItem.get(
														"enable_favorite")
														.toString());
									}

									if (selectedItem
											.containsKey("menu_type")) {
										webIntent.putExtra("menu_type",
												selectedItem.get(
														"menu_type")
														.toString());
									}

									if (selectedItem
											.containsKey("background")) {
										webIntent.putExtra("background",
												selectedItem
														.get("background")
														.toString());
									}

									if (selectedItem
											.containsKey("text_color")) {
										webIntent.putExtra("text_color",
												selectedItem.get(
														"text_color")
														.toString());
									}

									// Only this branch passes menu_type and logs the view, keyed
									// by device ID and article ID.
									uiControllerObj.LogRequestAsync(
											ActivityConstants
													.getDEVICE_ID(getApplicationContext()),
											articleID);

									startActivity(webIntent);
								} else if (navType.equals("recent_issue")) {
									String issueID = uiControllerObj
											.GetRecentIssueArticleIDByNavType(
													context, selectMag_ID,
													navType);
									Intent issueIntent = new Intent(context,
											Article.class);
									issueIntent.putExtra("Issue_ID", issueID);
									issueIntent.putExtra("ParentDir",
											selectedItem.get("name").toString());
									if (selectedItem
											.containsKey("enable_favorite")) {
										issueIntent.putExtra(
												"Enable_Favorite",
												selectedItem.get(
														"enable_favorite")
														.toString());
									}
									if (selectedItem
											.containsKey("background")) {
										issueIntent.putExtra("background",
												selectedItem.get(
														"background")
														.toString());
									}

									if (selectedItem
											.containsKey("text_color")) {
										issueIntent.putExtra("text_color",
												selectedItem.get(
														"text_color")
														.toString());
									}
									startActivity(issueIntent);
								} else if (navType.toLowerCase().equals(
										"favorite")) {
									// The favourite name travels through the appprefs store rather
									// than as an extra; commit writes it before Article starts.
									SharedPreferences settings = getSharedPreferences(
											"appprefs",
											Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = settings
											.edit();
									editor.putString("favorite_name",
											selectedItem.get("name").toString());
									editor.commit();
									Intent issueIntent = new Intent(context,
											Article.class);
									issueIntent.putExtra("ParentDir",
											"Favorites");
									startActivity(issueIntent);
								} else {
									Intent i = new Intent(
											context,
											Issues.class);

									if (selectedItem
											.containsKey("enable_favorite")) {
										i.putExtra(
												"Enable_Favorite",
												selectedItem.get(
														"enable_favorite")
														.toString());
									}

									if (selectedItem
											.containsKey("background")) {
										i.putExtra("background",
												selectedItem.get(
														"background")
														.toString());
									}

									if (selectedItem
											.containsKey("text_color")) {
										i.putExtra("text_color",
												selectedItem.get(
														"text_color")
														.toString());
									}

									i.putExtra("ParentDir", selectedItem.get(
											"name").toString());
									i.putExtra("MAG_ID", selectMag_ID);
									startActivity(i);
								}
							}

							@Override
							public void setBannerView(ImageView view) {
								// Each new banner view restarts the rotation: any pending run is
								// dropped and the first image appears after two seconds.
								bannerImageView = view;
								mHandler.removeCallbacks(mUpdateTimeTask);
								mHandler.postDelayed(mUpdateTimeTask, 2000);
							}

						}, list);
				menuPager.setAdapter(menuAdapter);
				menuPager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageScrollStateChanged(int arg0) {
							}

							@Override
							public void onPageScrolled(int arg0, float arg1,
									int arg2) {
							}

							@Override
							public void onPageSelected(int position) {
								int count = menuAdapter.getCount();
								updatePagerIndicator(position, count);

							}
						});
				searchEditText = (EditText) findViewById(R.id.EditText01);

				if (Configurations.SEARCH_SUBSCRIPTION_ENABLED) {
					searchEditText.setVisibility(View.VISIBLE);
				} else {
					searchEditText.setVisibility(View.GONE);
				}

				uiController = UIController.getInstance();

				boolean updateMenu = getIntent().getBooleanExtra("UpdateMenu",
						false);
				new DownloadInternetContent(updateMenu).execute("0");
				searchEditText.addTextChangedListener(new TextWatcher() {

					@Override
					public void afterTextChanged(Editable s) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Each keystroke rebuilds list from completeList with a case-insensitive
						// substring match on name, then description, name_2 and description_2. The
						// else-if chain adds an item once even when several fields match, and
						// empty text matches every item.
						int textlength = searchEditText.getText().length();
						System.out.println("----" + textlength + "---------"
								+ searchEditText.getText());
						list.clear();
						Iterator<HashMap<String, Object>> itr = completeList
								.iterator();
						while (itr.hasNext()) {
							HashMap<String, Object> item = itr.next();
							System.out
									.println("--Part Name--" + item.get("name"));
							if (item.get("name")
									.toString()
									.toLowerCase()
									.contains(
											searchEditText.getText().toString()
													.toLowerCase()))
								list.add(item);
							else if (item.containsKey("description")
									&& item.get("description")
											.toString()
											.toLowerCase()
											.contains(
													searchEditText.getText()
															.toString()
															.toLowerCase())) {
								list.add(item);
							} else if (item.containsKey("name_2")
									&& item.get("name_2")
											.toString()
											.toLowerCase()
											.contains(
													searchEditText.getText()
															.toString()
															.toLowerCase())) {
								list.add(item);
							} else if (item.containsKey("description_2")
									&& item.get("description_2")
											.toString()
											.toLowerCase()
											.contains(
													searchEditText.getText()
															.toString()
															.toLowerCase())) {
								list.add(item);
							}
						}

						// updateMenu also moves the page dots back to the first page.
						updateMenu();
					}
				});
			}
		} catch (Exception e) {
			// Any exception during setup is printed and swallowed, so the activity can stay open
			// with only part of its views wired.
			System.out.println(e.getLocalizedMessage());

		}
	}

	protected void updatePagerIndicator(int index, int count) {
		// Draws one 20 by 20 dot per page, with the active image at index; a count of 0 leaves the
		// row empty. Example: index 1, count 3 gives inactive, active, inactive.
		pageIndexTextView.removeAllViews();
		for (int i = 0; i < count; i++) {
			pageIndexTextView.addView(getPagerImage(index == i ? true
					: false));
		}
	}

	private ImageView getPagerImage(boolean active) {
		ImageView image = new ImageView(this);
		image.setLayoutParams(new Gallery.LayoutParams(20, 20));

		image.setScaleType(ImageView.ScaleType.FIT_XY);
		if (active) {
			image.setImageResource(R.drawable.cellshade_active);
		} else {
			image.setImageResource(R.drawable.cellshade);

		}

		return image;

	}

	@Override
	protected void onResume() {
		super.onResume();
		ScheduleService.listener = this;

		// getIntent keeps the launching intent, so a screen started with UpdateMenu refetches on
		// every resume once no download is running.
		boolean updateMenu = getIntent().getBooleanExtra("UpdateMenu", false);

		if (updateMenu && !isDownloading)
			new DownloadInternetContent(updateMenu).execute("0");
		DataCacher.getDefaultInstance().currentScreen = Home.class;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner rotation reposts itself and ScheduleService holds its listener statically:
		// both end with this screen. mHandler is unset when onCreate handed over to HomeB.
		if (mHandler != null)
			mHandler.removeCallbacks(mUpdateTimeTask);
		if (ScheduleService.listener == this)
			ScheduleService.listener = null;
	}

	public static void updateMessage(String value) {
		// Only a visible dialog and a non-null value change the text; message records the last
		// value applied.
		if (progressDialog != null && value != null
				&& progressDialog.isShowing()) {
			progressDialog.setMessage(value);
			message = value;
		}
	}

	// Menu Code goes here
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// IS_REGISTER picks the menu resource and also decides whether the register item is
		// handled in onOptionsItemSelected.
		if (ActivityConstants.IS_REGISTER) {
			inflater.inflate(R.menu.menu_register, menu);
		} else {
			inflater.inflate(R.menu.menu, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (ActivityConstants.IS_REGISTER) {
			switch (item.getItemId()) {
			case R.id.sync:
				sync();
				break;
			case R.id.syncall:
				syncAll();
				break;
			case R.id.qr:
				readQR();
				break;
			case R.id.register:
				moveToWeb();
				break;
			}
		} else {
			switch (item.getItemId()) {
			case R.id.sync:
				sync();
				break;
			case R.id.syncall:
				syncAll();
				break;
			case R.id.qr:
				readQR();
				break;
			}
		}

		return true;
	}

	private void moveToWeb() {

		SharedPreferences appSettings = getSharedPreferences(
				"appprefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = appSettings.edit();
		// Clears the stored registration flag before opening the registration page in
		// WebContentArticle.
		editor.putBoolean("hasRegistered", false);
		editor.commit();

		Intent webIntent = new Intent(context, WebContentArticle.class);
		webIntent.putExtra("reg", true);
		webIntent.putExtra("ParentDir", "Register");
		startActivity(webIntent);
	}

	private void readQR() {

		try {

			// initiateScan hands off to an external scanner app; its result arrives in
			// onActivityResult.
			IntentIntegrator integrator = new IntentIntegrator(this);
			integrator.initiateScan();

		} catch (Exception e) {
			System.out.println(e.getMessage() + "");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// parseActivityResult returns null for request codes that are not the scanner's, so other
		// results fall through untouched.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		// Only a scan result with contents opens the web view, with the contents passed as qrurl; a
		// cancelled scan comes back as a result without contents.
		if (scanResult != null && scanResult.getContents() != null) {
			Intent webIntent = new Intent(this, WebContentArticle.class);
			webIntent.putExtra("qr", true);
			webIntent.putExtra("qrurl", scanResult.getContents());
			webIntent.putExtra("ParentDir", "QR Result");
			startActivity(webIntent);
		}
	}

	private void sync() {
		// SYNC_STATUS makes onPreExecute's fetching-dialog condition hold even when the stored
		// preference is set; the pager is emptied while waiting, a non-cancellable indeterminate
		// dialog is shown, and the fetch uses sync_all "0".
		ActivityConstants.SYNC_STATUS = true;
		list.clear();
		updateMenu();
		progressDialog = ProgressDialog.show(Home.this, "Downloading...",
				"Synchronizing Content for new Updates", true, false);

		new DownloadInternetContent(false).execute("0");
	}

	private void updateMenu() {
		// Hands the current list reference to the adapter and redraws the dots for page 0; it
		// touches views, so it has to run on the UI thread.
		menuAdapter.updateData(list);
		updatePagerIndicator(0, menuAdapter.getCount());
	}

	public static void refreshMenu() {

	}

	private void syncAll() {
		// Like sync, but it also sets SYNC_FULL, calls GetMagazinesSYNC on this thread, zeroes the
		// downloaded-article counters, and fetches with sync_all "1".
		ActivityConstants.SYNC_STATUS = true;
		ActivityConstants.SYNC_FULL = true;

		uiController.GetMagazinesSYNC(context);
		Constants.DOWNLOADED_ARTICLES = 0;
		Constants.DOWNLOADED_ARTICLES_PERCENTAGE = 0;

		list.clear();
		updateMenu();
		progressDialog = ProgressDialog
				.show(Home.this,
						"Downloading...",
						"Synchronizing Content, deleting and downloading complete data from server",
						true, false);

		new DownloadInternetContent(false).execute("1");

	}

	/**
	 * Runs on the AsyncTask background thread. It builds new lists locally and only then replaces
	 * `list` and completeList, so the search filter on the UI thread never walks a list being
	 * filled, and the adapter only sees the result through updateMenu(). Image bytes are replaced
	 * in place by a Bitmap, and an item whose conversion throws is dropped. completeList is a
	 * separate copy for the search filter. When the fetch yields nothing, both lists keep their
	 * earlier content, and the call repeats with the same sync_all while completeList is empty,
	 * up to 3 fetches in all.
	 */
	private Boolean populateList(String sync_all) {
		ArrayList<HashMap<String, Object>> fetched = uiController.GetSubscriptionMapList(this,
				Configurations.PRODUCT_ID,
				ActivityConstants.getDEVICE_ID(getApplicationContext()),
				sync_all);
		boolean flag;
		if (fetched != null && fetched.size() > 0) {

			ArrayList<HashMap<String, Object>> tempList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < fetched.size(); i++) {
				try {
					HashMap<String, Object> selectedItem = fetched.get(i);
					byte[] barray = (byte[]) selectedItem.get("image");
					if (barray != null && barray.length > 0) {

						Bitmap converted = ImageDecoder
								.convertBinaryToImage(barray);
						selectedItem.put("image", converted);

						tempList.add(selectedItem);

					} else {
						// A missing or zero-length image is stored as null and the item is still
						// kept.
						selectedItem.put("image", null);
						tempList.add(selectedItem);

					}
				} catch (Exception e) {
					System.out.println(e.getLocalizedMessage());
				}

			}
			// copy holds the same HashMap objects as tempList; only the lists differ, so filtering
			// list leaves completeList whole.
			ArrayList<HashMap<String, Object>> copy = new ArrayList<HashMap<String, Object>>();
			Iterator<HashMap<String, Object>> itr = tempList.iterator();
			while (itr.hasNext()) {
				HashMap<String, Object> item = itr.next();
				copy.add(item);
			}
			completeList = copy;
			list = tempList;
			flag = true;
		} else {
			// Example of the retry below: with completeList empty, three empty fetches in a row
			// raise emptyFetches to 1, 2 and 3, and the third stops the recursion and returns
			// false. emptyFetches is never reset, so later empty fetches by this activity do not
			// retry.
			flag = false;
		}

		// Retry a few times until there is something to show; then onPostExecute closes the dialog
		return completeList.size() == 0 && ++emptyFetches < 3 ? populateList(sync_all) : Boolean.valueOf(flag);
	}

	/**
	 * Empties the pager on the UI thread, reloads with sync_all "0" in the background, then shows
	 * the result; unlike DownloadInternetContent it neither waits for content nor touches the
	 * dialog.
	 */
	private class RefreshUITask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			list.clear();
			updateMenu();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			updateMenu();
		}

		@Override
		protected Void doInBackground(Void... params) {
			populateList("0");
			return null;
		}

	}

	/**
	 * AsyncTask allows execute only once per instance, so every caller constructs a new task.
	 */
	class DownloadInternetContent extends AsyncTask<String, Integer, Boolean> {

		int currentPercentage = 0;
		/**
		 * When true, doInBackground shows a Fetching New Content message before fetching; it does
		 * not change what is fetched.
		 */
		boolean updateMenu = false;

		public DownloadInternetContent(boolean updateMenu) {
			this.updateMenu = updateMenu;
			isDownloading = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// While content is extracting, an Unpacking 0% dialog appears; otherwise the fetching
			// dialog appears unless getPrefs reports PREFERENCES_KEY set and no sync is running. A
			// dialog already showing is kept either way.
			if (ContentService.isContentExtracting) {
				if (progressDialog == null || !progressDialog.isShowing())
					progressDialog = ProgressDialog.show(Home.this,
							"Installing Content...", "Unpacking... "
									+ 0 + "%", true, false);

			} else if (!(UtilFunctions.getPrefs(
					Configurations.PREFERENCES_KEY, Home.this) && !ActivityConstants.SYNC_STATUS)) {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = ProgressDialog.show(Home.this,
							"Downloading...", "Fetching Content...", true,
							false);

				}

			}
		}

		@Override
		protected Boolean doInBackground(String... params) {

			// Polls once a second until extraction and the content download have both ended. Each
			// rise in ContentService.percentage updates the dialog text on the UI thread, or opens
			// a dialog if none is showing. An exception from sleep is printed and the loop carries
			// on.
			while (ContentService.isContentExtracting
					|| UIController.isDownloadingContent) {

				try {

					Thread.sleep(1000);

					if (ContentService.percentage > currentPercentage) {
						currentPercentage = ContentService.percentage;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.incrementProgressBy(1);
									progressDialog
											.setMessage("Unpacking... "
													+ ContentService.percentage
													+ "%");
								} else {
									progressDialog = ProgressDialog.show(
											Home.this, "Downloading...",
											"Fetching Content...", true, false);
								}
							}
						});

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (updateMenu) {
				Home.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.incrementProgressBy(1);
							progressDialog.setMessage("Fetching New Content..");
						} else {
							progressDialog = ProgressDialog.show(Home.this,
									"Downloading...", "Fetching Content...",
									true, false);
						}
					}
				});
			}

			// params[0] is the sync_all flag: "0" from onCreate, onResume and sync, "1" from
			// syncAll.
			return populateList(params[0]);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (progressDialog != null) {
				int p = values[0];
				// Only a rising percentage changes the dialog; an equal or lower value is ignored.
				if (p > currentPercentage) {
					currentPercentage = p;
					progressDialog.incrementProgressBy(1);
					progressDialog.setMessage("Unpacking... " + p + "%");

				}

			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread whatever populateList returned, so an empty fetch still
			// redraws the pager with the kept list and closes the dialog.
			updateMenu();
			// The subscription fetch above is what switches search on.
			searchEditText.setVisibility(Configurations.SEARCH_SUBSCRIPTION_ENABLED ? View.VISIBLE : View.GONE);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			isDownloading = false;

		}
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back action with a confirmation; the dialog is not cancellable, so
		// only its buttons close it.
		String title = "Are you sure you want to close "
				+ getResources().getString(R.string.app_name) + " ?";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// set dialog message
		builder.setMessage(title)
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// call finish on current activity
						// send the user to home page
						Home.this.finish();
						// Yes finishes this screen, stops ContentService and brings up the
						// launcher's home screen as a new task.
						Intent contentServiceIntent = new Intent(Home.this,
								ContentService.class);
						stopService(contentServiceIntent);
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);

					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// just close the dialog box
						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alert = builder.create();
		// show alert
		alert.show();
	}

	// Rotates the banner image every five seconds
	private Runnable mUpdateTimeTask = new Runnable() {

		public void run() {
			// mHandler was made on the UI thread in onCreate, so runOnUiThread runs the body at
			// once and the increment below follows the display. Example: with three banners it
			// shows 0, 1, 2, then currentItem 3 wraps to 0.
			mHandler.removeCallbacks(mUpdateTimeTask);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (DataCacher.getDefaultInstance().BannerList.size() > 0) {

						if (currentItem >= DataCacher.getDefaultInstance().BannerList
								.size()) {
							currentItem = 0;

						}

						try {

							// A banner image may be held as bytes or as a Bitmap: a failed byte[]
							// cast lands in the catch, which tries the value as a Bitmap.
							byte[] barray = (byte[]) DataCacher
									.getDefaultInstance().BannerList
									.get(currentItem).get("image");
							if (barray != null && barray.length > 0) {

								Bitmap img = ImageDecoder
										.convertBinaryToImage(barray);

								if (img != null && bannerImageView != null) {
									bannerImageView.setVisibility(View.VISIBLE);
									bannerImageView.setImageBitmap(img);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							try {
								Bitmap img = (Bitmap) DataCacher
										.getDefaultInstance().BannerList
										.get(currentItem).get("image");
								if (img != null && bannerImageView != null) {
									bannerImageView.setVisibility(View.VISIBLE);
									bannerImageView.setImageBitmap(img);
								}
							} catch (Exception e2) {
							}
						}
					} else {

						// An empty banner list hides the view, but the task keeps rescheduling
						// itself.
						if (bannerImageView != null)
							bannerImageView.setVisibility(View.GONE);
					}
				}

			});
			currentItem++;
			// Reposts every five seconds until onDestroy removes it or setBannerView restarts it.
			mHandler.postDelayed(mUpdateTimeTask, 5000);
		}
	};

}
