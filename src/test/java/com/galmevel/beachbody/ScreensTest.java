/*
 * Robolectric tests that walk through the app's screens. They cover the menu layout in which Home
 * hands over to HomeB, an offline first run, favourites kept with the star icon, QR scanning, the
 * registration page and the exit prompt. Each test starts its own process with a device name,
 * which selects how that run behaves. The private helpers reach Home in two ways: launch goes
 * through Splash, and home builds Home directly. Options menus are inflated into a PopupMenu so
 * that items can be selected without an action bar.
 */
package com.galmevel.beachbody;

import static com.galmevel.beachbody.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.org.database.ContentWriter;
import com.org.model.Favorite;
import com.org.utils.ActivityConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The registration page both tests expect; Splash opens it on a first launch, and Home's
	 * register menu item opens it again.
	 */
	private static final String REGISTER_PAGE = "http://api.server.example/register?product_id=beachbody&force_register=1";

	@Test
	public void menuLayoutGoesThroughHomeToHomeBWhichListsAndSearchesTheMagazines() throws Exception {
		newProcess("menu-device");
		Splash splash = splash();
		Home home = next(splash, Home.class);
		// In this layout Home finishes at once and starts HomeB instead of showing its own pager.
		assertTrue(home.isFinishing());
		final HomeB homeB = next(home, HomeB.class);
		waitUntil("HomeB's list", 60000, () -> homeB.adapter != null && homeB.adapter.getCount() > 0);
		// Rows are listed in adapter order: the catalog's four magazines.
		assertEquals("[Daily Tip, Workouts, Favourites, Recipes]", rowNames(homeB.getListView()).toString());
		assertEquals(View.VISIBLE, homeB.searchEditText.getVisibility());
		// Filtering is checked without idling, so it happens within the text change.
		homeB.searchEditText.setText("recipe");
		assertEquals("[Recipes]", rowNames(homeB.getListView()).toString());
	}

	@Test
	public void offlineFirstRunWithNothingStoredClosesTheDialogOnAnEmptyMenu() throws Exception {
		newProcess("offline-device");
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are reported disconnected, so Home has neither network nor stored
		// content.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		// The dialog is captured right after setup, while Home is still loading.
		final android.app.Dialog homeDialog = ShadowDialog.getLatestDialog();
		waitUntil("Home's dialog to close", 20000, () -> !homeDialog.isShowing());
		// With nothing stored, the dialog still closes and the menu stays empty.
		assertEquals(0, home.menuAdapter.getCount());

		final HomeB homeB = Robolectric.buildActivity(HomeB.class).setup().get();
		final android.app.Dialog homeBDialog = ShadowDialog.getLatestDialog();
		// HomeB must show its own dialog and not find Home's earlier one.
		assertNotSame(homeDialog, homeBDialog);
		waitUntil("HomeB's dialog to close", 20000, () -> !homeBDialog.isShowing());
		assertEquals(0, homeB.adapter.getCount());
	}

	@Test
	public void starKeepsFavouritesThatTheFavouritesScreenShowsOpensAndRemoves() throws Exception {
		Home home = launch("fav-device");
		// The second menu button on the first page opens the Workouts article list.
		home.menuPager.findViewById(R.id.menuButton2).performClick();
		final Article article = next(home, Article.class);
		waitUntil("Workouts' articles", 20000, () -> article.adapter != null);
		// Idling lays out the list rows so that the first row's star can be found.
		shadowOf(Looper.getMainLooper()).idle();
		View star = article.getListView().getChildAt(0).findViewById(R.id.starIcon);
		// The first click stores the favourite, the second removes it, and the third stores it
		// again for the favourites screen below.
		star.performClick();
		ArrayList<Favorite> stored = ContentWriter.getInstance().fetchAllFavorites(article);
		assertEquals("Monday: legs", stored.get(0).getName());
		assertEquals("Workouts", stored.get(0).getSelectedValue().get("PARENT"));
		star.performClick();
		assertTrue(ContentWriter.getInstance().fetchAllFavorites(article).isEmpty());
		// Removing the last favourite also empties the cached groups.
		assertTrue(DataCacher.getDefaultInstance().favoritesGroups.isEmpty());
		star.performClick();

		home.menuPager.findViewById(R.id.menuButton3).performClick();
		// The third button opens an Article screen, which in turn starts FavoritesScreen.
		final FavoritesScreen favourites = next(next(home, Article.class), FavoritesScreen.class);
		waitUntil("the favourites", 5000, () -> favourites.adapter != null);
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = favourites.expandableListView;
		assertTrue(list.isGroupExpanded(0));
		// Child 0 is the expanded Workouts group header, and child 1 is its first favourite row.
		assertEquals("Workouts", text(list.getChildAt(0), R.id.titleTextView));
		View row = list.getChildAt(1);
		assertEquals("Monday: legs", text(row, R.id.txtname));
		row.performClick();
		Intent open = shadowOf(favourites).getNextStartedActivity();
		assertEquals(WebContentArticle.class.getName(), open.getComponent().getClassName());
		assertEquals("211", open.getStringExtra("Article_ID"));
		row.findViewById(R.id.starIcon).performClick();
		// Unstarring the group's only row removes the group itself.
		assertEquals(0, favourites.adapter.getGroupCount());
		assertTrue(ContentWriter.getInstance().fetchAllFavorites(article).isEmpty());
	}

	@Test
	public void aFavouriteWithNoArticleIdOpensNothingWhenTapped() throws Exception {
		newProcess("fav-device");
		// The cacher is initialised before addToFavorite so the favourite can be stored.
		DataCacher.getDefaultInstance().init(app());
		HashMap<String, Object> row = new HashMap<String, Object>();
		// A null article id is the case under test: tapping the row must start nothing.
		row.put("article_id", null);
		row.put("name", "Stretch");
		DataCacher.getDefaultInstance().addToFavorite("Stretch", row, "Workouts");
		final FavoritesScreen favourites = start(FavoritesScreen.class, new Intent(app(), FavoritesScreen.class));
		waitUntil("the favourites", 5000, () -> favourites.adapter != null);
		shadowOf(Looper.getMainLooper()).idle();
		favourites.expandableListView.getChildAt(1).performClick();
		assertNull(shadowOf(favourites).getNextStartedActivity());

		// Home's "favorite" magazine opens the article list in favourites mode
		final Article article = start(Article.class, new Intent(app(), Article.class).putExtra("ParentDir", "Favorites"));
		assertEquals(FavoritesScreen.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
		waitUntil("the favourites list", 10000, () -> article.adapter != null);
		ListView list = article.getListView();
		// Clicks position 0 with a row view built by the adapter, since the list is not laid out.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertNull(shadowOf(article).getNextStartedActivity());
	}

	@Test
	public void qrMenuAsksTheScannerOpensTheScannedUrlAndThePageGetsItsOwnScan() throws Exception {
		Home home = home("qr-device");
		ScannerAppStandIn scanner = new ScannerAppStandIn(app());
		Menu menu = menu(home);
		home.onOptionsItemSelected(menu.findItem(R.id.qr));
		scanner.scan(home, "http://server.example/qr/promo");
		WebContentArticle page = next(home, WebContentArticle.class);
		assertEquals("http://server.example/qr/promo", shadowOf(page.webView).getLastLoadedUrl());
		// a cancelled scan opens no page
		shadowOf(home).clearNextStartedActivities();
		// A cancelled result with no data must open no page.
		home.onActivityResult(com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(home).getNextStartedActivity());

		// The page's qr_capture action starts a scan from the page itself, and the result is
		// passed back to the page's SDK_callback.
		shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "action:///qr_capture");
		scanner.scan(page, "ABC123");
		assertEquals("javascript:SDK_callback('action:///qr_capture','ABC123')", shadowOf(page.webView).getLastLoadedUrl());
	}

	@Test
	public void registrationUrlOpensTheRegistrationPageOnceAndTheRegisterMenuReopensIt() throws Exception {
		newProcess("register-device");
		Splash splash = splash();
		WebContentArticle page = next(splash, WebContentArticle.class);
		assertEquals(REGISTER_PAGE, shadowOf(page.webView).getLastLoadedUrl());
		// Opening the registration page sets hasRegistered, so later launches skip it.
		assertTrue(page.getSharedPreferences("appprefs", 0).getBoolean("hasRegistered", false));

		// The page's home button leads back to Home.
		page.findViewById(R.id.homeImageView).performClick();
		final Home home = next(page, Home.class);
		home.onOptionsItemSelected(menu(home).findItem(R.id.register));
		WebContentArticle again = next(home, WebContentArticle.class);
		assertEquals(REGISTER_PAGE, shadowOf(again.webView).getLastLoadedUrl());
		waitUntil("Home's menu", 60000, () -> !home.list.isEmpty());
	}

	@Test
	public void launchAfterRegisteringGoesHome() throws Exception {
		newProcess("register-device");
		// Committed before Splash is built, so Splash sees that registration is already done.
		app().getSharedPreferences("appprefs", 0).edit().putBoolean("hasRegistered", true).commit();
		final Home home = next(splash(), Home.class);
		// No registration is flagged when the preference is already set.
		assertFalse(ActivityConstants.IS_REGISTER);
		waitUntil("Home's menu", 60000, () -> !home.list.isEmpty());
	}

	@Test
	public void backOnHomeAsksBeforeClosing() throws Exception {
		Home home = home("exit-device");
		home.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to close " + home.getString(R.string.app_name) + " ?",
				shadowOf(ask).getMessage().toString());
		// Choosing the negative button only closes the prompt; Home keeps running.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(home.isFinishing());

		home.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertEquals(ContentService.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/**
	 * Waits until Splash finishes; callers then take the activity it started next.
	 */
	private static Splash splash() throws Exception {
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		waitUntil("Splash to finish", 20000, () -> splash.isFinishing());
		return splash;
	}

	/**
	 * Launch through Splash, then wait for Home to load.
	 */
	private static Home launch(String device) throws Exception {
		newProcess(device);
		return loaded(next(splash(), Home.class));
	}

	/**
	 * Builds Home directly, skipping Splash.
	 */
	private static Home home(String device) throws Exception {
		newProcess(device);
		return loaded(Robolectric.buildActivity(Home.class).setup().get());
	}

	/**
	 * Inflates the activity's options menu into a PopupMenu's menu so items can be selected by id.
	 */
	private static Menu menu(Activity activity) {
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/**
	 * Reads the text of the TextView with the given id inside a row view.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
