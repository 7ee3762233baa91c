/*
 * Turns XML server responses into model objects for configuration, issue lists, one issue with its
 * articles, and subscription lists. ParseConfig, ParseIssues and ParseSubscription load the whole
 * stream into a DOM tree and read the first matching descendant tags of the first "response"
 * element. ParseArtical instead walks the stream with a pull parser and hands each run of
 * "element" blocks to getarticleElementListFromStream, which calls parseIssueFromStream once per
 * block. Each parse method stores its result in an instance field and catches its own errors,
 * returning whatever was filled in before the failure; some values also go into static fields of
 * other classes.
 */
package com.org.utils;

import android.util.Log;
import android.util.Xml;

import com.galmevel.beachbody.DataCacher;
import com.org.model.Config;
import com.org.model.Issue;
import com.org.model.IssueElement;
import com.org.model.Issues;
import com.org.model.IssuesElement;
import com.org.model.Subscription;
import com.org.model.SubscriptionElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResponseParser {
	/**
	 * Result of the latest ParseConfig call; replaced by a new Config at the start of each call.
	 */
	private Config config;
	/**
	 * Result of the latest ParseIssues call; replaced by a new Issues at the start of each call.
	 */
	private Issues issues;
	/**
	 * Result of the latest ParseArtical call; set to null at its start and created when the pull
	 * parser reports the start of the document.
	 */
	private Issue article;
	/**
	 * Result of the latest ParseSubscription call; replaced by a new Subscription at the start of
	 * each call.
	 */
	private Subscription subscription;

	/**
	 * Serializes a DOM node to text with an identity Transformer, one made with no stylesheet,
	 * which copies the tree to the StringWriter unchanged. If the transformer can't be built or
	 * the transform fails, the stack trace is printed and null is returned, so callers must handle
	 * null.
	 */
	public static String xmlToString(Node node) {
		try {
			Source source = new DOMSource(node);
			StringWriter stringWriter = new StringWriter();
			StreamResult result = new StreamResult(stringWriter);
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer;

			transformer = factory.newTransformer();
			transformer.transform(source, result);

			return stringWriter.getBuffer().toString();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Serializes a whole document the same way as xmlToString. TransformerConfigurationException
	 * is a subclass of TransformerException, so the single catch covers both failures and returns
	 * null.
	 */
	public static String getStringFromDocument(org.w3c.dom.Document doc) {
		String s;
		try {
			DOMSource domSource = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.transform(domSource, result);
			s = writer.toString();
		} catch (TransformerException ex) {
			ex.printStackTrace();
			return null;
		}
		return s;
	}

	/**
	 * Builds a Config from a DOM parse of the stream. Update details come from "app_update",
	 * display settings are read one by one, and the response value comes from "key" or, failing
	 * that, from the response element's own text.
	 */
	public Config ParseConfig(InputStream istream) {
		try {
			// Created before any parsing so that the method returns a non-null Config even when
			// the XML can't be parsed.
			config = new Config();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(istream);
			// Normalizing merges adjacent text nodes, so the first child of a simple element holds
			// its whole text when read through getChildNodes().item(0) below.
			doc.getDocumentElement().normalize();
			NodeList responseList = doc.getElementsByTagName("response");
			// Only the first "response" element is read; any later ones are ignored.
			if (responseList != null && responseList.getLength() > 0) {
				Log.i("Response Parser", "Response = " + responseList.getLength());
				Node response = responseList.item(0);
				Element responseElemnt = (Element) response;
				NodeList appUpdate = responseElemnt.getElementsByTagName("app_update");
				if (appUpdate != null && appUpdate.getLength() > 0) {
					Element appUpdateElement = (Element) appUpdate.item(0);
					NodeList versionList = appUpdateElement.getElementsByTagName("version");
					Log.i("Response Parser", "Config: Version List = " + versionList.getLength());
					// version comes from inside app_update, but message and url are searched
					// across the whole response, so the first such tag in document order is used
					// wherever it sits. If any of the three is missing, item(0) gives null and the
					// resulting exception jumps to the outer catch, which skips every setting and
					// the key handling below.
					Node version = versionList.item(0);
					String versionValue = version.getChildNodes().item(0).getNodeValue();
					String url;
					String message;
					NodeList messageList = responseElemnt.getElementsByTagName("message");
					Log.i("Response Parser", "Config: message List = " + messageList.getLength());
					Node messageNode = messageList.item(0);
					message = messageNode.getChildNodes().item(0).getNodeValue();
					NodeList urlList = responseElemnt.getElementsByTagName("url");
					Log.i("Response Parser", "Config: url List = " + urlList.getLength());
					Node urlNode = urlList.item(0);
					url = urlNode.getChildNodes().item(0).getNodeValue();

					// Placeholder value; the key or response-text branch further down overwrites
					// it when parsing gets that far.
					config.setResponse("");
					config.setVersion(versionValue);
					config.setMessage(message);
					config.setUrl(url);
				}

				// Looked up here but only used in the key branch below, together with the
				// registration URL list.
				NodeList keyList = responseElemnt.getElementsByTagName("key");

				// Registeration Html URL
				NodeList registerationHtmlUrlList = responseElemnt.getElementsByTagName("registration_url");

				// Each optional setting has its own try block, so a missing tag (item(0) is null
				// and getTextContent throws) only skips that one setting. getTextContent joins the
				// text of all descendants, unlike the first-child node value used elsewhere in
				// this method.
				try {
					String home_page_layout = responseElemnt.getElementsByTagName("home_page_layout").item(0).getTextContent();
					Log.e("home_page_layout", home_page_layout);
					config.setHomepage_layout(home_page_layout);
				} catch (Exception e) {
				}

				try {
					String icon_view_background_image = responseElemnt.getElementsByTagName("icon_view_background_image").item(0).getTextContent();
					Log.e("icon_view_background_image", "YES");
					// The text is passed through ImageDecoder.decodeImageForBackground and only
					// the decoded result is stored in the Config.
					config.setIcon_view_background_image(ImageDecoder.decodeImageForBackground(icon_view_background_image));
				} catch (Exception e) {
				}

				try {
					String enable_favorite = responseElemnt.getElementsByTagName("enable_favorite").item(0).getTextContent();
					if (enable_favorite != null) {
						// Only the exact text "1", after trimming, turns favorites on; any other
						// value, "true" included, leaves setEnableFavorite uncalled, so the Config
						// keeps its own default.
						if (enable_favorite.trim().equals("1")) {
							config.setEnableFavorite(true);
						}
					}
				} catch (Exception ew) {
				}

				try {

					String top_bar_font_color = responseElemnt.getElementsByTagName("top_bar_font_color").item(0).getTextContent();
					Log.e("top_bar_font_color", top_bar_font_color);

					config.setTop_bar_font_color(top_bar_font_color);

				} catch (Exception e) {
				}

				try {
					String background_color = responseElemnt.getElementsByTagName("background_color").item(0).getTextContent();
					Log.e("background_color", background_color);
					config.setBackground_color(background_color);
				} catch (Exception e) {
				}

				try {
					String icon_view_background_image_type = responseElemnt.getElementsByTagName("icon_view_background_image_type").item(0).getTextContent();
					Log.e("icon_view_background_image_type", icon_view_background_image_type);
					config.setIcon_view_background_image_type(icon_view_background_image_type);

				} catch (Exception e) {
				}

				try {
					String top_bar_color = responseElemnt.getElementsByTagName("top_bar_color").item(0).getTextContent();
					Log.e("top_bar_color", top_bar_color);
					config.setTopBarColor(top_bar_color);
				} catch (Exception e) {
				}

				try {
					String favorite_name = responseElemnt.getElementsByTagName("favorite_name").item(0).getTextContent();
					Log.e("favorite_name", favorite_name);
					config.setFavorite_name(favorite_name);
				} catch (Exception e) {
				}

				try {
					String menu_font_color = responseElemnt.getElementsByTagName("menu_font_color").item(0).getTextContent();
					Log.e("menu_font_color", menu_font_color);
					config.setMenu_font_color(menu_font_color);
				} catch (Exception e) {
				}

				// With a "key" tag, the response value is the key's text and the registration URL,
				// if present, is published through the static ActivityConstants field. Without
				// one, the response value is the text of the response element's first child, for
				// example "OK" for <response>OK</response>.
				if (keyList != null && keyList.getLength() > 0) {
					// For Registeration URL
					if (registerationHtmlUrlList != null && registerationHtmlUrlList.getLength() > 0) {
						Node registerationHtmlUrl = registerationHtmlUrlList.item(0);
						registerationHtmlUrl = registerationHtmlUrl.getChildNodes().item(0);
						String registerationHtmlUrlNode = registerationHtmlUrl.getNodeValue();
						// A static field, so the value stays visible to the rest of the app after
						// this parse and is replaced by the next config that carries the tag.
						ActivityConstants.REGISTERATION_HTML = registerationHtmlUrlNode;
						Log.e("REGISTERATION_HTML", registerationHtmlUrlNode);
					}

					Node key = keyList.item(0);
					key = key.getChildNodes().item(0);
					String keyValue = key.getNodeValue();
					config.setResponse(keyValue);
				} else {

					// If the first child of the response is an element rather than text, DOM
					// returns null for its node value and that null is stored.
					String responseValue = response.getChildNodes().item(0).getNodeValue();
					config.setResponse(responseValue);
				}
			}
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null" before it reaches
			// the log call.
			Log.e("ParseConfig", String.valueOf(e.getMessage()));
		}
		// Returned even after an exception, holding only the fields set before the failure.
		return config;
	}

	/**
	 * Builds an Issues list from a DOM parse: an overall size, a search-mode flag, and one
	 * IssuesElement for each "element" tag in the first response.
	 */
	public Issues ParseIssues(InputStream istream) {
		try {
			issues = new Issues();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(istream);
			doc.getDocumentElement().normalize();
			NodeList responseList = doc.getElementsByTagName("response");
			if (responseList.getLength() > 0) {
				Log.i("Response Parser", "Issues: Response = " + responseList.getLength());
				Node response = responseList.item(0);
				Element responseElemnt = (Element) response;
				NodeList issuesSizeList = responseElemnt.getElementsByTagName("size");
				if (issuesSizeList != null && issuesSizeList.getLength() > 0) {
					Log.i("Response Parser", "Issues: Size List = " + issuesSizeList.getLength());
					Node issuesSize = issuesSizeList.item(0);
					// Uses the first child's text, or "" when the tag is empty; for example
					// <size></size> has no child and gives "". The search covers every descendant
					// of the response, so without an earlier top-level size the first element's
					// size tag is taken.
					issues.setSize((issuesSize.getChildNodes() != null && issuesSize.getChildNodes().item(0) != null && issuesSize.getChildNodes().item(0).getNodeValue() != null) ? issuesSize
							.getChildNodes().item(0).getNodeValue().toString() : "");
				}

				NodeList search_List = responseElemnt.getElementsByTagName("search_type");
				if (search_List != null && search_List.getLength() > 0) {
					Log.i("Response Parser", "Issues Element: search_type List = " + search_List.getLength());
					Node searchTypeNode = search_List.item(0);
					String searchType = (searchTypeNode.getChildNodes() != null && searchTypeNode.getChildNodes().item(0) != null && searchTypeNode.getChildNodes().item(0).getNodeValue() != null) ? searchTypeNode
							.getChildNodes().item(0).getNodeValue().toString() : "";

					// The static flag is only ever set to true here, never back to false, so once
					// one response enables search it stays enabled for later calls.
					if (searchType.equalsIgnoreCase("search_list")) {
						Configurations.SEARCH_ISSUES_ENABLED = true;
					}

				}

				// "element" tags are matched at any depth, and each match becomes its own entry in
				// the order it appears in the document.
				NodeList elementList = responseElemnt.getElementsByTagName("element");
				if (elementList != null && elementList.getLength() > 0) {
					Log.i("Response Parser", "Issues: Element List = " + elementList.getLength());
					ArrayList<IssuesElement> issuesElementList = new ArrayList<IssuesElement>();
					for (int index = 0; index < elementList.getLength(); index++) {
						IssuesElement issuesElement = new IssuesElement();
						Node currentNode = elementList.item(index);
						Element currentElement = (Element) currentNode;

						// Each field is read from the first descendant with that tag inside the
						// current element; a missing tag leaves the field at its IssuesElement
						// default.
						NodeList issueIdList = currentElement.getElementsByTagName("issue_id");
						if (issueIdList != null && issueIdList.getLength() > 0) {
							Log.i("Response Parser", "Issues Element: Issue Id List = " + issueIdList.getLength());
							Node issueId = issueIdList.item(0);
							issuesElement
									.setIssue_id((issueId.getChildNodes() != null && issueId.getChildNodes().item(0) != null && issueId.getChildNodes().item(0).getNodeValue() != null) ? issueId
											.getChildNodes().item(0).getNodeValue().toString() : "");
						}

						NodeList issueSizeList = currentElement.getElementsByTagName("size");
						if (issueSizeList != null && issueSizeList.getLength() > 0) {
							Log.i("Response Parser", "Issues Element: Size List = " + issueSizeList.getLength());
							Node size = issueSizeList.item(0);
							issuesElement.setSize((size.getChildNodes() != null && size.getChildNodes().item(0) != null && size.getChildNodes().item(0).getNodeValue() != null) ? size
									.getChildNodes().item(0).getNodeValue().toString() : "");
						}

						NodeList issueNameList = currentElement.getElementsByTagName("name");
						if (issueNameList != null && issueNameList.getLength() > 0) {
							Log.i("Response Parser", "Issues Element: Name List = " + issueNameList.getLength());
							Node issueName = issueNameList.item(0);
							issuesElement
									.setName((issueName.getChildNodes() != null && issueName.getChildNodes().item(0) != null && issueName.getChildNodes().item(0).getNodeValue() != null) ? issueName.getChildNodes()
											.item(0).getNodeValue().toString() : "");
						}

						NodeList issueName2List = currentElement.getElementsByTagName("name_2");
						if (issueName2List != null && issueName2List.getLength() > 0) {
							Log.i("Response Parser", "Issues Element: Name 2 List = " + issueName2List.getLength());
							Node issueName = issueName2List.item(0);
							issuesElement
									.setName_2((issueName.getChildNodes() != null && issueName.getChildNodes().item(0) != null && issueName.getChildNodes().item(0).getNodeValue() != null) ? issueName
											.getChildNodes().item(0).getNodeValue().toString() : "");
						}

						NodeList issuePositionList = currentElement.getElementsByTagName("position");
						if (issuePositionList != null && issuePositionList.getLength() > 0) {
							Log.i("Response Parser", "Issues Element: Position List = " + issuePositionList.getLength());
							Node position = issuePositionList.item(0);
							issuesElement
									.setPosition((position.getChildNodes() != null && position.getChildNodes().item(0) != null && position.getChildNodes().item(0).getNodeValue() != null) ? position
											.getChildNodes().item(0).getNodeValue().toString() : "");
						}

						NodeList issueDescriptionList = currentElement.getElementsByTagName("description");
						if (issueDescriptionList != null && issueDescriptionList.getLength() > 0) {
							Log.i("Response Parser", "Issues Element: Description List = " + issueDescriptionList.getLength());
							Node description = issueDescriptionList.item(0);
							issuesElement
									.setDescription((description.getChildNodes() != null && description.getChildNodes().item(0) != null && description.getChildNodes().item(0).getNodeValue() != null) ? description
											.getChildNodes().item(0).getNodeValue().toString() : "");
						}

						NodeList issuePublish_timeList = currentElement.getElementsByTagName("publish_time");
						if (issuePublish_timeList != null && issuePublish_timeList.getLength() > 0) {
							Log.i("Response Parser", "Issues Element: Publish_time List = " + issuePublish_timeList.getLength());
							Node publish_time = issuePublish_timeList.item(0);
							issuesElement
									.setPublish_time((publish_time.getChildNodes() != null && publish_time.getChildNodes().item(0) != null && publish_time.getChildNodes().item(0).getNodeValue() != null) ? publish_time
											.getChildNodes().item(0).getNodeValue().toString() : "");
						}

						NodeList issuesIconList = currentElement.getElementsByTagName("icon");
						if (issuesIconList != null && issuesIconList.getLength() > 0) {
							Log.i("Response Parser", "Issues Element: icon List = " + issuesIconList.getLength());
							Node icon = issuesIconList.item(0);
							// The raw icon is the text after the first blank line. For
							// "hdr\n\nDATA", indexOf gives 3, plus 2 is 5, leaving "DATA". With no
							// blank line indexOf gives -1, so the start index is 1 and only the
							// first character is dropped.
							issuesElement
									.setIcon_raw((icon.getChildNodes() != null && icon.getChildNodes().item(0) != null && icon.getChildNodes().item(0).getNodeValue() != null) ? icon
											.getChildNodes().item(0).getNodeValue().toString()
											.substring(icon.getChildNodes().item(0).getNodeValue().toString().indexOf("\n\n") + 2) : "");
							// Decodes from the trimmed raw string stored just above, so both forms
							// stay on the element.
							issuesElement.setIcon(ImageDecoder.decodeImage(issuesElement.getIcon_raw()));
						}

						NodeList issuesBannerList = currentElement.getElementsByTagName("banner");
						if (issuesBannerList != null && issuesBannerList.getLength() > 0) {
							Log.i("Response Parser", "Issues Element: banner List = " + issuesBannerList.getLength());
							Node banner = issuesBannerList.item(0);
							// Same blank-line trimming rule as the icon above.
							issuesElement
									.setBanner_raw((banner.getChildNodes() != null && banner.getChildNodes().item(0) != null && banner.getChildNodes().item(0).getNodeValue() != null) ? banner
											.getChildNodes().item(0).getNodeValue().toString()
											.substring(banner.getChildNodes().item(0).getNodeValue().toString().indexOf("\n\n") + 2) : "");
							issuesElement.setBanner(ImageDecoder.decodeImage(issuesElement.getBanner_raw()));
						}

						// Added even when none of the tags were found, so the list has one entry
						// for every "element" match.
						issuesElementList.add(issuesElement);
					}
					// Only set when at least one element exists; otherwise the Issues keeps its
					// own default list.
					issues.setElement(issuesElementList);
				}
			}
		} catch (Exception e) {
			Log.e("ParseIssues", String.valueOf(e.getMessage()));
		}
		// Returned even after an exception, with only the parts filled before the failure.
		return issues;
	}

	/**
	 * Streams an issue response with a pull parser. Top-level tags fill the Issue, a run of
	 * "element" blocks becomes the article list, and the loop stops at the end tag of "response".
	 * deviceId is passed down and substituted into article descriptions and redirect URLs, and the
	 * stream is closed before returning.
	 */
	public Issue ParseArtical(InputStream istream, String deviceId) {
		try {
			// Reset so that a failure before the document start event returns null rather than the
			// previous call's result.
			article = null;
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser work the encoding out from the stream itself.
			parser.setInput(istream, null);

			int eventType = parser.getEventType();
			boolean done = false;
			// done only becomes true at the end tag of "response" once an Issue exists, which ends
			// the loop before END_DOCUMENT.
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					article = new Issue();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// The response tag itself carries no value. Every other tag, including unknown
					// ones, is read with nextText, which leaves the parser on that tag's end tag;
					// a tag that holds child elements makes nextText throw, which ends the whole
					// parse in the outer catch.
					if (!name.equalsIgnoreCase("response")) {
						if (name.equalsIgnoreCase("size")) {
							String issue_size = parser.nextText();
							Log.i("Response Parser", "Artical: Size List = " + issue_size);
							article.setSize(issue_size);
						} else if (name.equalsIgnoreCase("search_type")) {
							String issue_search_type = parser.nextText();
							Log.i("Response Parser", "Artical Element: search_type List = " + issue_search_type);
							article.setSearch_type(issue_search_type);
						} else if (name.equalsIgnoreCase("issue_files")) {
							String issue_files = parser.nextText();
							Log.i("Response Parser", "Artical: Issue_files List = " + issue_files);
							article.setIssue_files(issue_files);
						} else if (name.equalsIgnoreCase("cover")) {
							String issue_cover = parser.nextText();
							Log.i("Response Parser", "Artical: Cover List = " + issue_cover);
							article.setCover_raw(issue_cover);
							// The decoded cover is built from the raw text just stored, with no
							// trimming of leading text.
							article.setCover(ImageDecoder.decodeImage(article.getCover_raw()));
						} else if (name.equalsIgnoreCase("element")) {
							// The helper consumes the whole run of element blocks; when it
							// returns, the parser already sits on the event after the last block,
							// and the loop's next() moves on from there.
							ArrayList<IssueElement> issuesElementList = getarticleElementListFromStream(parser, deviceId);
							article.setElement(issuesElementList);
						} else if (name.equalsIgnoreCase("issue_id")) {
							// The issue id is only logged and is not stored on the Issue.
							Log.e("Tag", name + ":" + parser.nextText());
						} else {

							Log.e("Unknown Tag", name + ":" + parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// getName is non-null on END_TAG events, so this comparison is safe to call on
					// every end tag.
					if (parser.getName().equalsIgnoreCase("response") && article != null)
						done = true;
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e("ParseArticle", String.valueOf(e.getMessage()));
		}
		try {
			// The stream is closed here whether or not parsing succeeded, so callers must not read
			// from it afterwards.
			istream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return article;
	}

	// Reads the tags of one "element" block up to its end tag and returns
	// them as an IssueElement.
	private IssueElement parseIssueFromStream(XmlPullParser parser, String deviceId) throws XmlPullParserException, IOException {
		// A local IssueElement that shadows the article field; one is created per element block.
		IssueElement article = new IssueElement();
		// Moves past the "element" start tag that the caller is sitting on, so the loop starts
		// with the block's first child event.
		parser.next();

		boolean finish = false;
		while (!finish) {
			// getName is null for text events, but name is only used in the START_TAG and END_TAG
			// cases, where it is set.
			String name = parser.getName();
			int eventType = parser.getEventType();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// The presence of a "deleted" tag is enough; its content isn't read, so its text
				// and end tag pass through the loop as ordinary events.
				if (name.equalsIgnoreCase("deleted")) {
					article.setIsDeleted(true);
					Log.i("Response Parser", "Artical Element: Deleting Article");
				} else if (name.equalsIgnoreCase("article_id")) {
					String articleId = parser.nextText();
					Log.i("Response Parser", "Artical Element: Article Id List = " + articleId);
					article.setArticle_id(articleId);
				} else if (name.equalsIgnoreCase("menu_type")) {
					String menu_type = parser.nextText();
					Log.i("Response Parser", "Artical Element: menu_type = " + menu_type);
					article.setMenu_type(menu_type);
				} else if (name.equalsIgnoreCase("position")) {
					String position = parser.nextText();
					Log.i("Response Parser", "Artical Element: Position List = " + position);
					article.setPosition(position);
				} else if (name.equalsIgnoreCase("toolbar")) {
					String toolbar = parser.nextText();
					Log.i("Response Parser", "Artical Element: Tool Bar List = " + toolbar);
					article.setToolbar(toolbar);
				} else if (name.equalsIgnoreCase("description")) {
					String description = parser.nextText();
					Log.i("Response Parser", "Artical Element: Description List = " + description);
					// replaceAll reads deviceId as a replacement string, where "$" and "\" are
					// special, so the id must not contain them. For "u?id=DEVICE_ID" and the id
					// "abc" the result is "u?id=abc".
					description = description.replaceAll("DEVICE_ID", deviceId);
					article.setDescription(description);
				} else if (name.equalsIgnoreCase("description_2")) {
					String description_2 = parser.nextText();
					Log.i("Response Parser", "Artical Element: Description 2 List = " + description_2);
					article.setDescription_2(description_2);
				} else if (name.equalsIgnoreCase("redirect_url")) {
					String redirect_url = parser.nextText();
					Log.i("Response Parser", "Artical Element: Redirect_url List = " + redirect_url);
					redirect_url = redirect_url.replaceAll("DEVICE_ID", deviceId);
					article.setRedirect_url(redirect_url);
				} else if (name.equalsIgnoreCase("icon")) {
					String icon = parser.nextText();
					// Skip anything before the start of the base64 JPEG data
					int iconIndex = icon.indexOf("/9j/");
					// Cuts only when the marker is found after position 0: for "xx/9j/abc",
					// indexOf gives 2 and the text becomes "/9j/abc". When the marker is absent,
					// indexOf gives -1 and the text is kept whole.
					if (iconIndex > 0)
						icon = icon.substring(iconIndex);
					Log.i("Response Parser", "Artical Element: Icon List = " + icon);
					article.setIcon_raw(icon);
					article.setIcon(ImageDecoder.decodeImage(article.getIcon_raw()));
				} else if (name.equalsIgnoreCase("banner")) {

					// Banner text is stored and decoded as is, without the trimming applied to
					// icons.
					String banner = parser.nextText();
					Log.i("Response Parser", "Artical Element: Icon List = " + banner);
					article.setBanner_raw(banner);
					article.setBanner(ImageDecoder.decodeImage(article.getBanner_raw()));
				} else if (name.equalsIgnoreCase("")) {

				}
				break;
			case XmlPullParser.END_TAG:
				// The first end tag named "element" closes the block; end tags of the inner fields
				// only reach the break.
				if (name.equalsIgnoreCase("element")) {
					finish = true;
				}
				break;
			}
			// Also runs after finish is set, so on return the parser is already past the closing
			// "element" tag.
			parser.next();
		}
		return article;
	}

	// Collects consecutive "element" blocks, with any whitespace between them, into
	// a list; parsing errors end the list early.
	private ArrayList<IssueElement> getarticleElementListFromStream(XmlPullParser parser, String deviceId)
	{
		// Blocks already parsed stay in this list when an exception ends the loop, so the caller
		// gets a partial list rather than an error.
		ArrayList<IssueElement> articleElementList = new ArrayList<IssueElement>();

		try {
			// Continues while the current event is named "element", which is the start tag of
			// another block. The end tag of the parent ends the loop normally; a text event makes
			// getName return null, and the loop ends through the catch.
			while (parser.getName().equalsIgnoreCase("element")) {
				articleElementList.add(parseIssueFromStream(parser, deviceId));
				// Skips at most one whitespace text event between blocks, so the next check sees
				// the following tag.
				if (parser.getEventType() == XmlPullParser.TEXT && parser.isWhitespace())
					parser.next();
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return articleElementList;
	}

	/**
	 * Builds a Subscription from a DOM parse in the same shape as ParseIssues, with extra
	 * per-element fields for navigation type, favorites, text and background colors, and a hidden
	 * flag.
	 */
	public Subscription ParseSubscription(InputStream istream) {
		try {
			subscription = new Subscription();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(istream);
			doc.getDocumentElement().normalize();
			NodeList responseList = doc.getElementsByTagName("response");
			if (responseList.getLength() > 0) {
				Log.i("Response Parser", "Subscription: Response = " + responseList.getLength());
				Node response = responseList.item(0);
				Element responseElemnt = (Element) response;
				NodeList sizeList = responseElemnt.getElementsByTagName("size");
				if (sizeList != null && sizeList.getLength() > 0) {
					Log.i("Response Parser", "Subscription: Size List = " + sizeList.getLength());
					Node size = sizeList.item(0);
					// As with issues, "size" is searched at any depth, so without an earlier
					// top-level size the first element's size is taken.
					subscription.setSize((size.getChildNodes() != null && size.getChildNodes().item(0) != null && size.getChildNodes().item(0).getNodeValue() != null) ? size
							.getChildNodes().item(0).getNodeValue().toString() : "");
				}

				// Search Type XML Parsing START
				NodeList search_List = responseElemnt.getElementsByTagName("search_type");
				if (search_List != null && search_List.getLength() > 0) {
					Log.i("Response Parser", "Subscription Element: search_type List = " + search_List.getLength());
					Node searchTypeNode = search_List.item(0);
					String searchType = (searchTypeNode.getChildNodes() != null && searchTypeNode.getChildNodes().item(0) != null && searchTypeNode.getChildNodes().item(0).getNodeValue() != null) ? searchTypeNode
							.getChildNodes().item(0).getNodeValue().toString() : "";

					if (searchType.equalsIgnoreCase("search_list")) {
						// Only ever set to true here, never reset, so the flag outlives the
						// response that enabled it.
						Configurations.SEARCH_SUBSCRIPTION_ENABLED = true;
					}
				}

				// Every "element" descendant of the first response becomes one
				// SubscriptionElement, in document order.
				NodeList elementList = responseElemnt.getElementsByTagName("element");
				if (elementList != null && elementList.getLength() > 0) {
					Log.i("Response Parser", "Subscription: Element List = " + elementList.getLength());
					ArrayList<SubscriptionElement> subscriptionElementList = new ArrayList<SubscriptionElement>();

					for (int index = 0; index < elementList.getLength(); index++) {
						SubscriptionElement subscriptionElement = new SubscriptionElement();
						Node currentNode = elementList.item(index);
						Element currentElement = (Element) currentNode;

						NodeList magIdList = currentElement.getElementsByTagName("mag_id");
						if (magIdList != null && magIdList.getLength() > 0) {
							Log.i("Response Parser", "Subscription Element: Mag Id List = " + magIdList.getLength());
							Node magId = magIdList.item(0);
							subscriptionElement
									.setMag_id((magId.getChildNodes() != null && magId.getChildNodes().item(0) != null && magId.getChildNodes().item(0).getNodeValue() != null) ? magId
											.getChildNodes().item(0).getNodeValue().toString() : "");
						}

						NodeList positionList = currentElement.getElementsByTagName("position");
						if (positionList != null && positionList.getLength() > 0) {
							Log.i("Response Parser", "Subscription Element: Position List = " + positionList.getLength());
							Node position = positionList.item(0);
							subscriptionElement
									.setPosition((position.getChildNodes() != null && position.getChildNodes().item(0) != null && position.getChildNodes().item(0).getNodeValue() != null) ? position
											.getChildNodes().item(0).getNodeValue().toString() : "");
						}

						NodeList nameList = currentElement.getElementsByTagName("name");
						if (nameList != null && nameList.getLength() > 0) {
							Log.i("Response Parser", "Subscription Element: Name List = " + nameList.getLength());
							Node name = nameList.item(0);
							subscriptionElement
									.setName((name.getChildNodes() != null && name.getChildNodes().item(0) != null && name.getChildNodes().item(0).getNodeValue() != null) ? name
											.getChildNodes().item(0).getNodeValue().toString() : "");
						}

						NodeList name2List = currentElement.getElementsByTagName("name_2");
						if (name2List != null && name2List.getLength() > 0) {
							Log.i("Response Parser", "Subscription Element: Name List = " + name2List.getLength());
							Node name = name2List.item(0);
							subscriptionElement
									.setName_2((name.getChildNodes() != null && name.getChildNodes().item(0) != null && name.getChildNodes().item(0).getNodeValue() != null) ? name
											.getChildNodes().item(0).getNodeValue().toString() : "");
						}

						NodeList subscriptionDescriptionList = currentElement.getElementsByTagName("description");
						if (subscriptionDescriptionList != null && subscriptionDescriptionList.getLength() > 0) {
							Log.i("Response Parser", "Subscription Element: Description List = " + subscriptionDescriptionList.getLength());
							Node description = subscriptionDescriptionList.item(0);
							subscriptionElement
									.setDescription((description.getChildNodes() != null && description.getChildNodes().item(0) != null && description.getChildNodes().item(0).getNodeValue() != null) ? description
											.getChildNodes().item(0).getNodeValue().toString() : "");
						}

						NodeList nav_typeList = currentElement.getElementsByTagName("nav_type");
						if (nav_typeList != null && nav_typeList.getLength() > 0) {
							Log.i("Response Parser", "Subscription Element: Nav_type List = " + nav_typeList.getLength());
							Node nav_type = nav_typeList.item(0);
							subscriptionElement
									.setNav_type((nav_type.getChildNodes() != null && nav_type.getChildNodes().item(0) != null && nav_type.getChildNodes().item(0).getNodeValue() != null) ? nav_type
											.getChildNodes().item(0).getNodeValue().toString() : "");
						}

						// Missing optional tags make item(0) or its first child null, and the
						// exception is caught so only this field is skipped and keeps its default.
						try {
							NodeList enable_favoriteList = currentElement.getElementsByTagName("enable_favorite");
							Node enable_favorite = enable_favoriteList.item(0);
							String favEnable = enable_favorite.getChildNodes().item(0).getNodeValue().toString();
							Log.e("debug enable_favorite", favEnable);
							if (favEnable != null) {
								if (favEnable.trim().equals("1")) {

									subscriptionElement.setEnable_favorite(true);
									// The shared DataCacher flag becomes true once any element has
									// "1". With three elements holding 0, 1 and 0, it turns true
									// at the second and stays true, since nothing here clears it.
									DataCacher.getDefaultInstance().enableFavorites = true;
								}
							}
						} catch (Exception ex) {
						}

						// Same pattern as the favorite flag: a missing tag or empty text leaves
						// the text color unset.
						try {
							NodeList text_colorList = currentElement.getElementsByTagName("text_color");
							Node text_color = text_colorList.item(0);
							String textColor = text_color.getChildNodes().item(0).getNodeValue().toString();
							Log.e("debug sub text_color", String.valueOf(textColor));
							if (textColor != null) {
								subscriptionElement.setText_color(textColor);
							}
						} catch (Exception ex) {
						}

						// A missing background tag or empty text is caught and leaves the
						// background unset.
						try {
							NodeList backgroundList = currentElement.getElementsByTagName("background");
							Node background = backgroundList.item(0);
							String bg = background.getChildNodes().item(0).getNodeValue().toString();
							Log.e("debug sub background", String.valueOf(bg));
							if (bg != null) {
								subscriptionElement.setBackground(bg);
							}
						} catch (Exception ex) {
						}

						NodeList hiddenList = currentElement.getElementsByTagName("hidden");
						if (hiddenList != null && hiddenList.getLength() > 0) {
							Log.i("Response Parser", "Subscription Element: Hidden List = " + hiddenList.getLength());
							Node hidden = hiddenList.item(0);
							// The hidden value is stored as the raw text, or "" when the tag is
							// empty, without converting it to a boolean.
							subscriptionElement
									.setHidden((hidden.getChildNodes() != null && hidden.getChildNodes().item(0) != null && hidden.getChildNodes().item(0).getNodeValue() != null) ? hidden
											.getChildNodes().item(0).getNodeValue().toString() : "");
						}

						NodeList subscriptionIconList = currentElement.getElementsByTagName("icon");
						if (subscriptionIconList != null && subscriptionIconList.getLength() > 0) {
							Log.i("Response Parser", "Subscription Element: icon List = " + subscriptionIconList.getLength());
							Node icon = subscriptionIconList.item(0);
							// Same rule as issue icons: the text after the first blank line, or
							// everything but the first character when there is no blank line.
							subscriptionElement
									.setIcon_raw((icon.getChildNodes() != null && icon.getChildNodes().item(0) != null && icon.getChildNodes().item(0).getNodeValue() != null) ? icon
											.getChildNodes().item(0).getNodeValue().toString()
											.substring(icon.getChildNodes().item(0).getNodeValue().toString().indexOf("\n\n") + 2) : "");
							subscriptionElement.setIcon(ImageDecoder.decodeImage(subscriptionElement.getIcon_raw()));
						}

						NodeList subscriptionBannerList = currentElement.getElementsByTagName("banner");
						if (subscriptionBannerList != null && subscriptionBannerList.getLength() > 0) {
							Log.i("Response Parser", "Subscription Element: banner List = " + subscriptionBannerList.getLength());
							Node banner = subscriptionBannerList.item(0);
							// Banner text is trimmed with the same blank-line rule before it is
							// decoded.
							subscriptionElement
									.setBanner_raw((banner.getChildNodes() != null && banner.getChildNodes().item(0) != null && banner.getChildNodes().item(0).getNodeValue() != null) ? banner
											.getChildNodes().item(0).getNodeValue().toString()
											.substring(banner.getChildNodes().item(0).getNodeValue().toString().indexOf("\n\n") + 2) : "");
							subscriptionElement.setBanner(ImageDecoder.decodeImage(subscriptionElement.getBanner_raw()));
						}

						// Added even if none of the tags were present, giving one entry for every
						// "element" match.
						subscriptionElementList.add(subscriptionElement);
					}
					// Only set when at least one element was found; otherwise the Subscription
					// keeps its default list.
					subscription.setElement(subscriptionElementList);
				}
			}
		} catch (Exception e) {
			Log.e("ParseSubscription", String.valueOf(e.getMessage()));
		}
		// Returned even after an exception, holding whatever was parsed before the failure.
		return subscription;
	}
}
