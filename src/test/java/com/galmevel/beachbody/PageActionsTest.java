package com.galmevel.beachbody;

import static com.galmevel.beachbody.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract;
import android.view.Menu;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import com.org.database.ContentWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The actions a page asks of WebContentArticle through its WebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class PageActionsTest {

	private WebContentArticle page;
	private WebViewClient client;

	@Before
	public void setUp() throws Exception {
		newProcess("device44");
		page = page();
		client = shadowOf(page.webView).getWebViewClient();
	}

	@Test
	public void pageGetsBackWhatItSetEvenInANewPageAndTheDeviceId() {
		assertTrue(client.shouldOverrideUrlLoading(page.webView, "action:///set?var=color&value=blue"));
		client.shouldOverrideUrlLoading(page.webView, "action:///get?var=color");
		assertEquals("javascript:SDK_callback('action\\u003a\\u002f\\u002f\\u002fget\\u003fvar\\u003dcolor','blue')",
				shadowOf(page.webView).getLastLoadedUrl());

		WebContentArticle next = page();
		shadowOf(next.webView).getWebViewClient().shouldOverrideUrlLoading(next.webView, "action:///get?var=color");
		assertTrue(shadowOf(next.webView).getLastLoadedUrl().endsWith(",'blue')"));

		client.shouldOverrideUrlLoading(page.webView, "action:///get_device_id");
		assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith(",'device44')"));
	}

	@Test
	public void contactAndEventOpenTheInsertScreens() {
		client.shouldOverrideUrlLoading(page.webView, "action:///contact?prefix=Dr&first_name=Ann&last_name=Lee&email=ann%40example.com");
		Intent contact = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, contact.getType());
		assertEquals("Dr Ann Lee", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("ann@example.com", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));

		client.shouldOverrideUrlLoading(page.webView, "action:///event?desc=Run%20club&start=2024-06-03%2009:30&end=2024-06-03%2010:30");
		Intent event = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, event.getAction());
		assertEquals("vnd.android.cursor.item/event", event.getType());
		assertEquals("Run club", event.getStringExtra("title"));
		assertEquals(1717407000000L, event.getLongExtra("beginTime", 0));
		assertEquals(1717410600000L, event.getLongExtra("endTime", 0));
	}

	@Test
	public void mailtoTelVideoAndPdfAreHandedOff() throws Exception {
		ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
		IntentFilter compose = new IntentFilter(Intent.ACTION_SENDTO);
		compose.addCategory(Intent.CATEGORY_DEFAULT);
		compose.addDataScheme("mailto");
		shadowOf(page.getPackageManager()).addActivityIfNotPresent(mailApp);
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(mailApp, compose);
		assertTrue(client.shouldOverrideUrlLoading(page.webView, "mailto:ann%40example.com"));
		Intent mail = shadowOf(page).getNextStartedActivity();
		assertEquals(mailApp, page.getPackageManager().resolveActivity(mail, 0).activityInfo.getComponentName());
		assertArrayEquals(new String[] { "ann@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		assertTrue(client.shouldOverrideUrlLoading(page.webView, "tel:555-0100"));
		Intent tel = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, tel.getAction());
		assertEquals("555-0100", tel.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		client.onPageStarted(page.webView, "http://server.example/clip.mp4", null);
		assertEquals("video/mp4", shadowOf(page).getNextStartedActivity().getType());
		client.onLoadResource(page.webView, "http://server.example/plan.pdf");
		assertEquals("application/pdf", shadowOf(page).getNextStartedActivity().getType());
	}

	@Test
	public void homePageNavigationSyncsAndReturnsToHome() throws Exception {
		client.onPageStarted(page.webView, "action://method=navigation&target=home_page", null);
		assertEquals(ScheduleService.class.getName(), shadowOf(page).getNextStartedService().getComponent().getClassName());
		waitUntil("the page to finish", 30000, () -> page.isFinishing());
		assertEquals(5, ContentWriter.getInstance().fetchAllSubscriptions(page).getElement().size());
		final Home home = next(page, Home.class);
		assertTrue(home.getIntent().getBooleanExtra("UpdateMenu", false));
		waitUntil("Home's menu", 60000, () -> !home.list.isEmpty());
	}

	@Test
	public void fontMenuAndButtonsResizeThePageText() {
		Menu menu = new PopupMenu(page, page.webView).getMenu();
		assertTrue(page.onCreateOptionsMenu(menu));
		page.onOptionsItemSelected(menu.findItem(R.id.font_down));
		assertEquals("javascript:decreaseFontSize()", shadowOf(page.webView).getLastLoadedUrl());
		page.findViewById(R.id.fontUpImageView).performClick();
		assertEquals("javascript:increaseFontSize()", shadowOf(page.webView).getLastLoadedUrl());
		page.findViewById(R.id.fontDownImageView).performClick();
		assertEquals("javascript:decreaseFontSize()", shadowOf(page.webView).getLastLoadedUrl());
	}

	/** The article page as Home opens it for Daily Tip. */
	private static WebContentArticle page() {
		Intent intent = new Intent(app(), WebContentArticle.class);
		intent.putExtra("Article_ID", "111");
		intent.putExtra("ParentDir", "Daily Tip");
		return start(WebContentArticle.class, intent);
	}
}
