/*
 * Turns HttpRequestParamManager parameter lists into strings and works on URL text.
 * parameters2String URL-encodes each key and value and joins them with &, and constructUrl appends
 * such a string to a URL. parameters2LowString instead passes raw key=value pairs to
 * Util.getSecret. The other methods normalise a request URL, pull one value out of an &-separated
 * string, and percent-encode text while keeping : and /.
 */
package com.synevik.util;

import android.net.Uri;

import com.synevik.http.HttpRequestParam;
import com.synevik.http.HttpRequestParamManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @ClassName: UrlUtil
 * @Description: URL辅助类
 * 
 */
public class UrlUtil {

	// 字符编码
	/**
	 * 常量：字符串，UTF-8
	 */
	public static final String CHARSET_UTF8 = "UTF-8";
	/**
	 * 常量：字符串，GBK
	 */
	public static final String CHARSET_GBK = "GBK";

	/**
	 * 将请求参数列表转为可以提交的URL字符串
	 * 
	 * @param requestParams
	 * @return
	 */
	public static String parameters2String(
			HttpRequestParamManager requestParams) {
		return parameters2String(requestParams, CHARSET_UTF8);
	}
	
	public static String Lowparameters2String(
			HttpRequestParamManager requestParams) {
		return parameters2LowString(requestParams, CHARSET_UTF8);
	}
	
	/**
	 * 将请求参数列表转换并加密
	 * @param requestParams
	 * @param charsetName
	 * @return
	 */
	public static String parameters2LowString(
			HttpRequestParamManager requestParams, String charsetName) {
		// Null or empty parameters, or any exception on the way, leave the result as the empty
		// string.
		String losString = "";
		try {
			if (requestParams != null) {
				int size = requestParams.size();
				if (size > 0) {
					String key = "";
					String value = "";
					String[] temps = new String[size];
					HttpRequestParam temp;
					for (int i = 0; i < size; i++) {
						// 参数的键值对
						temp = requestParams.getParam(i);
						key = temp.getKey();
						value = temp.getValue();
						if (key == null) {
							key = "";
						}
						if (value == null) {
							value = "";
						}
						
						// Pairs are kept unencoded, with null keys and values turned into empty
						// text; key a with a null value becomes "a=".
						StringBuilder sb = new StringBuilder();
						
						sb.append(key).append("=").append(value);
						
						temps[i] = sb.toString();

					}
					losString = Util.getSecret(temps);
					
					return losString;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return losString;
	}
	
	/**
	 * 将请求参数列表转为可以提交的URL字符串
	 * 
	 * @param requestParams
	 * @param charsetName
	 *            字符编码
	 * @return
	 */
	public static String parameters2String(
			HttpRequestParamManager requestParams, String charsetName) {
		try {
			StringBuilder sb = null;
			if (requestParams != null) {
				int size = requestParams.size();
				if (size > 0) {
					sb = new StringBuilder();
					String key = "";
					String value = "";
					HttpRequestParam temp;
					for (int i = 0; i < size; i++) {
						// 参数的键值对
						temp = requestParams.getParam(i);
						key = temp.getKey();
						value = temp.getValue();
						if (value == null) {
							value = "";
						}
						// URLEncoder turns a space into +, so key q with value "x y" appends
						// "q=x+y&". A null value is encoded as empty text.
						sb.append(URLEncoder.encode(key, charsetName))
								.append("=")
								.append(URLEncoder.encode(value, charsetName))
								.append("&");
					}
				}
			}
			if (sb != null) {
				// The last & is always the separator appended after the final pair, so cutting
				// there leaves the joined pairs.
				int position = sb.toString().lastIndexOf("&");
				 return sb.toString().substring(0, position);// 去掉最后的&
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 组合URL：url和param中间带上?
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String constructUrl(String url, String params) {
		if (params != null && !params.equals("")) {
			if (url.indexOf("?") != -1) {
				url += "&";
			} else {
				url += "?";
			}
			url += params;
		}
		return url;
	}

	/**
	 * 标准化URL，会去除？之后的文本，且去除默认端口
	 * 
	 * @param requestUrl
	 * @return
	 */
	public static String formatRequestURL(String requestUrl) {
		// 去掉问号
		int index = requestUrl.indexOf("?");
		if (-1 != index) {
			requestUrl = requestUrl.substring(0, index);
		}

		// 查找位于domain之后的第一个斜杠
		int slashIndex = requestUrl.indexOf("/", 8);
		if (-1 == slashIndex) {
			slashIndex = requestUrl.length();
		}
		String baseURL = requestUrl.substring(0, slashIndex).toLowerCase();// 转为小写
		int colonIndex = baseURL.indexOf(":", 8);// 查域名部分的端口
		if (-1 != colonIndex) {
			if (baseURL.startsWith("http://") && baseURL.endsWith(":80")) { // 去除80端口
				baseURL = baseURL.substring(0, colonIndex);
			} else if (baseURL.startsWith("https://")
					&& baseURL.endsWith(":443")) { // 去除443端口
				baseURL = baseURL.substring(0, colonIndex);
			}
		}
		return baseURL + requestUrl.substring(slashIndex);
	}

	/**
	 * 获取URL中的值
	 * 
	 * @param url
	 * @return
	 */
	public static String getParameter(String url, String key) {
		String value = null;
		String[] keyValues = url.split("&");
		for (String keyValue : keyValues) {
			// Matches by the prefix of each &-separated segment, so the string should begin at the
			// first key. Only the text between the first and second = is returned: "a=b=c" yields
			// "b".
			if (keyValue.startsWith(key + '=')) {
				// 获取数据
				value = keyValue.split("=")[1].trim();
				break;
			}
		}
		return value;
	}
	/**
	 * 编辑url中的中文，空格和特殊字符
	 * @param url
	 * @return
	 */
	public static String urlEncodeDing(String url)
	{
		return Uri.encode(url).replace("%3A", ":").replace("%2F", "/");
	}
	/**
	 * 编辑url中的中文，空格和特殊字符
	 * @param url
	 * @return
	 */
	public static String urlEncoder(String url)
	{		    
	      // Gives the same result as urlEncodeDing; the replaceAll patterns contain no regex
	      // metacharacters, so they act like replace.
	      return Uri.encode(url).replaceAll("%3A", ":").replaceAll("%2F", "/");
	}
}
