/*
 * Groups one page of comments with its comment words, a float score and paging data in the nested
 * PageInfo.
 */
package com.synevik.bean;

import java.util.ArrayList;
import java.util.List;

public class CommentListBean {

	private List<CommentBean> commentList=new ArrayList<CommentBean>();
	private List<CommentWord> commentWords=new ArrayList<CommentWord>();
	private float point;
	/**
	 * Every list and the PageInfo start non-null, so a fresh bean can be read without null checks.
	 * The setters replace them outright and accept null.
	 */
	private PageInfo pageInfo=new PageInfo();

	public List<CommentBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentBean> commentList) {
		this.commentList = commentList;
	}

	public List<CommentWord> getCommentWords() {
		return commentWords;
	}

	public void setCommentWords(List<CommentWord> commentWords) {
		this.commentWords = commentWords;
	}

	public float getPoint() {
		return point;
	}

	public void setPoint(float point) {
		this.point = point;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public static class PageInfo {
		/**
		 * nextPage defaults to false, while count stays a String and is null until set.
		 */
		private boolean nextPage;
		private String count;

		public boolean isNextPage() {
			return nextPage;
		}

		public void setNextPage(boolean nextPage) {
			this.nextPage = nextPage;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}
	}
}
