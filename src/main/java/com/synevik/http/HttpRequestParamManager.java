/*
 * Keeps an ordered list of request parameters and a parallel list of their keys, where index i in
 * one belongs to index i in the other. Adding with a key that is already present replaces that
 * entry in place and keeps its position, while a new key is appended to both lists. Lookups by key
 * scan the key list linearly, and removal deletes from both lists together so they stay aligned. A
 * parameter counts as a file when its file type is non-null.
 */
package com.synevik.http;

import java.util.ArrayList;
import java.util.List;

/**
 * HttpRequestParams的管理类，通过add向HttpRequestParams中添加字符串参数<br>
 * 或文件类型参数
 * 
 * */
public class HttpRequestParamManager {

	/**
	 * Both lists must keep the same length and order; every add, remove and clear updates them
	 * together.
	 */
	private List<HttpRequestParam> params;
	private List<String> paramKeys;

	public HttpRequestParamManager() {
		params = new ArrayList<HttpRequestParam>();
		paramKeys = new ArrayList<String>();
	}

	/**
	 * 通过参数构造字符串参数
	 * */
	public void add(String key, String value) {
		HttpRequestParam param = new HttpRequestParam();
		param.setKey(key);
		param.setValue(value);

		// For example add("a","1"), add("b","2"), add("a","3") leaves keys [a, b] with value 3
		// still at index 0; on replace the key list needs no change because the key is equal.
		int location = getLocation(key);
		if (location == -1) {
			params.add(param);
			paramKeys.add(key);
		} else {
			params.set(location, param);
		}
	}

	/**
	 * 通过参数构造文件类型参数(通过fileByte构造)
	 * */
	public void add(String key, String value, String filelType, byte[] fileByte) {
		// Setting a non-null file type is what makes hasFile and getFilesNum count this entry.
		HttpRequestParam param = new HttpRequestParam();
		param.setKey(key);
		param.setValue(value);
		param.setFileType(filelType);
		param.setFileByte(fileByte);

		int location = getLocation(key);
		if (location == -1) {
			params.add(param);
			paramKeys.add(key);
		} else {
			params.set(location, param);
		}
	}

	/**
	 * 通过参数构造文件类型参数(通过filePath构造)
	 * */
	public void add(String key, String value, String filelType, String filePath) {
		HttpRequestParam param = new HttpRequestParam();
		param.setKey(key);
		param.setValue(value);
		param.setFileType(filelType);
		param.setFilePath(filePath);

		int location = getLocation(key);
		if (location == -1) {
			params.add(param);
			paramKeys.add(key);
		} else {
			params.set(location, param);
		}
	}

	/**
	 * Copies through the byte-array overload, so a file path set on newParam is not stored by this
	 * call.
	 */
	public void add(HttpRequestParam newParam) {
		add(newParam.getKey(), newParam.getValue(), newParam.getFileType(),
				newParam.getFileByte());
	}

	/**
	 * Merges the other manager's entries in their order, replacing any with matching keys; after
	 * each add the file path is set again on the stored entry found by key, because
	 * add(HttpRequestParam) does not copy it.
	 */
	public void addAll(HttpRequestParamManager params) {
		int newSize = params.size();
		for (int i = 0; i < newSize; i++) {
			HttpRequestParam param = params.getParam(i);
			add(param);
			if (param.getFilePath() != null)
				getParam(param.getKey()).setFilePath(param.getFilePath());
		}
	}

	/**
	 * 删除指定key的参数<br>
	 * 返回真说明正常删除，返回假说明删除失败（指定参数不存在的情况）
	 * */
	public boolean remove(String key) {
		// An unknown key gives location -1, which remove(int) rejects by returning false.
		int location = getLocation(key);
		return remove(location);
	}

	/**
	 * 删除指定位置的参数<br>
	 * 返回真说明正常删除，返回假说明删除失败（指定参数不存在的情况）
	 * */
	public boolean remove(int location) {
		// Both lists drop the same index, so later entries shift down together and stay paired.
		if (location < 0 || location >= size())
			return false;
		params.remove(location);
		paramKeys.remove(location);
		return true;
	}

	/**
	 * 通过key得到参数(不区分字符串参数和文件类型参数)
	 * */
	public HttpRequestParam getParam(String key) {
		int location = getLocation(key);
		return getParam(location);
	}

	/**
	 * 通过位置得到参数(不区分字符串参数和文件类型参数)
	 * */
	public HttpRequestParam getParam(int location) {
		// Returns null for -1 or any out-of-range index, so getParam(key) returns null for a key
		// that is not present.
		if (location < 0 || location >= paramKeys.size())
			return null;
		return params.get(location);
	}

	/**
	 * 得到参数key在list中的位置
	 * */
	public int getLocation(String key) {
		int size = paramKeys.size();
		for (int i = 0; i < size; i++) {
			// Exact, case-sensitive match; because add keeps keys unique, at most one index can
			// match.
			if (paramKeys.get(i).equals(key))
				return i;
		}
		return -1;
	}

	/**
	 * 得到参数key在list中的位置，不区分大小写
	 * */
	public int getLocation2(String key) {
		int size = paramKeys.size();
		for (int i = 0; i < size; i++) {
			// Compares lowercased forms, so "Token" finds "token"; keys can differ only by case,
			// and the first such match in list order is returned.
			if (paramKeys.get(i).toLowerCase().equals(key.toLowerCase()))
				return i;
		}
		return -1;
	}

	/**
	 * 通过位置得到key
	 * */
	public String getKey(int location) {
		// A bad index gives an empty string rather than null.
		if (location < 0 || location >= size())
			return "";
		return paramKeys.get(location);
	}

	/**
	 * 返回是否有文件类型参数
	 * */
	public boolean hasFile() {
		int size = paramKeys.size();
		boolean result = false;
		// Stops at the first entry with a file type, so a file at index 0 ends the scan at once.
		for (int i = 0; i < size; i++) {
			if (params.get(i).getFileType() != null) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * 得到文件类型参数的个数
	 * */
	public int getFilesNum() {
		int size = paramKeys.size();
		int result = 0;
		for (int i = 0; i < size; i++) {
			if (params.get(i).getFileType() != null) {
				result++;
			}
		}

		return result;
	}

	/**
	 * 得到参数的数量
	 * */
	public int size() {
		return paramKeys.size();
	}

	/**
	 * 清空参数列表
	 * */
	public void clear() {
		params.clear();
		paramKeys.clear();
	}
}
