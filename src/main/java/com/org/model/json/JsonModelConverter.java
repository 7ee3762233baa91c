/*
 * Converts the Jackson-read bulk objects into Subscription, Issues and Issue models, making one
 * new element per input entry in input order. Some text fields pass through unchanged, so they may
 * be null; others go through text(), which turns null into "". Each image is kept both as raw text
 * and as decoded bytes. getSubscription also changes process-wide state: it sets the shared
 * DataCacher enableFavorites flag.
 */
package com.org.model.json;

import com.galmevel.beachbody.DataCacher;
import com.org.model.Issue;
import com.org.model.IssueElement;
import com.org.model.Issues;
import com.org.model.IssuesElement;
import com.org.model.Subscription;
import com.org.model.SubscriptionElement;
import com.org.utils.ImageDecoder;

import java.util.ArrayList;

/**
 * Turns the bulk content answer into the models ResponseParser builds from the XML answers.
 */
public class JsonModelConverter {

	// A missing value keeps the empty string the model's constructor sets.
	private static String text(String value) {
		return value != null ? value : "";
	}

	// Like the XML parser, decodes only an image the answer has.
	private static byte[] image(String raw) {
		return raw != null ? ImageDecoder.decodeImage(raw) : null;
	}

	public static Subscription getSubscription(ArrayList<JSubscription> jSubscriptions) {
		Subscription subscription = new Subscription();
		// Input order becomes list order; nothing here sorts by position.
		for (JSubscription j : jSubscriptions) {
			SubscriptionElement element = new SubscriptionElement();
			element.setMag_id(j.mag_id);
			element.setName(j.name);
			element.setName_2(j.name_2);
			element.setPosition(j.position);
			element.setNav_type(j.nav_type);
			element.setHidden(j.hidden);
			element.setDescription(j.description);
			element.setIcon_raw(j.icon);
			element.setIcon(image(j.icon));
			element.setBanner_raw(j.banner);
			element.setBanner(image(j.banner));
			// Only "1" counts after trimming; null, "0" or "true" leave the flag false. This loop
			// only ever sets the shared DataCacher flag to true and never resets it, so one
			// enabled magazine is enough to turn favourites on.
			if (j.enable_favorite != null && j.enable_favorite.trim().equals("1")) {
				element.setEnable_favorite(true);
				DataCacher.getDefaultInstance().enableFavorites = true;
			}
			element.setText_color(j.text_color);
			element.setBackground(j.background);
			subscription.getElement().add(element);
		}
		return subscription;
	}

	public static Issues getIssues(ArrayList<JIssues> jIssuesList) {
		Issues issues = new Issues();
		for (JIssues j : jIssuesList) {
			IssuesElement element = new IssuesElement();
			// Unlike size, name_2 and menu_type, these fields go through text(), so a missing key
			// reads "" rather than null. For example, an issue sent without a name gets the name
			// "".
			element.setIssue_id(text(j.issue_id));
			element.setSize(j.size);
			element.setName(text(j.name));
			element.setName_2(j.name_2);
			element.setPosition(text(j.position));
			element.setDescription(text(j.description));
			element.setPublish_time(text(j.publish_time));
			element.setIcon_raw(j.icon);
			element.setIcon(image(j.icon));
			element.setBanner_raw(j.banner);
			element.setBanner(image(j.banner));
			element.setMenu_type(j.menu_type);
			issues.getElement().add(element);
		}
		return issues;
	}

	public static Issue getIssue(JIssue jIssue) {
		Issue issue = new Issue();
		issue.setSearch_type(jIssue.search_type);
		// jIssue.element must not be null; an issue with an empty array gives an empty element
		// list.
		for (JIssueElement j : jIssue.element) {
			IssueElement element = new IssueElement();
			element.setArticle_id(text(j.article_id));
			element.setPosition(text(j.position));
			element.setMenu_type(j.menu_type);
			element.setToolbar(text(j.toolbar));
			element.setDescription(text(j.description));
			element.setDescription_2(j.description_2);
			element.setRedirect_url(text(j.redirect_url));
			element.setIcon_raw(j.icon);
			element.setIcon(image(j.icon));
			element.setBanner_raw(j.banner);
			element.setBanner(image(j.banner));
			// Only a true flag is copied. When the flag is false, setIsDeleted is never called.
			if (j.deleted)
				element.setIsDeleted(true);
			issue.getElement().add(element);
		}
		return issue;
	}
}
