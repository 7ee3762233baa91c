/*
 * Wraps calls to one protocol server endpoint for a content app. The config, subscription,
 * issue-list, single-issue and log calls each send a form-encoded POST, hand the response body to
 * ResponseParser, and on any exception log it and return a default-constructed result.
 * get_bulk_content instead streams one large JSON reply from a GET request and walks it token by
 * token. It stores subscriptions, issue lists and articles through ContentWriter, and writes data
 * files under external storage, where removeNthLine trims and Base64-decodes them. The only shared
 * state is the lazily created singleton. The bulk walk depends on the server sending a fixed
 * layout: a config object, then the subscription array, then a run of objects.
 */
package com.org.restclient;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingJsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.org.database.ContentWriter;
import com.org.model.Config;
import com.org.model.Issue;
import com.org.model.Issues;
import com.org.model.Subscription;
import com.org.model.json.JConfig;
import com.org.model.json.JIssue;
import com.org.model.json.JIssueElement;
import com.org.model.json.JIssues;
import com.org.model.json.JSubscription;
import com.org.model.json.JsonModelConverter;
import com.org.utils.ActivityConstants;
import com.org.utils.Constants;
import com.org.utils.ResponseParser;
import com.org.utils.UtilFunctions;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RestClient {

	/**
	 * Holds the single instance; it stays null until the first getInstance call.
	 */
	private static RestClient instance = null;

	private RestClient() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static RestClient getInstance() {
		if (instance == null) {
			instance = new RestClient();
		}
		return instance;
	}

	public void PrintSomething() {
		System.out.println("PRINT SOMETHING");
	}

	/**
	 * Fetches the config with a POST whose method parameter is Constants.MATHOD_CONFIG, sending
	 * device, product, app version and the preset issue ids and publish times from
	 * ActivityConstants. Failures are logged, not thrown, so callers receive an empty Config on
	 * error.
	 */
	public Config GetConfig(String product_id, String device_id,
			String client_version, String c2dmRegistrationId, String gps_long,
			String gps_lat) {
		HttpClient my_httpClient = HTTPUtils
				.getNewHttpClient("http://api.server.example/protocol/server"
						.startsWith(HTTPS_STRING));
		Config config = new Config();
		URI newURI = URI.create("http://api.server.example/protocol/server");
		HttpPost postMethod = new HttpPost(newURI);
		try {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair(Constants.MATHOD, Constants.MATHOD_CONFIG));
				nameValuePairs.add(new BasicNameValuePair(Constants.CLIENT_TYPE,
						Constants.CLIENT_TYPE_ANDROID));
				nameValuePairs.add(new BasicNameValuePair(Constants.DEVICE_ID,
						device_id));
				nameValuePairs.add(new BasicNameValuePair(Constants.PRODUCT_ID,
						product_id));
				nameValuePairs.add(new BasicNameValuePair(Constants.ISSUE_IDS,
						ActivityConstants.CONFIG_ISSUES));
				nameValuePairs.add(new BasicNameValuePair(
						Constants.ISSUE_PUBLISH_TIMES,
						ActivityConstants.CONFIG_PUBLISH_TIMES));
				nameValuePairs.add(new BasicNameValuePair("app_version",
						client_version));

				// A null registration id leaves the device_token field out of the form entirely,
				// rather than sending it empty.
				if (c2dmRegistrationId != null)
					nameValuePairs.add(new BasicNameValuePair("device_token",
							c2dmRegistrationId));

				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				Log.d("REST CLIENT", "QUERY PATH: http://api.server.example/protocol/server");
				Log.d("REST CLIENT", "QUERY PARAM-method: config");
				Log.d("REST CLIENT", "QUERY PARAM-client_type: " + Constants.CLIENT_TYPE_ANDROID);
				Log.d("REST CLIENT", "QUERY PARAM-device_id: " + device_id);
				Log.d("REST CLIENT", "QUERY PARAM-product_id: " + product_id);
				Log.e("REST CLIENT", "QUERY PARAM-issue_ids: "
						+ ActivityConstants.CONFIG_ISSUES);
				Log.e("REST CLIENT", "QUERY PARAM-issue_publish_times: "
						+ ActivityConstants.CONFIG_PUBLISH_TIMES);
				Log.d("REST CLIENT", "QUERY PARAM-app_version: "
						+ client_version);
				if (c2dmRegistrationId != null)
					Log.d("REST CLIENT", "device_token PARAM set");

				// The body is parsed whatever the status code; the code is only logged after
				// parsing has finished.
				HttpResponse response = my_httpClient.execute(postMethod);
				InputStream data = response.getEntity().getContent();

				ResponseParser parser = new ResponseParser();
				config = parser.ParseConfig(data);
				Log.i("REST CLIENT", "STATUS CODE: "
						+ String.valueOf(response.getStatusLine()
								.getStatusCode()));

			} catch (Exception e) {
				// exception handling
				Log.e(Constants.EXCEPTION, String.valueOf(e.getMessage()));
			}

		} finally {

		}

		// Either the parsed Config, or the empty one created above if building, sending or parsing
		// threw.
		return config;

	}

	/**
	 * Joins all lines with no separator, so "a\nb" becomes "ab", and closes the stream. Unlike
	 * generateString, read errors propagate to the caller.
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		is.close();
		return sb.toString();
	}

	/**
	 * Prefix compared against the endpoint URL to choose the kind of client HTTPUtils builds.
	 */
	private static final String HTTPS_STRING = "https";

	/**
	 * Same POST-and-parse pattern as GetConfig, using the get-subscription method and passing
	 * sync_all through unchanged. It returns an empty Subscription if anything fails.
	 */
	public Subscription GetSubscription(String product_id, String device_id,
			String sync_all) {
		HttpClient my_httpClient = HTTPUtils
				.getNewHttpClient("http://api.server.example/protocol/server"
						.startsWith(HTTPS_STRING));
		// Get subscription information from the server
		Subscription subscription = new Subscription();
		URI newURI = URI.create("http://api.server.example/protocol/server");
		HttpPost postMethod = new HttpPost(newURI);
		try {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair(Constants.MATHOD,
						Constants.MATHOD_GET_SUBSCRIPTION));
				nameValuePairs.add(new BasicNameValuePair(Constants.CLIENT_TYPE,
						Constants.CLIENT_TYPE_ANDROID));
				nameValuePairs.add(new BasicNameValuePair(Constants.DEVICE_ID,
						device_id));
				nameValuePairs.add(new BasicNameValuePair(Constants.PRODUCT_ID,
						product_id));
				nameValuePairs.add(new BasicNameValuePair(Constants.SYNC_ALL, sync_all));

				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				Log.d("REST CLIENT", "QUERY PATH: http://api.server.example/protocol/server");
				Log.d("REST CLIENT", "QUERY PARAM-method: get_subscriptions");
				Log.d("REST CLIENT", "QUERY PARAM-client_type: " + Constants.CLIENT_TYPE_ANDROID);
				Log.d("REST CLIENT", "QUERY PARAM-device_id: " + device_id);
				Log.d("REST CLIENT", "QUERY PARAM-product_id: " + product_id);
				Log.d("REST CLIENT", "QUERY PARAM-sync_all: " + sync_all);

				HttpResponse response = my_httpClient.execute(postMethod);
				InputStream data = response.getEntity().getContent();

				// Get subscription from the json data;
				ResponseParser parser = new ResponseParser();
				subscription = parser.ParseSubscription(data);
				Log.i("REST CLIENT", "STATUS CODE: "
						+ String.valueOf(response.getStatusLine()
								.getStatusCode()));

			} catch (Exception e) {
				// exception handling
				Log.e(Constants.EXCEPTION, String.valueOf(e.getMessage()));
			}

		} finally {

		}

		return subscription;

	}

	/**
	 * Requests the issue list for one magazine id and parses it with ParseIssues. It returns an
	 * empty Issues object on any failure.
	 */
	public Issues GetIssues(String product_id, String device_id, String mag_id) {
		HttpClient my_httpClient = HTTPUtils
				.getNewHttpClient("http://api.server.example/protocol/server"
						.startsWith(HTTPS_STRING));
		Issues issues = new Issues();
		URI newURI = URI.create("http://api.server.example/protocol/server");
		HttpPost postMethod = new HttpPost(newURI);
		try {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair(Constants.MATHOD, Constants.MATHOD_GET_ISSUES));
				nameValuePairs.add(new BasicNameValuePair(Constants.MAG_ID, mag_id));
				nameValuePairs.add(new BasicNameValuePair(Constants.CLIENT_TYPE,
						Constants.CLIENT_TYPE_ANDROID));
				nameValuePairs.add(new BasicNameValuePair(Constants.DEVICE_ID,
						device_id));
				nameValuePairs.add(new BasicNameValuePair(Constants.PRODUCT_ID,
						product_id));

				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				Log.d("REST CLIENT", "QUERY PATH: http://api.server.example/protocol/server");
				Log.d("REST CLIENT", "QUERY PARAM-method: get_issues");
				Log.d("REST CLIENT", "QUERY PARAM-client_type: " + Constants.CLIENT_TYPE_ANDROID);
				Log.d("REST CLIENT", "QUERY PARAM-device_id: " + device_id);
				Log.d("REST CLIENT", "QUERY PARAM-product_id: " + product_id);
				Log.d("REST CLIENT", "QUERY PARAM-mag_id: " + mag_id);

				HttpResponse response = my_httpClient.execute(postMethod);
				InputStream data = response.getEntity().getContent();

				// Get issues from the json data;
				ResponseParser parser = new ResponseParser();
				issues = parser.ParseIssues(data);
				Log.i("REST CLIENT", "STATUS CODE: "
						+ String.valueOf(response.getStatusLine()
								.getStatusCode()));

			} catch (Exception e) {
				// exception handling
				Log.e(Constants.EXCEPTION, String.valueOf(e.getMessage()));
			}

		} finally {

		}

		return issues;

	}

	/**
	 * Downloads everything in one streamed JSON reply and writes it into local storage as it is
	 * read. All exceptions are caught and printed, and a failure partway through stops the walk
	 * but keeps whatever was already stored.
	 */
	public void get_bulk_content(Context context, String product_id,
			String device_id, String sync_all) {

		// With no connection the method returns at once and changes nothing, including the stored
		// subscription metadata.
		if (!UtilFunctions.isInternetAvailable(context)) {
			return;
		}
		URL requestUrl;
		JsonParser jp = null;

		// Unlike the POST calls, the parameters here go in the query string of a GET request that
		// the JSON parser opens itself.
		String url = "http://api.server.example/protocol/server?method="
				+ "get_bulk_content" + "&client_type=" + Constants.CLIENT_TYPE_ANDROID
				+ "&device_id=" + device_id + "&" + Constants.PRODUCT_ID + "="
				+ product_id + "&" + "&" + Constants.SYNC_ALL + "=" + sync_all + "&"
				+ "json" + "=" + "1";

		Log.d("REST CLIENT", "QUERY PATH: " + url);
		try {
			requestUrl = new URL(url);

			// The plain factory is used only to create generators that write data files, not for
			// parsing.
			JsonFactory factory = new JsonFactory();
			// This lenient mapper is used only for the per-element readValue calls below.
			// jp.readValueAs uses the codec of mapperfactory instead, so the settings made here do
			// not apply to the config or subscription objects.
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.configure(
					DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
					false);
			objectMapper.configure(
					DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES,
					false);

			objectMapper.configure(
					JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
			objectMapper.configure(
					JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
			objectMapper.configure(
					JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

			// The parser created from this factory reads straight from the URL, so the reply is
			// streamed rather than loaded whole into memory.
			MappingJsonFactory mapperfactory = new MappingJsonFactory();
			mapperfactory.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES,
					true);
			mapperfactory.configure(
					JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
			mapperfactory.configure(
					JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
			mapperfactory.configure(
					JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
			mapperfactory.configure(
					JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);

			jp = mapperfactory.createJsonParser(requestUrl);
			jp.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
			jp.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
			jp.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
			jp.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
			jp.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
			// Skip the tokens leading up to the config object
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			// The twelve skips above must land exactly on the START_OBJECT of the config;
			// readValueAs then consumes that object and leaves the parser on its END_OBJECT. The
			// parsed value is not used further in this method.
			JConfig jConfig = jp.readValueAs(JConfig.class);
			Log.d("ContentApp", "get config");
			// Skip the tokens leading up to the subscription array
			jp.nextToken();
			// These counts encode the exact shape of the reply. If the server adds or reorders
			// fields before the subscriptions, the counts must change.
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			jp.nextToken();
			// Open subscription array
			// the individual object of type Subscription starts with
			// START_OBJECT token
			ContentWriter contentWriter = ContentWriter.getInstance();

			ArrayList<JSubscription> jSubscriptionArray = new ArrayList<JSubscription>();
			// If the skips did not land on an array, no subscriptions are read and an empty list
			// is converted and stored.
			if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
				// For each of the records in the array
				while (jp.nextToken() == JsonToken.START_OBJECT) {
					// Each START_OBJECT is read whole as one subscription; the loop ends at the
					// first other token, normally END_ARRAY.
					JSubscription jSubscriptionItem = jp
							.readValueAs(JSubscription.class);
					jSubscriptionArray.add(jSubscriptionItem);
				}
				Log.d("ContentApp", "Download subscription ");
			}

			Subscription subscription;

			// The list is converted to the model before the old metadata is deleted, so a parse
			// error above leaves the stored data untouched.
			subscription = JsonModelConverter
					.getSubscription(jSubscriptionArray);
			// The stored metadata is deleted only once the subscriptions have been read
			try {
				Processor processor;
				processor = Processor.getInstance();
				processor.DeleteMagazinesMetaData(context);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// This runs even if the delete above threw, because that failure is only printed.
			contentWriter.insertSubscription(context, subscription);
			jSubscriptionArray.clear();
			System.gc();

			// After two more skips, current should be the START_OBJECT of the first mixed object.
			// Any other token means the loop below never runs.
			jp.nextToken();
			jp.nextToken();
			JsonToken current = jp.nextToken();
			// Open Issues array
			// the individual object of type Issue starts with START_OBJECT
			// token
			while (current == JsonToken.START_OBJECT) {
				// Each object is materialised as a tree so it can be inspected for its kind before
				// conversion.
				JsonNode rootNode = jp.readValueAs(JsonNode.class);

				// findValue searches nested nodes as well, so a "method" field at any depth sends
				// the object down the issue branches.
				JsonNode methodNode = rootNode.findValue("method");

				if (methodNode != null) {
					// The comparison ignores case, so "get_issues" and "GET_ISSUES" are handled
					// alike; any other method value is silently skipped.
					String method = methodNode.asText();
					// Code to read the issue array
					if (method.equalsIgnoreCase("GET_ISSUES")) {
						ArrayList<JIssues> jIssuesArray = new ArrayList<JIssues>();
						String magazine_id = null;
						JsonNode issueElement = rootNode
								.findValue("element");
						JIssues jIssues;

						if (issueElement != null) {
							// The "element" value must be an array. Any other node type throws
							// here and ends the whole walk through the outer handler.
							ArrayNode issueElementArray = (ArrayNode) issueElement;
							for (int nElementCount = 0; nElementCount < issueElementArray
									.size(); nElementCount++) {
								// Each element is reserialised to text and read again with the
								// lenient objectMapper, so unknown fields are ignored.
								jIssues = objectMapper
										.readValue(
												issueElementArray.get(
														nElementCount)
														.toString(),
												new TypeReference<JIssues>() {
												});

								if (jIssues != null) {
									jIssuesArray.add(jIssues);
									// Only the last non-null element's magazine id survives. For
									// elements from magazines 7 then 9, all issues are stored
									// under 9.
									magazine_id = jIssues.magazine_id;
									Log.d("ContentApp",
											"Download issues "
													+ jIssues.issue_id);
								}
							}
							// The batch is written only when an element array exists; a GET_ISSUES
							// object without one stores nothing.
							Issues issues = JsonModelConverter
									.getIssues(jIssuesArray);
							contentWriter.insertIssue(context, issues,
									magazine_id);
							jIssuesArray.clear();
							System.gc();
						}
					}

					else if (method.equalsIgnoreCase("GET_ISSUE")) {
						// The fields issue_id, search_type and num_articles are read without null
						// checks, so each must be present or the walk stops.
						JIssue jIssue = new JIssue();
						int num_articles = 0;
						jIssue.element = new ArrayList<JIssueElement>();
						JsonNode issue_id = rootNode
								.findValue("issue_id");
						jIssue.issue_id = issue_id.asInt();

						jIssue.method = "GET_ISSUE";
						JsonNode search_type = rootNode
								.findValue("search_type");
						jIssue.search_type = search_type.asText();

						JsonNode num_articlesNode = rootNode
								.findValue("num_articles");
						jIssue.num_articles = num_articlesNode.asInt();
						num_articles = jIssue.num_articles;

						JIssueElement jIssueElement;
						JsonNode articleNode = rootNode.findValue("element");
						String articleId = "";
						if (articleNode != null) {
							ArrayNode articleNodeArray = (ArrayNode) articleNode;
							// The loop is bounded by num_articles, not by the array size; if
							// num_articles is larger than the array, get returns null and the walk
							// stops.
							for (int count = 0; count < num_articles; count++) {
								jIssueElement = objectMapper
										.readValue(
												articleNodeArray.get(count)
														.toString(),
												new TypeReference<JIssueElement>() {
												});

								if (jIssueElement != null) {
									jIssue.element.add(jIssueElement);
									// articleId ends as the issue_id of the last element read, and
									// that value is passed to insertArticles.
									articleId = jIssueElement.issue_id;
									Log.d("ContentApp", "Download article "
											+ count + " - " + articleId);
								}
							}

							Issue issue = JsonModelConverter
									.getIssue(jIssue);
							contentWriter.insertArticles(context, issue,
									articleId);
						}
					}

				} else {
					// find the datafile
					JsonNode dataFileNode = rootNode.findValue("datafile");
					// Objects with neither "method" nor "datafile" are skipped without effect.
					if (dataFileNode != null) {
						try {
							JsonNode path = rootNode.findValue("path");
							// toString keeps the JSON quotes, for example
							// "\"data/123/img/a.png\"", which is why the quotes are removed later.
							String strPath = path.toString();
							if (strPath != null) {
								// For that example, the first slash is at index 5, so this yields
								// 123/img/a.png followed by a quote. A path with no slash is kept
								// whole, because indexOf gives -1 and -1 + 1 is 0.
								String strDataLocPath = strPath
										.substring(strPath.indexOf("/") + 1);
								String filePath = strDataLocPath
										.replace("\"", "");
								// Continuing the example, articleId is "123" and filePath becomes
								// "img/a.png". A path with no second slash throws here and skips
								// only this object.
								String articleId = filePath.substring(0,
										filePath.indexOf("/"));
								filePath = filePath.substring(filePath
										.indexOf("/") + 1);
								// Files go under contentapp/webroot/<articleId>/ on external
								// storage; each mkdir creates a single level and is harmless if it
								// already exists.
								String stringPath = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/contentapp/";
								String createStringPath = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath() + "/contentapp/";
								File f = new File(createStringPath);
								f.mkdir();

								stringPath = stringPath + "webroot/";
								f = new File(stringPath);
								f.mkdir();
								File webrootDir = f;
								stringPath = stringPath + articleId + "/";
								f = new File(stringPath);
								// Checked before mkdir, so an articleId such as ".." cannot create
								// or reach a directory outside webroot; the IOException skips this
								// object.
								if (!isInsideFolder(webrootDir, f))
									throw new IOException("Invalid path: "
											+ strPath);
								f.mkdir();

								String fileName = filePath;
								// fileName may hold subfolders such as "img/a.png", and the second
								// check covers any ".." parts it contains.
								f = new File(stringPath, fileName);
								if (!isInsideFolder(webrootDir, f))
									throw new IOException("Invalid path: "
											+ strPath);
								FileOutputStream dataWriter = null;
								try {

									// false truncates any existing file, so a repeated download
									// replaces the file instead of appending to it.
									dataWriter = new FileOutputStream(f, false);
									JsonGenerator g = factory.createJsonGenerator(
											dataWriter, JsonEncoding.UTF8);

									JsonNode contentNode = rootNode
											.findValue("content");
									// The file first holds the JSON serialisation of the "content"
									// node; removeNthLine then turns it into the stored bytes.
									objectMapper.writeValue(g, contentNode);
									g.flush();
									g.close();

									dataWriter.flush();

									dataWriter.close();
									String filePathtosave = Constants.FILE_ROOT
											+ f.getAbsolutePath();
									// Trims and Base64-decodes the file in place. If it throws,
									// the catch below skips the article-path record for this file.
									removeNthLine(f.getAbsolutePath());
									Log.d("ContentApp", "Download file "
											+ filePathtosave);

									// Only files whose name contains "index.html" are registered
									// as an article's entry path, stored with the
									// Constants.FILE_ROOT prefix.
									if (fileName.indexOf("index.html") >= 0)
										contentWriter.insertArticlePath(
												context, articleId,
												filePathtosave);
									System.gc();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (dataWriter != null)
										dataWriter.close();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// The walk continues while each next token is START_OBJECT and stops at the first
				// other token.
				current = jp.nextToken();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try {
				// Closing the parser also releases the network stream it opened from the URL.
				if (jp != null)
					jp.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Compares canonical paths, which resolve ".." and links. The separator check stops prefix
	 * matches: for base /x/webroot, the path /x/webroot2/a does not start with "/x/webroot/", so
	 * it returns false.
	 */
	private static boolean isInsideFolder(File base, File file)
			throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The base itself counts as inside, so the article directory check passes when articleId
		// resolves to webroot itself.
		return filePath.equals(basePath)
				|| filePath.startsWith(basePath + File.separator);
	}

	/**
	 * Despite the name, this strips a byte prefix and the last three bytes, then Base64-decodes
	 * the rest over the original file. It throws EOFException when no backslash is found.
	 */
	public static void removeNthLine(String f) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		// The same buffer is reused for the shifting pass and for decoding.
		byte[] buf = new byte[1024];
		int n;
		try {
			// Initial write position
			long writePos = raf.getFilePointer();

			// Skip forward past the first two backslash-escaped characters
			while (true) {
				// Scans for a backslash, discards the next byte, and stops only if the byte after
				// that is also a backslash, then consumes two more. For \a\bcdDATA, scanning stops
				// just before D.
				int c = raf.read();
				if (c == -1)
					throw new EOFException("No escaped content start in " + f);
				// A backslash whose following pair does not match leaves both of those bytes
				// consumed, and scanning resumes after them.
				if (c == '\\') {
					raf.read();
					if (raf.read() == '\\') {
						raf.read();
						raf.read();
						break;
					}
				}
			}
			// Shifting up
			long readPos = raf.getFilePointer();

			// Copies the tail down to offset 0 chunk by chunk. writePos always trails readPos, so
			// no byte is overwritten before it has been read.
			while (-1 != (n = raf.read(buf))) {
				raf.seek(writePos);
				raf.write(buf, 0, n);
				readPos += n;
				writePos += n;
				raf.seek(readPos);
			}

			raf.seek(writePos - 3);

			// Drops the last three bytes. With 10 bytes shifted, writePos is 10 and the length
			// becomes 7.
			raf.setLength(writePos - 3);
		} finally {
			raf.close();
		}

		// Decode the Base64 content into a backup file and replace the original
		FileOutputStream fout = new FileOutputStream(f + ".bak");
		// Decoding goes to a separate .bak file, because the source cannot be rewritten while it
		// is still being read.
		try {
			Base64InputStream bInStream = new Base64InputStream(
					new FileInputStream(f), Base64.DEFAULT);
			try {
				// Base64.DEFAULT tolerates line breaks in the input, so wrapped encoded text
				// decodes correctly.
				while (-1 != (n = bInStream.read(buf))) {
					fout.write(buf, 0, n);
				}
			} finally {
				bInStream.close();
			}
			fout.flush();
		} finally {
			fout.close();
		}

		// The decoded .bak file takes the original name; neither the delete nor the rename result
		// is checked.
		File finalOne = new File(f + ".bak");
		File oldOne = new File(f);
		oldOne.delete();
		finalOne.renameTo(oldOne);
	}

	/**
	 * Requests one issue by id and parses it with ParseArtical, which also receives the device id.
	 * It returns an empty Issue on any failure.
	 */
	public Issue GetIssue(String product_id, String device_id, String issue_id) {
		// Get issue information from the server

		HttpClient my_httpClient = HTTPUtils
				.getNewHttpClient("http://api.server.example/protocol/server"
						.startsWith(HTTPS_STRING));

		Issue article = new Issue();
		URI newURI = URI.create("http://api.server.example/protocol/server");
		HttpPost postMethod = new HttpPost(newURI);
		try {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair(Constants.MATHOD, Constants.MATHOD_GET_ISSUE));
				nameValuePairs.add(new BasicNameValuePair(Constants.ISSUE_ID, issue_id));
				nameValuePairs.add(new BasicNameValuePair(Constants.CLIENT_TYPE,
						Constants.CLIENT_TYPE_ANDROID));
				nameValuePairs.add(new BasicNameValuePair(Constants.DEVICE_ID,
						device_id));
				nameValuePairs.add(new BasicNameValuePair(Constants.PRODUCT_ID,
						product_id));

				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));

				Log.d("REST CLIENT", "QUERY PATH: http://api.server.example/protocol/server");
				Log.d("REST CLIENT", "QUERY PARAM-method: get_issues");
				Log.d("REST CLIENT", "QUERY PARAM-client_type: " + Constants.CLIENT_TYPE_ANDROID);
				Log.d("REST CLIENT", "QUERY PARAM-device_id: " + device_id);
				Log.d("REST CLIENT", "QUERY PARAM-product_id: " + product_id);
				Log.d("REST CLIENT", "QUERY PARAM-issue_id: " + issue_id);

				HttpResponse response = my_httpClient.execute(postMethod);
				InputStream data = response.getEntity().getContent();

				// Get the article from the json data;
				ResponseParser parser = new ResponseParser();
				article = parser.ParseArtical(data, device_id);
				Log.i("REST CLIENT", "STATUS CODE: "
						+ String.valueOf(response.getStatusLine()
								.getStatusCode()));

			} catch (Exception e) {
				// exception handling
				Log.e(Constants.EXCEPTION, String.valueOf(e.getMessage()));
			}

		} finally {

		}

		return article;

	}

	/**
	 * Reports that an article was viewed by this device, with a local timestamp. The response body
	 * is never read; only its status is logged.
	 */
	public void LogRequest(String device_id, String article_id) {
		HttpClient my_httpClient = HTTPUtils
				.getNewHttpClient("http://api.server.example/protocol/server"
						.startsWith(HTTPS_STRING));

		Date currentTime = new Date();
		// Produces 14 digits in the device's default time zone: year, month, day, 24-hour hour,
		// minute and second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String article_time = formatter.format(currentTime);

		URI newURI = URI.create("http://api.server.example/protocol/server");
		HttpPost postMethod = new HttpPost(newURI);
		try {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair(Constants.MATHOD, Constants.MATHOD_LOG));
				nameValuePairs.add(new BasicNameValuePair(Constants.DEVICE_ID, device_id));
				nameValuePairs.add(new BasicNameValuePair(Constants.ARTICLE_ARTICLE_ID,
						article_id));
				nameValuePairs.add(new BasicNameValuePair(Constants.ARTICLE_TIME,
						article_time));

				postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));

				Log.d("REST CLIENT", "QUERY PATH: http://api.server.example/protocol/server");
				Log.d("REST CLIENT", "QUERY PARAM-method: log");
				Log.d("REST CLIENT", "QUERY PARAM-device_id: " + device_id);
				Log.d("REST CLIENT", "QUERY PARAM-article_id: " + article_id);
				Log.d("REST CLIENT", "QUERY PARAM-article_time: "
						+ article_time);

				// Errors are logged and swallowed, so callers cannot tell whether the log reached
				// the server.
				HttpResponse response = my_httpClient.execute(postMethod);

				Log.i("REST CLIENT", "STATUS CODE: "
						+ String.valueOf(response.getStatusLine()
								.getStatusCode()));

			} catch (Exception e) {
				// exception handling
				Log.e(Constants.EXCEPTION, String.valueOf(e.getMessage()));
			}

		} finally {

		}

		return;

	}

	/**
	 * Reads the whole stream line by line and closes it. On a read error it prints the error and
	 * returns the text read so far.
	 */
	public String generateString(InputStream stream) {
		InputStreamReader reader = new InputStreamReader(stream);
		BufferedReader buffer = new BufferedReader(reader);
		StringBuilder sb = new StringBuilder();

		try {
			String cur;
			while ((cur = buffer.readLine()) != null) {
				// Every line, including the last, gets a trailing newline, so "a\nb" becomes
				// "a\nb\n".
				sb.append(cur + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

}
