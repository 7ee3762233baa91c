/*
 * Shows one piece of app content in a WebView: a scanned QR link, a registration page, or an
 * article looked up by ID and loaded from a local file or remote URL. onCreate styles the screen
 * from saved colour preferences, configures the WebView and installs a WebViewClient that turns
 * special "action:" and mailto/tel URLs into native work: device ID and stored variables handed
 * back through the page's SDK_callback, contacts, QR scans, calendar events and a content refresh.
 * Values sent to JavaScript pass through escapeJsString first. Two AsyncTasks cover slow paths:
 * one waits for a running content extraction before loading a missing local file, and one
 * refreshes content before returning to Home.
 */
package com.galmevel.beachbody;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.org.database.ContentWriter;
import com.org.model.ArticleFilePath;
import com.org.model.JSVariable;
import com.org.restclient.Processor;
import com.org.utils.ActivityConstants;
import com.org.utils.Configurations;
import com.org.utils.Constants;
import com.org.utils.UtilFunctions;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebContentArticle extends Activity
{
	/**
	 * Shared by onCreate, the client callbacks, the menu handlers and both background tasks, so
	 * all page loads go through this one view.
	 */
	WebView				webView;
	String				articleID;
	Context				context;
	/**
	 * Read from the "menu_type" extra; only the value "map" changes behaviour, by enabling zoom.
	 */
	private String		menu_type;
	/**
	 * Created lazily by DownloadInternetContent.onPreExecute and dismissed in its onPostExecute.
	 */
	ProgressDialog	progressDialog;
	CookieManager	cookieManager;
	ProgressBar		progressBar;
	CookieSyncManager	cookieSyncManager;
	View				rootContainer, bottomActionBarPanel;
	ImageView			fontUpImageView, fontDownImageView;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before setContentView, so this comes first; the
		// title-bar progress it enables is driven by onProgressChanged below.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webcontent_layout);
		
		menu_type = getIntent().getStringExtra("menu_type");
		Log.e("web menu_type", String.valueOf(menu_type));
		rootContainer = findViewById(R.id.rootContainer);
		
		bottomActionBarPanel = findViewById(R.id.bottomActionBarPanel);
		fontUpImageView = (ImageView) findViewById(R.id.fontUpImageView);
		fontDownImageView = (ImageView) findViewById(R.id.fontDownImageView);
		// Dims the button to half opacity while pressed and restores full opacity on release,
		// cancel or outside touch. A zero-duration AlphaAnimation with fill-after acts as an
		// instant, lasting opacity change.
		fontDownImageView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Animation animation;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					animation = new AlphaAnimation(1f, 0.5f);
					animation.setFillAfter(true);
					animation.setDuration(0);
					fontDownImageView.setAnimation(animation);
					animation.startNow();
					fontDownImageView.startAnimation(animation);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL	|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					fontDownImageView.clearAnimation();
					animation = new AlphaAnimation(1f, 1f);
					animation.setFillAfter(true);
					animation.setDuration(0);
					fontDownImageView.setAnimation(animation);
					animation.startNow();
					fontDownImageView.startAnimation(animation);
				}
				// Returning false leaves the event unconsumed, so the view's normal click handling
				// still runs after the visual feedback.
				return false;
			}
		});
		fontUpImageView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Animation animation;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					animation = new AlphaAnimation(1f, 0.5f);
					animation.setFillAfter(true);
					animation.setDuration(0);
					fontUpImageView.setAnimation(animation);
					animation.startNow();
					fontUpImageView.startAnimation(animation);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL	|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					fontUpImageView.clearAnimation();
					animation = new AlphaAnimation(1f, 1f);
					animation.setFillAfter(true);
					animation.setDuration(0);
					fontUpImageView.setAnimation(animation);
					animation.startNow();
					fontUpImageView.startAnimation(animation);
				}
				return false;
			}
		});
		
		int background_color, top_bar_color;
		SharedPreferences asettings = getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		// -11 is the fallback when no colour has been saved, so the layout's own background stays
		// unless a preference exists.
		background_color = asettings.getInt("background_color", -11);
		if (background_color != -11) {
			rootContainer.setBackgroundColor(background_color);
		}
		
		actionBarPanel = (RelativeLayout) findViewById(R.id.actionBarPanel);
		
		SharedPreferences appSettings = getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		top_bar_color = appSettings.getInt("top_bar_color", -11);
		// One saved colour paints both the top and bottom bars.
		if (top_bar_color != -11) {
			actionBarPanel.setBackgroundColor(top_bar_color);
			bottomActionBarPanel.setBackgroundColor(top_bar_color);
		}
		
		homeImageView = (ImageView) findViewById(R.id.homeImageView);
		homeImageView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent homeIntent = new Intent(WebContentArticle.this, Home.class);
				startActivity(homeIntent);
			}
		});

		// Swaps the home icon image on press and back on release; returns false so the click
		// listener above still fires.
		homeImageView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					homeImageView.setImageResource(R.drawable.home_icon_enabled);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					homeImageView.setImageResource(R.drawable.home_icon_original);
				}
				return false;
			}
		});
		
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		
		int top_bar_font_color = appSettings.getInt("top_bar_font_color", -11);
		if (top_bar_font_color != -11) {
			titleTextView.setTextColor(top_bar_font_color);
		}
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		webView = (WebView) findViewById(R.id.webview);
		context = this;
		
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		WebSettings webSettings = webView.getSettings();
		// JavaScript is required because the app talks to the page through javascript: URLs such
		// as SDK_callback, increaseFontSize and decreaseFontSize.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLightTouchEnabled(true);
		// Zoom is enabled only for map content; every other menu type gets a fixed-scale page.
		if ("map".equals(menu_type)) {
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
		} else {
			webSettings.setSupportZoom(false);
			webSettings.setBuiltInZoomControls(false);
		}
		webSettings.setDomStorageEnabled(true);
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setAllowFileAccess(true);
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				Log.e("Url", url);
				if (url.equals("action://method=navigation&target=home_page")) {
					
					view.stopLoading();
					
					Intent i = new Intent(WebContentArticle.this, ScheduleService.class);
					startService(i);
					downloadInternetContent();
				} else {
					
					// MP4 links are passed to an external video player instead of loading in the
					// page.
					if (url.endsWith(".mp4")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						String path = url;
						intent.setDataAndType(Uri.parse(path), "video/mp4");
						view.getContext().startActivity(intent);
					} else {
						super.onPageStarted(view, url, favicon);
					}
				}
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				if (!url.startsWith("https://docs.google.com/viewer?url=") && url.endsWith(".pdf")) {
					
					try {
						/* Process a PDF document (which we'll cleverly conclude has ".pdf" in the URL) */
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(url), "application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						WebContentArticle.this.startActivity(intent);
					} catch (Exception e) {
						String docurl = "https://docs.google.com/viewer?url=";
						WebContentArticle.this.webView.loadUrl(docurl + url);
					}
				} else {
					super.onLoadResource(view, url);
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.d("WebcontentArticle", url);
				
				if (UtilFunctions.IsGetDeviceIdAction(url)) {
					String deviceId = UtilFunctions.getImeiNumber(context);
					// Sends the requesting URL and the device ID back to the page. Both are
					// escaped so quotes or backslashes cannot break out of the JavaScript string
					// literals.
					view.loadUrl("javascript:SDK_callback('" + escapeJsString(url) + "','" + escapeJsString(deviceId) + "')");
					return true;
				} else if (url != null && url.startsWith("mailto:")) {
					/* mailto: */
					try {
						String email = url.split(":")[1];
						email = URLDecoder.decode(email);
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
						startActivity(emailIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} else if (url != null && url.startsWith("tel:")) {
					/* tel: */
					try {
						// A tel: link opens the insert-or-edit contact screen with the number
						// prefilled; it does not dial.
						String tel = url.split(":")[1];
						tel = URLDecoder.decode(tel);
						Intent telIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
						telIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
						telIntent.putExtra(Contacts.Intents.Insert.PHONE, tel);
						startActivity(telIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} else if (UtilFunctions.IsSetJSVariableAction(url)) {
					int index = url.indexOf("action:///set?var=");
					int valueIndex = url.indexOf("&value=");
					String name = url.substring(index + "action:///set?var=".length(), valueIndex);
					String value = url.substring(valueIndex + "&value=".length());
					
					// Upsert: an existing variable with this key is updated, otherwise a new row
					// is inserted, so each key holds one value.
					JSVariable jsVariable = ContentWriter.getInstance().fetchJSVariableFromKey(context, name);
					if(jsVariable!=null) {
						jsVariable.setValue(value);
						ContentWriter.getInstance().updateJSVariable(context, jsVariable);
					} else {
						jsVariable = new JSVariable();
						jsVariable.setKey(name);
						jsVariable.setValue(value);
						ContentWriter.getInstance().insertJSVariable(context, jsVariable);
					}
					
					Log.d("WebcontentArticle IsSetJSVariableAction", "name:" + name + " - value:" + value);
					
					return true;
				} else if (UtilFunctions.IsContactAction(url)) {
					// Drops the first 18 characters of the URL, leaving a list of key=value pairs
					// separated by "&" for the loop below.
					String data = url.substring(18);
					String[] strArray = data.split("&");
					
					String first_name = "";
					String middle = "";
					String last_name = "";
					String prefix = "";
					String suffix = "";
					
					Intent addContanctIntent = new Intent(
							android.content.Intent.ACTION_INSERT);
					addContanctIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
					
					for (int i = 0; i < strArray.length; i++) {
						// Keys match case-insensitively and values are URL-decoded as UTF-8. A key
						// with no "=" leaves that field empty, and unknown keys are ignored. If a
						// key repeats, the later value replaces the earlier one.
						String[] elements = strArray[i].split("=");
						if (elements[0].equalsIgnoreCase("last_name")) {
							last_name = "";
							if (elements.length > 1) {
								try {
									last_name = URLDecoder.decode(elements[1], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						} else if (elements[0].equalsIgnoreCase("first_name")) {
							first_name = "";
							if (elements.length > 1) {
								try {
									first_name = URLDecoder.decode(elements[1],"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						} else if (elements[0].equalsIgnoreCase("middle")) {
							middle = "";
							if (elements.length > 1) {
								try {
									middle = URLDecoder.decode(elements[1], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								
							}
						} else if (elements[0].equalsIgnoreCase("prefix")) {
							prefix = "";
							if (elements.length > 1) {
								try {
									prefix = URLDecoder.decode(elements[1], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								
							}
						} else if (elements[0].equalsIgnoreCase("suffix")) {
							suffix = "";
							if (elements.length > 1) {
								try {
									suffix = URLDecoder.decode(elements[1], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						} else if (elements[0].equalsIgnoreCase("company")) {
							String company = "";
							if (elements.length > 1) {
								try {
									company = URLDecoder.decode(elements[1], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								
							}
							addContanctIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
						} else if (elements[0].equalsIgnoreCase("job_title")) {
							String job_title = "";
							if (elements.length > 1) {
								try {
									job_title = URLDecoder.decode(elements[1], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							addContanctIntent.putExtra(Contacts.Intents.Insert.JOB_TITLE, job_title);
						} else if (elements[0].equalsIgnoreCase("work_phone")) {
							String work_phone = "";
							if (elements.length > 1) {
								try {
									work_phone = URLDecoder.decode(elements[1], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								
							}
							// Assume this is the business number.
							addContanctIntent.putExtra(Contacts.Intents.Insert.PHONE, work_phone);
							// The work number fills the primary phone slot.
							addContanctIntent.putExtra(Contacts.Intents.Insert.PHONE_TYPE,Contacts.Phones.TYPE_WORK);
						} else if (elements[0].equalsIgnoreCase("home_phone")) {
							String home_phone = "";
							if (elements.length > 1) {
								try {
									home_phone = URLDecoder.decode(elements[1], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
						      	
							}
							// The home number goes into the secondary phone slot, so a URL can
							// supply both numbers.
							addContanctIntent.putExtra(Contacts.Intents.Insert.SECONDARY_PHONE, home_phone);
							addContanctIntent.putExtra(Contacts.Intents.Insert.SECONDARY_PHONE_TYPE,Contacts.Phones.TYPE_HOME);
						} else if (elements[0].equalsIgnoreCase("email")) {
							String email = "";
							if (elements.length > 1) {
								try {
									email = URLDecoder.decode(elements[1], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								
							}
							addContanctIntent.putExtra(Contacts.Intents.Insert.EMAIL, email);
						}
					}
					
					// Joins the name parts with single spaces. With prefix "Dr", first "X", middle
					// "", last "Z" and no suffix, the result is "Dr X Z". With middle "Y" it is
					// "Dr X Y Z". An empty middle still adds one space between first and last.
					if(!prefix.equals("")){
						prefix=prefix+" ";
					}
					if(middle.equals("")){
						middle=" ";
					}else{
						middle=" "+middle+" ";
					}
					if(!suffix.equals("")){
						suffix=" "+suffix;
					}
					
					String name=""+prefix+first_name+middle+last_name+suffix;
					
					addContanctIntent.putExtra(Contacts.Intents.Insert.NAME, name);
					startActivity(addContanctIntent);
					
					Log.d("WebcontentArticle contact action", data);
					return true;
				} else if (UtilFunctions.IsGetJSVariableAction(url)) {
					
					// The key is everything after "var=". A key with no stored variable returns an
					// empty string to the page rather than failing.
					int index = url.indexOf("action:///get?var=");
					String key = url.substring(index + "action:///get?var=".length());
					
					Log.d("WebcontentArticle IsGetJSVariableAction", "key="+key);
					
					String value="";
					JSVariable jsVariable = ContentWriter.getInstance().fetchJSVariableFromKey(context, key);
					if(jsVariable!=null) {
						value = jsVariable.getValue();
					}
					
					Log.d("WebcontentArticle IsGetJSVariableAction", "javascript:SDK_callback('"+url+"','"+value+"')");
					
					view.loadUrl("javascript:SDK_callback('"+escapeJsString(url)+"','"+escapeJsString(value)+"')");
					return true;
				} else if (UtilFunctions.isQR_CaptureAction(url)) {
					// Starts an external barcode scan; its result comes back through
					// onActivityResult.
					IntentIntegrator integrator = new IntentIntegrator(WebContentArticle.this);
					integrator.initiateScan();
					return true;
				} else if (UtilFunctions.IsPresent(url)) {
					Log.d("calendar event", "calendar");
					// Calendar-event URLs are handed to UIController, which receives the whole URL
					// to build the event.
					view.stopLoading();
					UIController uiController = UIController.getInstance();
					uiController.insertEvent(context, url);
					return true;
				} else if (("action://method=navigation&target=home_page").equals(url)) {
					return false;
				} else {
					
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
			
		});
		
		progressBar.setVisibility(ProgressBar.VISIBLE);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		
		webView.setWebChromeClient(new WebChromeClient() {
			
			// Feeds load progress to the window progress bar; at 100 both that bar and the
			// in-layout spinner are hidden.
			public void onProgressChanged(WebView view, int progress) {
				WebContentArticle.this.setProgress(progress);
				if (progress == 100) {
					getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_OFF);
					progressBar.setVisibility(ProgressBar.GONE);
				}
			};
		});
		
		Bundle extras = getIntent().getExtras();
		titleTextView.setText(extras.getString("ParentDir"));
		
		// The "qr" and "reg" flags choose the content source, with qr taking priority; if neither
		// is set the screen shows an article by "Article_ID".
		boolean isqrUrl = extras.getBoolean("qr");
		boolean isRegUrl = extras.getBoolean("reg");
		
		if (isqrUrl) {
			String qrvalue = extras.getString("qrurl");
			webView.loadUrl(qrvalue);
		} else if (isRegUrl) {
			// Check if the user has registered before
			boolean hasRegistered = appSettings.getBoolean("hasRegistered", false);
			// The registration page is loaded only when a registration URL is configured and this
			// device has not registered before. The flag is set to true afterwards either way, so
			// the page is forced at most once.
			if (ActivityConstants.REGISTERATION_HTML != null && !ActivityConstants.REGISTERATION_HTML.equals("")
			        && !hasRegistered) {
				webView.loadUrl(ActivityConstants.REGISTERATION_HTML + "&force_register=1");
			}
			SharedPreferences.Editor settingsEditor = appSettings.edit();
			settingsEditor.putBoolean("hasRegistered", true);
			settingsEditor.commit();
		} else {
			articleID = extras.getString("Article_ID");
			Log.d("articleID", articleID);
			
			String path = getArticleURL(articleID);
			Log.d("articleID-path", String.valueOf(path));
			
			if (path != null && !path.equals("")) {
				
				// A missing local file while ContentService is still extracting means the file may
				// not exist yet. BackgroundTask waits for extraction to finish before loading.
				// Otherwise the path is loaded immediately.
				if (path.startsWith("file://")) {
					String localFile = path.substring("file://".length());
					
					Log.d("localFile", localFile);
					
					File f = new File(localFile);
					if (!f.exists()) {
						if (ContentService.isContentExtracting) {
							Log.d("isContentExtracting", "true");
							new BackgroundTask(path).execute();
						} else {
							Log.d("loadUrl", path);
							webView.loadUrl(path);
						}
					} else {
						Log.d("loadUrl", path);
						webView.loadUrl(path);
					}
				} else {
					webView.loadUrl(path);
				}
			}else{
				webView.loadUrl(path);
			}
			
		}
		
	}
	
	private CorrectedContent correctDataContent(String url) {
		
		CorrectedContent correctedContent = null;
		
		if (!url.startsWith("http")) {
			try {
				if (url.startsWith("file://")) {
					String localFile = url.substring("file://".length());
					
					File f = new File(localFile);
					
					FileInputStream fis = new FileInputStream(f);
					DataInputStream inStream = new DataInputStream(fis);
					StringBuffer storedString = new StringBuffer();
					String strLine;
					while ((strLine = inStream.readLine()) != null) {
						storedString.append(strLine);
					}
					inStream.close();
					fis.close();
					
					correctedContent = new CorrectedContent();
					String html = storedString.toString();
					Log.e("ggggg", html);
					if (html.contains(Constants.EMULATOR_ID)) {
						html = html.replace(Constants.EMULATOR_ID,ActivityConstants.getDEVICE_ID(getApplicationContext()));
						Log.e("XXXDDD1", html);
						correctedContent.replace = true;
					}
					correctedContent.data = html;
					
					File file = new File(localFile);
					FileWriter filewriter = new FileWriter(file, false);
					BufferedWriter out = new BufferedWriter(filewriter);
					out.write(html);
					out.close();
					return correctedContent;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			correctedContent = new CorrectedContent();
		} else {
			
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(url);
				
				HttpResponse response = client.execute(request);
				InputStream in = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(	new InputStreamReader(in));
				StringBuilder contentBuilder = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					contentBuilder.append(line);
				}
				in.close();
				
				String html = contentBuilder.toString();
				correctedContent = new CorrectedContent();
				Log.e("ggggg", html);
				if (html.contains(Constants.EMULATOR_ID)) {
					html = html.replace(Constants.EMULATOR_ID, ActivityConstants.getDEVICE_ID(getApplicationContext()));
					Log.e("XXXDDD1", html);
					correctedContent.replace = true;
				}
				correctedContent.data = html;
				return correctedContent;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			correctedContent = new CorrectedContent();
		}
		return correctedContent;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent == null) {
			return;
		}
		IntentResult scanResult = IntentIntegrator
				.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			webView.loadUrl("javascript:SDK_callback('action:///qr_capture','"
					+ escapeJsString(scanResult.getContents()) + "')");
		}
	}
	
	private static String escapeJsString(String s) {
		String text = String.valueOf(s);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int p = hex.length(); p < 4; p++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}
	
	protected void onResume() {
		super.onResume();
		// Records this activity as the visible screen in the shared DataCacher.
		DataCacher.getDefaultInstance().currentScreen = WebContentArticle.class;
	}
	
	/**
	 * Font size is changed by calling increaseFontSize or decreaseFontSize, which the loaded page
	 * itself must define.
	 */
	public void fontUp(View v) {
		webView.loadUrl("javascript:" + "increaseFontSize()");
	}
	
	public void fontDown(View view) {
		webView.loadUrl("javascript:" + "decreaseFontSize()");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webcontent_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.font_up:
			webView.loadUrl("javascript:" + "increaseFontSize()");
			break;
		case R.id.font_down:
			webView.loadUrl("javascript:" + "decreaseFontSize()");
			break;
		default:
			break;
		}
		// Returns true for every item, including unknown ones, so the menu event is always treated
		// as consumed.
		return true;
	}
	
	private void downloadInternetContent() {
		DownloadInternetContent downloadInternetContent = new DownloadInternetContent();
		downloadInternetContent.execute();
	}
	
	/**
	 * Refreshes the content list from the server, then returns to Home with "UpdateMenu" set.
	 * Errors in the background step are only printed, so Home is opened and this screen finished
	 * either way.
	 */
	class DownloadInternetContent extends AsyncTask<Void, Void, Void> {
		
		protected Void doInBackground(Void... params) {
			try {
				Processor processor = Processor.getInstance();
				processor.insertMagzinesInDatabase(
						getApplicationContext(),
						Configurations.PRODUCT_ID,
						ActivityConstants.getDEVICE_ID(getApplicationContext()),
				        "0");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Intent homeIntent = new Intent(WebContentArticle.this, Home.class);
			homeIntent.putExtra("UpdateMenu", true);
			startActivity(homeIntent);
			WebContentArticle.this.finish();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog that is already showing is reused instead of stacking a second one; it is
			// indeterminate and cannot be cancelled.
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(WebContentArticle.this, "Downloading...",
				        "Fetching Content..", true, false);
			}
		}
		
	}
	
	RelativeLayout		actionBarPanel;
	private ImageView	homeImageView;
	private TextView	titleTextView;
	
	/**
	 * A redirect URL for the article takes priority; only when there is none is the stored article
	 * file path used.
	 */
	private String getArticleURL(String articleID) {
		Log.e("test ", "getArticleURL" + articleID);
		UIController uiController = UIController.getInstance();
		String path = uiController.GetArticleRedirectURL(context, articleID);

		if(path == null) {
			ArticleFilePath articleFilePathObj = uiController.fetchArticlePath(context, articleID);
			path = articleFilePathObj.getArticle_file_path();
		}
		
		return path;
	}
	
	public void onBackPressed() {
		// Back first walks the WebView's own history and leaves the activity only when there is no
		// earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Waits for ContentService to finish extracting content, then loads the given URL. An ongoing
	 * notification is shown for the whole wait.
	 */
	private class BackgroundTask extends AsyncTask <Void, Void, Void >{
		NotificationManager notificationManager=null;
		String url=null;
		public BackgroundTask(String url) {
			this.url=url;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			Intent notificationIntent = new Intent(); // Blank Intent
			notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// Any notification already using the extraction ID is cancelled before this one is
			// posted under that ID.
			notificationManager.cancel(ContentService.EXTRACT_CONTENT_ID);
			
			PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),
			        0, notificationIntent,
			        0);
			
			Notification notification = new Notification(
			        R.drawable.icon, "Extracting content",
			        System.currentTimeMillis());
			// The ongoing flag stops the user from dismissing the notification; onPostExecute
			// removes it.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			RemoteViews contentView = new RemoteViews(
			        getApplicationContext()
			                .getPackageName(),
			        R.layout.extracting_content_notification);
			notification.contentView = contentView;
			notification.contentIntent = contentIntent;
			notificationManager
			        .notify(ContentService.EXTRACT_CONTENT_ID,
			                notification);
			
		}


		@Override
		protected Void doInBackground(Void... params) {
			// Polls the shared extraction flag every 100 ms. There is no timeout, so the task runs
			// for as long as extraction does.
			while(ContentService.isContentExtracting){
				try {
					Thread.sleep(100);
					Log.d("doInBackground","loadUrl");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			Log.d("onPostExecute",url);
			try{
				// Runs on the UI thread after the wait, which is where the WebView must be called.
				webView.loadUrl(url);
			}catch (Exception e) {
				e.printStackTrace();
			}
			notificationManager.cancel(ContentService.EXTRACT_CONTENT_ID);
			super.onPostExecute(result);
			
			
		}
	}
	
	/**
	 * Result of correctDataContent: replace is true only when EMULATOR_ID was found and
	 * substituted, and data holds the processed text.
	 */
	private class CorrectedContent {
		public boolean	replace;
		public String	data;
	}
	
}
