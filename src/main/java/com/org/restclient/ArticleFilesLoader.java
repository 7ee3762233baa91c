/*
 * Downloads one issue's article files over a raw TCP socket. It writes a single JSON request line,
 * then streams the JSON array reply through Jackson's token parser and decodes each object's
 * base64 content into a file under the external-storage webroot. For each index.html it records a
 * FilePathModel and advances the shared download counters and percentage, broadcasting progress to
 * MessageReciever while a sync runs. After the socket closes, the collected paths go to
 * ContentWriter in one call.
 */
package com.org.restclient;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galmevel.beachbody.MessageReciever;
import com.org.database.ContentWriter;
import com.org.model.FilePathModel;
import com.org.utils.ActivityConstants;
import com.org.utils.Configurations;
import com.org.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fetches an issue's article files from the article-file stream server and stores them under
 * galmevel/webroot/, recording each article's index.html path.
 */
public class ArticleFilesLoader {

	/**
	 * Sends one JSON request line and reads the server's JSON array of
	 * {"article_id", "path", "content" (base64)} objects, skipping the first start files.
	 */
	public void downloadArticleFiles(Context context, String deviceId, String issueId, int start)
			throws IOException {
		Log.i(Constants.LOG_ARTICLE_FILE_LOADER, "downloadArticleFiles IN " + issueId);
		// LinkedHashMap keeps the keys in insertion order in the serialised request line.
		Map<String, Object> request = new LinkedHashMap<String, Object>();
		request.put(Constants.MATHOD, Constants.SOCKET_MATHOD_NAME);
		request.put(Constants.PRODUCT_ID, Configurations.PRODUCT_ID);
		request.put(Constants.DEVICE_ID, deviceId);
		request.put(Constants.ISSUE_ID, issueId);
		request.put("start", start);

		String webroot = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/galmevel/webroot/";
		ArrayList<FilePathModel> paths = new ArrayList<FilePathModel>();
		// Opened before the try block, so a failed connect throws straight out and nothing is
		// written to the database.
		Socket socket = new Socket(Configurations.STREAM_SERVER, Configurations.STREAM_SERVER_PORT);
		try {
			OutputStream out = socket.getOutputStream();
			// The trailing newline ends the request, and the reply is read back from the same
			// socket.
			out.write((new ObjectMapper().writeValueAsString(request) + "\n").getBytes("UTF-8"));
			out.flush();

			JsonParser jp = new JsonFactory().createParser(socket.getInputStream());
			// If the top-level token is anything other than an array, paths stays empty and the
			// insert below still runs with an empty list.
			if (jp.nextToken() == JsonToken.START_ARRAY) {
				while (jp.nextToken() == JsonToken.START_OBJECT) {
					String articleId = null, path = null, content = null;
					// Reads the fields of one object. The nextToken call after each name moves
					// onto the value, and skipChildren passes over the nested values of unknown
					// fields so the loop stays at this object's level.
					while (jp.nextToken() == JsonToken.FIELD_NAME) {
						String field = jp.getCurrentName();
						jp.nextToken();
						if ("article_id".equals(field)) {
							articleId = jp.getText();
						} else if ("path".equals(field)) {
							path = jp.getText();
						} else if ("content".equals(field)) {
							content = jp.getText();
						} else {
							jp.skipChildren();
						}
					}
					File file = new File(webroot + path);
					// Creates the folders that the relative path names; for example, path
					// "111/style.css" is written to webroot + "111/style.css".
					file.getParentFile().mkdirs();
					FileOutputStream fileOut = new FileOutputStream(file);
					fileOut.write(Base64.decode(content, Base64.DEFAULT));
					fileOut.close();
					Log.d(Constants.LOG_ARTICLE_FILE_LOADER, "Download file " + file.getAbsolutePath());

					// Only index.html counts as an article page. Other files, such as stylesheets,
					// are written but not recorded.
					if (file.getName().equals("index.html")) {
						paths.add(new FilePathModel(articleId, Constants.FILE_ROOT + file.getAbsolutePath(),
								new Date()));
						Constants.DOWNLOADED_ARTICLES++;
						// The check avoids dividing by zero. The division is integer: 3 articles
						// downloaded of 4 gives 75.
						if (Constants.TOTAL_ARTICLES > 0) {
							Constants.DOWNLOADED_ARTICLES_PERCENTAGE = Constants.DOWNLOADED_ARTICLES * 100
									/ Constants.TOTAL_ARTICLES;
						}
						// Progress is sent only during a sync, as text such as "Menu 100% Files
						// 75%".
						if (ActivityConstants.SYNC_STATUS) {
							Intent sendIntent = new Intent(context, MessageReciever.class);
							sendIntent.putExtra("msg", "Menu 100% Files "
									+ Constants.DOWNLOADED_ARTICLES_PERCENTAGE + "%");
							context.sendBroadcast(sendIntent);
						}
					}
				}
			}
			jp.close();
		} finally {
			socket.close();
		}
		// Runs only if the stream ended without an exception. An IOException partway through
		// leaves the files already written on disk but records none of their paths.
		ContentWriter.getInstance().insertArticlePath(context, paths);
		Log.i(Constants.LOG_ARTICLE_FILE_LOADER, "downloadArticleFiles OUT " + paths.size());
	}
}
