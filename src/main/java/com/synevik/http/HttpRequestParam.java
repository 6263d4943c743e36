/*
 * A mutable holder for one request parameter, either a plain value or a file part. HttpRequestTask
 * treats it as a file part whenever fileType is non-null. It then sends fileByte if that is set
 * and otherwise reads from filePath, and names the file after filePath's last segment or, without
 * a path, after value.
 */
package com.synevik.http;

public class HttpRequestParam {
	private String key;
	private String value;
	private String fileType;
	private byte[] fileByte;
	private String filePath;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public byte[] getFileByte() {
		return fileByte;
	}

	public void setFileByte(byte[] fileByte) {
		this.fileByte = fileByte;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
