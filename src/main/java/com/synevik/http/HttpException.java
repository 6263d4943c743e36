/*
 * An exception whose only payload is the numeric code placed in its message: code 3 gives the
 * message "http error 3". The code is not stored in a field.
 */
package com.synevik.http;

public class HttpException extends Exception {
	public static final int HTTP_REQUEST_EXCEPTION_RESPONSE_NULL = 1;
	public static final int HTTP_REQUEST_EXCEPTION_RESPONSE_CONTENT_NULL = 2;
	public static final int HTTP_REQUEST_EXCEPTION_IO_ERROR = 3;

	public HttpException(int code) {
		super("http error " + code);
	}
}
