/*
 * Robolectric tests that drive the app against the test content server. Each test starts from
 * newProcess with one device id and usually syncs the catalogue through Processor. The tests then
 * check what ContentWriter stored, which files landed under webroot, and which screens open from
 * Home's menu, the issue and article lists and the article page. The counts, names and ids they
 * expect are those the server answers with: 5 magazines, 2 issues in magazine 4, 3 articles in
 * issue 11. Background work is awaited with waitUntil, which idles the main looper.
 */
package com.galmevel.beachbody;

import static com.galmevel.beachbody.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.org.database.ContentWriter;
import com.org.model.Issue;
import com.org.restclient.Processor;
import com.org.restclient.RestClient;
import com.org.utils.ActivityConstants;
import com.org.utils.Configurations;
import com.org.utils.ImageDecoder;
import com.org.utils.ResponseParser;
import com.org.utils.UtilFunctions;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;

/** Jobs that run through the content server: sync, magazines, issues, articles, article files, bulk. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
	/**
	 * One device id for every test. The server puts it into redirect URLs and the read log, and
	 * the assertions check for it there.
	 */
	private static final String DEVICE = "content-device";

	@Before
	public void setUp() throws Exception {
		newProcess(DEVICE);
	}

	private static void syncCatalog() {
		// Runs the whole catalogue sync on the test thread; a false return fails the test before
		// any screen is built.
		assertTrue(Processor.getInstance().insertMagzinesInDatabase(app(), Configurations.PRODUCT_ID, DEVICE, "1"));
	}

	private static void tap(ListView list, int position) {
		// Builds the row view with getView and clicks it, as a tap on that row would. The position
		// also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void firstSyncStoresTheCatalogAndItsArticleFiles() throws Exception {
		syncCatalog();
		assertEquals(5, ContentWriter.getInstance().fetchAllSubscriptions(app()).getElement().size());
		assertEquals(2, ContentWriter.getInstance().fetchIssues(app(), "4").getElement().size());
		Issue articles = ContentWriter.getInstance().fetchArticles(app(), "11");
		assertEquals(3, articles.getElement().size());
		assertEquals("Drink water first", articles.getElement().get(0).getDescription());
		assertEquals("http://api.server.example/articles/112?device_id=" + DEVICE,
				articles.getElement().get(1).getRedirect_url());

		// Article files land under external storage, so article 111's page is
		// galmevel/webroot/111/index.html, with its stylesheet beside it.
		File index = new File(Environment.getExternalStorageDirectory(), "galmevel/webroot/111/index.html");
		assertTrue(read(index).contains("<html"));
		assertTrue(new File(index.getParentFile(), "style.css").exists());
		assertEquals("file://" + index.getAbsolutePath(),
				ContentWriter.getInstance().fetchArticlePath(app(), "111").getArticle_file_path());
	}

	@Test
	public void openingAMagazineFollowsItsNavType() throws Exception {
		syncCatalog();
		// Kept as a controller so the test can later pause, stop and destroy Home.
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class, new Intent(app(), Home.class)).setup();
		Home home = loaded(controller.get());
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<String> opened = new ArrayList<String>();
		// Clicks each of the four menu buttons in turn. getNextStartedActivity consumes each
		// intent, so the intent read after every click belongs to that click.
		for (int button : new int[] { R.id.menuButton1, R.id.menuButton2, R.id.menuButton3, R.id.menuButton4 }) {
			home.menuPager.findViewById(button).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			opened.add(intent.getComponent().getShortClassName() + " " + intent.getStringExtra("Article_ID") + " "
					+ intent.getStringExtra("Issue_ID") + " " + intent.getStringExtra("MAG_ID") + " "
					+ intent.getStringExtra("ParentDir"));
		}
		// Each entry lists the screen class, article id, issue id, magazine id and title; null
		// marks an extra that the screen did not receive.
		assertEquals("[.WebContentArticle 111 null null Daily Tip, .Article null 21 null Workouts, "
				+ ".Article null null null Favorites, .Issues null null 4 Recipes]", opened.toString());
		// the banner subscription rotates in the banner view instead of the grid
		assertEquals(1, DataCacher.getDefaultInstance().BannerList.size());
		// Advancing the clock 3 s lets the banner rotation post its first image.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, home.bannerImageView.getVisibility());
		assertNotNull(home.bannerImageView.getDrawable());
		// closing the screen ends the rotation
		controller.pause().stop().destroy();
		// The image is cleared first, so any drawable seen after 6 more seconds could only come
		// from a rotation that is still running.
		home.bannerImageView.setImageDrawable(null);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		assertNull(home.bannerImageView.getDrawable());
	}

	@Test
	public void issuesAndArticleListsShowTheCatalogAndLogTheRead() throws Exception {
		syncCatalog();
		// Opens magazine 4's issue list directly, without going through Home.
		Intent toIssues = new Intent(app(), Issues.class).putExtra("MAG_ID", "4").putExtra("ParentDir", "Recipes");
		final Issues issues = start(Issues.class, toIssues);
		// The list fills from a background load, so the test polls until the adapter is set.
		waitUntil("the issue list", 10000, () -> issues.getListView().getAdapter() != null);
		assertEquals("[June, May]", rowNames(issues.getListView()).toString());

		tap(issues.getListView(), 0);
		// next fails unless the tap started Article, and then brings Article up with that intent.
		final Article article = next(issues, Article.class);
		waitUntil("the article list", 10000, () -> article.getListView().getAdapter() != null);
		assertEquals("[Green salad, Bean salad]", rowNames(article.getListView()).toString());

		tap(article.getListView(), 1);
		WebContentArticle page = next(article, WebContentArticle.class);
		assertEquals("Bean salad", ((TextView) page.findViewById(R.id.titleTextView)).getText().toString());
		final File log = new File("target/stub/log.txt");
		// 412 is the Bean salad article tapped above. The log line holds the device id, a tab,
		// that id and another tab, and the test polls because the read is written to the log
		// asynchronously.
		waitUntil("the read to be logged", 10000, () -> read(log).contains(DEVICE + "\t412\t"));
	}

	@Test
	public void articlePageLoadsTheRedirectUrlOrTheDownloadedFile() throws Exception {
		syncCatalog();
		WebContentArticle remote = start(WebContentArticle.class, new Intent(app(), WebContentArticle.class)
				.putExtra("Article_ID", "112").putExtra("ParentDir", "Carry a bottle"));
		// Article 112 has a redirect URL, so the page loads it with this device's id.
		assertEquals("http://api.server.example/articles/112?device_id=" + DEVICE,
				shadowOf(remote.webView).getLastLoadedUrl());

		WebContentArticle local = start(WebContentArticle.class, new Intent(app(), WebContentArticle.class)
				.putExtra("Article_ID", "111").putExtra("ParentDir", "Drink water first"));
		File index = new File(Environment.getExternalStorageDirectory(), "galmevel/webroot/111/index.html");
		// Article 111 has a downloaded index.html, so the page loads that file's URL instead.
		assertEquals("file://" + index.getAbsolutePath(), shadowOf(local.webView).getLastLoadedUrl());
	}

	@Test
	public void syncAndSyncAllRebuildTheMenuWithProgressRelayed() throws Exception {
		syncCatalog();
		final Home home = loaded(start(Home.class, new Intent(app(), Home.class)));
		// Runs sync and then syncall on the same Home. Each must clear the menu list at once,
		// relay "Menu ..." progress into the latest progress dialog, and rebuild the menu with
		// four entries.
		for (int itemId : new int[] { R.id.sync, R.id.syncall }) {
			android.view.Menu menu = new android.widget.PopupMenu(home, home.menuPager).getMenu();
			home.onCreateOptionsMenu(menu);
			home.onOptionsItemSelected(menu.findItem(itemId));
			assertEquals(0, home.list.size());
			final ShadowProgressDialog dialog = shadowOf((android.app.ProgressDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog());
			waitUntil("the relayed progress text", 30000, () -> String.valueOf(dialog.getMessage()).startsWith("Menu "));
			waitUntil("the rebuilt menu", 30000, () -> home.menuAdapter.getCount() > 0);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// The final text combines the menu part at 100% with the file percentage that
			// ArticleFilesLoader computes.
			assertEquals("Menu 100% Files 100%", String.valueOf(dialog.getMessage()));
			assertEquals(4, home.list.size());
			// Turns progress broadcasting off again before the next round.
			ActivityConstants.SYNC_STATUS = false;
		}
		assertEquals(5, ContentWriter.getInstance().fetchAllSubscriptions(app()).getElement().size());
	}

	@Test
	public void serverAnswersKeepEveryElementAndImageWhateverTheirLineBreaks() throws Exception {
		// Elements separated by newlines must all be kept: 2 elements go in and 2 come out, the
		// last with article id 2.
		String xml = "<response><size>2</size><element><article_id>1</article_id></element>\n"
				+ "<element><article_id>2</article_id></element>\n</response>";
		Issue parsed = new ResponseParser().ParseArtical(new ByteArrayInputStream(xml.getBytes("UTF-8")), DEVICE);
		assertEquals(2, parsed.getElement().size());
		assertEquals("2", parsed.getElement().get(1).getArticle_id());

		// Eight bytes are base64-encoded after MIME-style header lines, some ended by CRLF and the
		// last followed by LF alone. decodeImage must give the same eight bytes back.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 };
		assertArrayEquals(png, ImageDecoder.decodeImage("Content-Type: image/png\r\nContent-Transfer-Encoding: base64\n\n"
				+ android.util.Base64.encodeToString(png, android.util.Base64.NO_WRAP)));
	}

	@Test
	public void bulkContentStoresWhatItReads() throws Exception {
		// a Wi-Fi-only tablet: no mobile network, and Wi-Fi not available yet
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		shadowOf(wifi).setAvailableStatus(false);
		assertFalse(UtilFunctions.isInternet(app()));
		// While offline, the bulk download must return without storing any magazine.
		RestClient.getInstance().get_bulk_content(app(), Configurations.PRODUCT_ID, DEVICE, "1");
		assertTrue(ContentWriter.getInstance().fetchAllSubscriptions(app()).getElement().isEmpty());
		shadowOf(wifi).setAvailableStatus(true);
		// Both flags are set before isInternet is expected to read true.
		shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTED);
		assertTrue(UtilFunctions.isInternet(app()));

		RestClient.getInstance().get_bulk_content(app(), Configurations.PRODUCT_ID, DEVICE, "1");
		assertEquals(5, ContentWriter.getInstance().fetchAllSubscriptions(app()).getElement().size());
		assertEquals(2, ContentWriter.getInstance().fetchIssues(app(), "1").getElement().size());
		assertEquals(3, ContentWriter.getInstance().fetchArticles(app(), "21").getElement().size());
		String path = ContentWriter.getInstance().fetchArticlePath(app(), "211").getArticle_file_path();
		assertTrue(path, read(new File(path.substring("file://".length()))).contains("<html"));

		// a data file written without the two escaped characters ends in an error, not a hang
		final File plain = new File(app().getFilesDir(), "plain.html");
		java.nio.file.Files.write(plain.toPath(), "\"PGh0bWw+\"".getBytes());
		// Runs on a daemon thread with a 10 s join. A removeNthLine call that never returns then
		// fails the assertion instead of blocking the suite, and an IOException is the expected
		// outcome.
		Thread strip = new Thread(() -> {
			try {
				RestClient.removeNthLine(plain.getAbsolutePath());
			} catch (java.io.IOException expected) {
			}
		});
		strip.setDaemon(true);
		strip.start();
		strip.join(10000);
		assertFalse("removeNthLine still reading at end of file", strip.isAlive());
	}
}
