/*
 * Home screen that loads a subscription list in the background, shows it as a searchable list and
 * opens a different screen for each row depending on its nav_type. A DownloadInternetContent task
 * waits while content is being unpacked or downloaded elsewhere, then calls populateList.
 * populateList fetches rows through UIController, turns image bytes into bitmaps and swaps in new
 * list and completeList objects, and onPostExecute binds list to a fresh ArticleAdapter. The
 * search box filters completeList into list on the UI thread. One static ProgressDialog is shared
 * by the task, the sync menu actions and updateMessage, and isDownloading keeps onResume from
 * starting a second load while one runs.
 */
package com.galmevel.beachbody;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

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

public class HomeB extends ListActivity implements ScheduleListerner {
	/**
	 * Application context, set in onCreate and used for the adapters and most of the intents built
	 * here; it is static, so it outlives this activity instance.
	 */
	public static Context context;
	ArticleAdapter adapter;
	Config config;
	RestClient client;
	/**
	 * Rows currently shown; the search box rebuilds it from completeList, and populateList
	 * replaces it with a new object after each fetch that returns rows.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Source for the search filter; populateList sets it only when a fetch returns rows.
	 */
	ArrayList<HashMap<String, Object>> completeList = new ArrayList<HashMap<String, Object>>();
	/** Fetches that came back empty while nothing had loaded; populateList retries while under 3. */
	int emptyFetches = 0;

	boolean serchButtonClicked = false;
	ListView subscriptionListView;
	EditText searchEditText;
	/**
	 * Shared by every instance and by the static updateMessage; code here dismisses an old dialog
	 * or checks isShowing before showing a new one.
	 */
	private static ProgressDialog progressDialog;
	private static String message;
	/**
	 * True from the moment a DownloadInternetContent is constructed until its onPostExecute runs.
	 */
	private boolean isDownloading;

