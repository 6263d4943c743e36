/*
 * Two-field string holder pairing a phrase's text with a color value; both start null, and no
 * format is enforced on either.
 */
package com.synevik.bean;

/**
 * 评论的短语
 *
 */
public class CommentWord {
	private String color;
	private String wordsContent;
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getWordsContent() {
		return wordsContent;
	}
	public void setWordsContent(String wordsContent) {
		this.wordsContent = wordsContent;
	}
	
	
}
