package com.org.model;

import java.util.Date;

/**
 * An article's downloaded file path and when it was created.
 */
public class FilePathModel {
	private String articleID;
	private String filePath;
	private Date createdDate;

	public FilePathModel(String articleID, String filePath, Date createdDate) {
		this.articleID = articleID;
		this.filePath = filePath;
		this.createdDate = createdDate;
	}

	public String getArticleID() {
		return articleID;
	}

	public String getFilePath() {
		return filePath;
	}

	public Date getCreatedDate() {
		return createdDate;
	}
}
