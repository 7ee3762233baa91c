package com.org.model;

/**
 * The stored local path of an article's page.
 */
public class ArticleFilePath {
	private String article_id;
	private String article_file_path;

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_file_path(String article_file_path) {
		this.article_file_path = article_file_path;
	}

	public String getArticle_file_path() {
		return article_file_path;
	}
}