	private UIController uiController;
	private View rootContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.home_b);
			rootContainer = findViewById(R.id.rootContainer);

			SharedPreferences settings = getSharedPreferences(
					"appprefs", Context.MODE_PRIVATE);

			// A cached background image wins over a stored colour; when neither exists, the
			// layout's own background stays.
			if (DataCacher.getDefaultInstance().icon_view_background_image != null) {
				rootContainer
						.setBackgroundDrawable(new BitmapDrawable(
								ImageDecoder
										.convertBinaryToImage(DataCacher
												.getDefaultInstance().icon_view_background_image)));
			} else {
				// -11 marks "no colour stored"
				int background_color = settings.getInt("background_color",
						-11);
				if (background_color != -11) {
					rootContainer.setBackgroundColor(background_color);
				}
			}


			context = getApplicationContext();

			client = RestClient.getInstance();
			subscriptionListView = getListView();

			searchEditText = (EditText) findViewById(R.id.EditText01);
			if (Configurations.SEARCH_SUBSCRIPTION_ENABLED) {
				searchEditText.setVisibility(View.VISIBLE);
			} else {
				searchEditText.setVisibility(View.GONE);
			}

			uiController = UIController.getInstance();
			Intent cintent = getIntent();
			boolean updateMenu = cintent.getBooleanExtra("UpdateMenu", false);
			// onCreate always starts one load with sync_all "0". The task's constructor raises
			// isDownloading at once, so the onResume that follows does not start a second load
			// even when UpdateMenu is true.
			new DownloadInternetContent(updateMenu).execute("0");

			subscriptionListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// position indexes list, the filtered rows the adapter shows, not
							// completeList. Each row needs mag_id and nav_type entries, since
							// toString is called on them directly; the optional keys below are
							// copied only when present.
							HashMap<String, Object> selectedItem = list
									.get(position);
							String selectMag_ID = selectedItem.get(
									"mag_id").toString();

							UIController uiControllerObj = UIController
									.getInstance();
							String navType = selectedItem.get(
									"nav_type").toString();

							// one_article and recent_issue are matched case-sensitively, favorite
							// in any case; any other nav_type opens the Issues screen for the
							// magazine.
							if (navType.equals("one_article")) {
								String articleID = uiControllerObj
										.GetRecentIssueArticleIDByNavType(
												context, selectMag_ID,
												navType);

								Intent webIntent = new Intent(context,
										WebContentArticle.class);
								webIntent.putExtra("Article_ID",
										articleID);
								webIntent.putExtra("ParentDir",
										selectedItem.get("name")
												.toString());

								if (selectedItem
										.containsKey("enable_favorite")) {
									webIntent
											.putExtra(
													"Enable_Favorite",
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
											selectedItem.get(
													"background")
													.toString());
								}
								if (selectedItem
										.containsKey("text_color")) {
									webIntent.putExtra("text_color",
											selectedItem.get(
													"text_color")
													.toString());
								}

								// The view of the article is logged against this device before the
								// screen opens.
								uiControllerObj.LogRequestAsync(
										ActivityConstants
												.getDEVICE_ID(HomeB.this),
										articleID);
								startActivity(webIntent);
							} else if (navType
									.equals("recent_issue")) {
								String issueID = uiControllerObj
										.GetRecentIssueArticleIDByNavType(
												context, selectMag_ID,
												navType);

								Intent issueIntent = new Intent(
										context, Article.class);
								issueIntent
										.putExtra("Issue_ID", issueID);

								issueIntent.putExtra(
										"ParentDir",
										selectedItem.get("name")
												.toString());
								if (selectedItem
										.containsKey("enable_favorite")) {
									issueIntent
											.putExtra(
													"Enable_Favorite",
													selectedItem.get(
															"enable_favorite")
															.toString());
								}
								if (selectedItem
										.containsKey("background")) {
									issueIntent
											.putExtra(
													"background",
													selectedItem.get(
															"background")
															.toString());
								}
								if (selectedItem
										.containsKey("text_color")) {
									issueIntent.putExtra(
											"text_color",
											selectedItem.get(
													"text_color")
													.toString());
								}

								startActivity(issueIntent);
							} else if (navType.toLowerCase().equals(
									"favorite")) {

								SharedPreferences settings = getSharedPreferences(
										"appprefs", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings
										.edit();
								// The favourite's name goes through preferences rather than an
								// extra; the intent carries only ParentDir.
								editor.putString("favorite_name",
										selectedItem.get("name")
												.toString());
								editor.commit();

								Intent issueIntent = new Intent(
										context, Article.class);
								issueIntent.putExtra("ParentDir",
										"Favorites");

								startActivity(issueIntent);

							} else {

								Intent i = new Intent(context,
										Issues.class);
								i.putExtra("MAG_ID", selectMag_ID);
								i.putExtra("ParentDir",
										selectedItem.get("name")
												.toString());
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

								startActivity(i);

							}
						}
					});

			searchEditText.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// Rebuilds list from completeList on each keystroke with a case-insensitive
				// substring match tried on name, then description, name_2 and description_2. The
				// else-if chain adds each row at most once. An empty box matches every row,
				// because every string contains the empty string. Example: typing "yo" keeps a row
				// named "Yoga Basics" through its name alone.
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					int textlength = searchEditText.getText().length();
					System.out.println("----" + textlength + "---------"
							+ searchEditText.getText());

					list.clear();
					Iterator<HashMap<String, Object>> itr = completeList
							.iterator();

					while (itr.hasNext()) {
						HashMap<String, Object> item = itr.next();

						System.out.println("--Part Name--"
								+ item.get("name"));
						if (item.get("name").toString().toLowerCase()
								.contains(searchEditText.getText().toString()
										.toLowerCase())) {
							list.add(item);
						} else if (item.containsKey("description")
								&& item.get("description").toString()
										.toLowerCase()
										.contains(searchEditText.getText().toString()
												.toLowerCase())) {
							list.add(item);
						} else if (item.containsKey("name_2")
								&& item.get("name_2").toString()
										.toLowerCase()
										.contains(searchEditText.getText().toString()
												.toLowerCase())) {
							list.add(item);
						} else if (item.containsKey("description_2")
								&& item.get("description_2")
										.toString()
										.toLowerCase()
										.contains(searchEditText.getText().toString()
												.toLowerCase())) {
							list.add(item);
						}
					}

					// A new adapter is built here, as in every other place that changes list.
					adapter = new ArticleAdapter("Home", list, context,
							true);
					subscriptionListView.setAdapter(adapter);
				}
			});

		} catch (Exception e) {
			String msg = e.getLocalizedMessage();
			System.out.println(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registers this screen as the ScheduleService listener on each resume; onDestroy clears
		// it.
		ScheduleService.listener = this;
		Intent cintent = getIntent();
		boolean updateMenu = cintent.getBooleanExtra("UpdateMenu", false);
		// The UpdateMenu extra stays on the intent, so every resume of a screen started with it
		// reloads, unless a load is still running.
		if (updateMenu && !isDownloading) {
			new DownloadInternetContent(updateMenu).execute("0");
		}

		DataCacher.getDefaultInstance().currentScreen = HomeB.class;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ScheduleService holds its listener statically; it lets go of this screen here.
		if (ScheduleService.listener == this)
			ScheduleService.listener = null;
	}

	/**
	 * Callable without an instance. It changes the shared dialog's text only while that dialog is
	 * showing, ignores null, and keeps the last text shown in message.
	 */
	public static void updateMessage(String value) {
		if (progressDialog != null && value != null) {
			if (progressDialog.isShowing()) {
				progressDialog.setMessage(value);
				message = value;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Register mode inflates the menu that adds the register item; onOptionsItemSelected
		// handles that item only in the same mode.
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

		}

		else {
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
		// Returns true for every item, including ones neither switch handles.
		return true;
	}

	/**
	 * Marks the device as not registered in preferences, then opens the web screen with the reg
	 * flag and a Register title.
	 */
	private void moveToWeb() {

		SharedPreferences appSettings = getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appSettings.edit();
		editor.putBoolean("hasRegistered", false);
		editor.commit();

	Intent webIntent = new Intent(context,
			WebContentArticle.class);

		webIntent.putExtra("reg",
				true);

		webIntent.putExtra("ParentDir","Register");



		startActivity(webIntent);

	}

	/**
	 * Starts the barcode scanner through the ZXing integrator; its result comes back in
	 * onActivityResult. An exception here is only printed.
	 */
	private void readQR() {

		try {
			IntentIntegrator integrator = new IntentIntegrator(this);
			integrator.initiateScan();
		} catch (Exception e) {
			System.out.println(e.getMessage() + "");

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		// parseActivityResult returns null for results that did not come from the scanner, and a
		// result without contents for a cancelled scan, so only scanned contents open the QR page.
		if (scanResult != null && scanResult.getContents() != null) {

			Intent webIntent = new Intent(this, WebContentArticle.class);

			webIntent.putExtra("qr",
					true);

			webIntent.putExtra("qrurl",
					scanResult.getContents());
			
			webIntent.putExtra("ParentDir",
					"QR Result");
			
			startActivity(webIntent);
	

		}
	}

	/**
	 * Empties the shown list, shows the sync dialog and runs a load with "0". SYNC_STATUS is set
	 * first, and onPreExecute shows its own dialog whenever that flag is true.
	 */
	private void sync() {
		// Synchronize With Server
		ActivityConstants.SYNC_STATUS = true;

		
		list.clear();

		// The adapter is rebound to the emptied list so the screen clears at once; the rows from
		// populateList are bound later in onPostExecute.
		adapter = new ArticleAdapter("Home", list, context,
				true);
		subscriptionListView.setAdapter(adapter);
				
		
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The dialog is shown before execute, so onPreExecute finds it showing and does not open
		// another.
		progressDialog = ProgressDialog.show(this, "Downloading...",
				"Synchronizing Content for new Updates", true, false);

		new DownloadInternetContent(false).execute("0");		
		
	}

	public static void refreshMenu() {

	}

	/**
	 * Like sync, but also sets SYNC_FULL and calls GetMagazinesSYNC on the UI thread before
	 * anything else. It zeroes the download counters and passes "1" as the sync_all argument of
	 * GetSubscriptionMapList.
	 */
	private void syncAll() {

		ActivityConstants.SYNC_STATUS = true;
		ActivityConstants.SYNC_FULL = true;
		uiController.GetMagazinesSYNC(context);

		Constants.DOWNLOADED_ARTICLES = 0;
		Constants.DOWNLOADED_ARTICLES_PERCENTAGE = 0;

		list.clear();

		adapter = new ArticleAdapter("Home", list, context,
				true);
		subscriptionListView.setAdapter(adapter);

		
		
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialog
				.show(this,
						"Downloading...",
						"Synchronizing Content, deleting and downloading complete data from server",
						true, false);

		new DownloadInternetContent(false).execute("1");	

	}

	/**
	 * Runs on the task's background thread and returns true when the last fetch it made returned
	 * rows. Each row's image bytes are replaced by a decoded Bitmap, or by null when absent or
	 * empty; a row whose cast or decode throws is left out of both lists.
	 */
	private Boolean populateList(String sync_all) {

		boolean status = false;

		// The fetch is kept in a local, and list is replaced (not filled) only at the end, so the
		// search box on the UI thread never works on a list this thread walks. Any adapter built
		// earlier still holds the old list, which is why each caller rebuilds the adapter afterwards.
		ArrayList<HashMap<String, Object>> fetched = uiController.GetSubscriptionMapList(this,
				Configurations.PRODUCT_ID,
				ActivityConstants.getDEVICE_ID(this), sync_all);

		// A null or empty fetch leaves list and completeList as they were.
		if (fetched != null && fetched.size() > 0) {

			ArrayList<HashMap<String, Object>> tempList = new ArrayList<HashMap<String, Object>>();

			for (int i = 0; i < fetched.size(); i++) {

				try {

					HashMap<String, Object> selectedItem = fetched.get(i);

					byte[] barray = (byte[]) selectedItem
							.get("image");

					if (barray != null && barray.length > 0) {
						Bitmap converted = ImageDecoder
								.convertBinaryToImage(barray);

						selectedItem.put("image", converted);
						tempList.add(selectedItem);

					} else {
						selectedItem.put("image", null);
						tempList.add(selectedItem);
					}
				} catch (Exception e) {
					String msg = e.getLocalizedMessage();
					System.out.println(msg);
				}
			}

			// copy holds the same maps in another ArrayList, so the search filter can clear list
			// without touching completeList.
			ArrayList<HashMap<String, Object>> copy = new ArrayList<HashMap<String, Object>>();

			Iterator<HashMap<String, Object>> itr = tempList.iterator();

			while (itr.hasNext()) {
				HashMap<String, Object> item = itr.next();

				copy.add(item);
			}

			completeList = copy;
			list = tempList;
			status = true;
		} else {
			status = false;
		}

		// Retry until the list has content, up to 3 fetches in all; onPostExecute then closes the
		// dialog and shows the list as it stands.
		if (completeList.size() == 0 && ++emptyFetches < 3) {
			// emptyFetches counts across all calls in this activity. On a first load where every
			// fetch is empty, the count goes 1, 2 and then 3, so the third fetch returns false.
			// Once completeList holds rows, an empty fetch returns false at once and the old rows
			// stay.
			return populateList(sync_all);
		}
		return status;
	}

	@Override
	public void onCompleted() {
	}

	/**
	 * For download files from Internet
	 * 
	 */
	class DownloadInternetContent extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Highest unpacking percentage shown so far; the polling loop and onProgressUpdate both
		 * act only on values above it.
		 */
		int currentPercentage = 0;
		/**
		 * When true, the dialog is switched to a fetching message before populateList runs.
		 */
		boolean updateMenu;

		public DownloadInternetContent(boolean updateMenu) {
			this.updateMenu = updateMenu;
			// isDownloading is raised on construction, before execute, and lowered only in
			// onPostExecute.
			HomeB.this.isDownloading = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// While ContentService is unpacking, an unpacking dialog is shown. Otherwise a
			// fetching dialog appears only when the preference under PREFERENCES_KEY is false or
			// SYNC_STATUS is set. Neither opens if a dialog is already showing.
			if (ContentService.isContentExtracting) {
				if (!(progressDialog != null && progressDialog.isShowing())) {
					progressDialog = ProgressDialog.show(HomeB.this,
							"Installing Content...", "Unpacking... 0%", true,
							false);
				}
			} else {
				if (!UtilFunctions.getPrefs(
						Configurations.PREFERENCES_KEY, HomeB.this)
						|| ActivityConstants.SYNC_STATUS) {
					if (!(progressDialog != null && progressDialog.isShowing())) {
						progressDialog = ProgressDialog.show(HomeB.this,
								"Downloading...", "Fetching Content..", true,
								false);
					}
				}
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {

			// Polls once a second until neither ContentService nor UIController reports work in
			// progress, so populateList runs only after that work ends.
			while (ContentService.isContentExtracting
					|| UIController.isDownloadingContent) {
				try {
					Thread.sleep(1000);
					// Dialog updates run on the UI thread, and only when the percentage has risen.
					// The bar moves one step per rise whatever its size: a jump from 0 to 7%
					// within one second gives one step and the text "Unpacking... 7%".
					if (ContentService.percentage > currentPercentage) {
						currentPercentage = ContentService.percentage;
						runOnUiThread(new Runnable() {
							public void run() {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.incrementProgressBy(1);
									progressDialog
											.setMessage("Unpacking... "
													+ ContentService.percentage
											+ "%");
								} else {
									// If no dialog is showing, a fetching dialog replaces it.
									progressDialog = ProgressDialog.show(
											HomeB.this, "Downloading...",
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
				runOnUiThread(new Runnable() {
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.incrementProgressBy(1);
							progressDialog.setMessage("Fetching New Content..");
						} else {
							progressDialog = ProgressDialog.show(HomeB.this,
									"Downloading...", "Fetching Content...",
									true, false);
						}
					}

				});

			}
			// params[0] is the sync_all value: "0" from onCreate, onResume and sync, "1" from
			// syncAll.
			return HomeB.this.populateList(params[0]);
		}

		/**
		 * Updating progress bar
		 * */
		@Override
		protected void onProgressUpdate(Integer... progress) {

			super.onProgressUpdate(progress);
			if (progressDialog != null) {
				int p = progress[0];
				if (p > currentPercentage) {
					currentPercentage = p;

					progressDialog.incrementProgressBy(1);
					progressDialog.setMessage("Unpacking... " + p + "%");
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A new adapter is needed because populateList may have replaced list with another
			// object; this step and the dismissal run whether the fetch succeeded or not.
			adapter = new ArticleAdapter("Home", list, context,
					true);
			subscriptionListView.setAdapter(adapter);
			// The subscription fetch above is what switches search on.
			searchEditText.setVisibility(Configurations.SEARCH_SUBSCRIPTION_ENABLED ? View.VISIBLE : View.GONE);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// Lets onResume start another load.
			isDownloading = false;

		}
	}

	private class RefreshUITask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			list.clear();
			adapter = new ArticleAdapter("Home", list, context,
					true);
			subscriptionListView.setAdapter(adapter);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			adapter = new ArticleAdapter("Home", list, context,
					true);
			subscriptionListView.setAdapter(adapter);
		}

		@Override
		protected Void doInBackground(Void... params) {
			populateList("0");
			return null;
		}
	}
	
	@Override  
	public void onBackPressed() {
		// Asks before closing. Yes finishes this screen, stops ContentService and brings up the
		// device home screen; No only closes the dialog, which the back key cannot dismiss because
		// it is not cancelable.
		String msg = "Are you sure you want to close "+HomeB.this.getResources().getString(R.string.app_name)+" ?";
		AlertDialog.Builder builder = new AlertDialog.Builder(HomeB.this);					
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								HomeB.this.finish();
								Intent contentServiceIntent = new Intent( HomeB.this,ContentService.class);
								HomeB.this.stopService(contentServiceIntent);
								Intent intent = new Intent(Intent.ACTION_MAIN);
							    intent.addCategory(Intent.CATEGORY_HOME);
							    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							    startActivity(intent);
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder
				.create();
		alert.show();
	}
}
