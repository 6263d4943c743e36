/*
 * Sends a single GET or POST with Apache HttpClient and returns the response body stream. Each
 * call builds a fresh DefaultHttpClient with a 50-second connect timeout and a 200-second socket
 * timeout. Only status 200 with a non-null entity counts as success, and other outcomes become
 * HttpException codes. The returned stream is the entity's live content, which the caller reads.
 */
package com.synevik.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Simple GET/POST requests that return the response content stream.
 * 
 */
public class SimpleHttpRequest {
    /**
     * Values are in milliseconds: 50 * 1000 = 50000 ms to connect and 200 * 1000 = 200000 ms of
     * socket read timeout.
     */
    private static final int SET_CONNECTION_TIMEOUT = 50 * 1000;
    private static final int SET_SOCKET_TIMEOUT = 200 * 1000;

    public static InputStream get(String url) throws HttpException {
        InputStream in = null;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                SET_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SET_SOCKET_TIMEOUT);

        HttpClient client = new DefaultHttpClient(httpParameters);
        // get trims the URL before building the request; post uses its url as given.
        HttpGet get = new HttpGet(url.trim());
        HttpResponse response = null;

        try {
            response = client.execute(get);
            // Any non-200 status, for example 404 or 500, is reported as RESPONSE_NULL, the same
            // code as a missing response; only a 200 without an entity gives
            // RESPONSE_CONTENT_NULL.
            if (response != null
                    && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    in = entity.getContent();
                } else {
                    throw new HttpException(
                            HttpException.HTTP_REQUEST_EXCEPTION_RESPONSE_CONTENT_NULL);
                }
            } else {
                throw new HttpException(
                        HttpException.HTTP_REQUEST_EXCEPTION_RESPONSE_NULL);
            }
        } catch (ClientProtocolException e) {
            // A protocol error maps to RESPONSE_NULL, and other I/O failures, including connect or
            // read timeouts, map to IO_ERROR.
            throw new HttpException(
                    HttpException.HTTP_REQUEST_EXCEPTION_RESPONSE_NULL);
        } catch (IOException e) {
            throw new HttpException(
                    HttpException.HTTP_REQUEST_EXCEPTION_IO_ERROR);
        } catch (Exception e) {
            // The HttpExceptions thrown above and any RuntimeException are rethrown unchanged; any
            // other checked exception is wrapped in a RuntimeException.
            if (e instanceof HttpException) {
                throw (HttpException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }

        return in;
    }

    /**
     * Sends a POST with no entity and only a form-encoded Content-Type header, so any data must
     * travel in the url's query. Unlike get, it has no general Exception catch, so other
     * exceptions propagate unchanged.
     */
    public static InputStream post(String url) throws HttpException {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                SET_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SET_SOCKET_TIMEOUT);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpPost httpRequest = new HttpPost(url);
        // 显式指定Content-Type
        httpRequest.setHeader("Content-Type",
                "application/x-www-form-urlencoded");
        HttpResponse httpResponse;
        InputStream in = null;
        try {
            // Success and failure follow the same rules as get: 200 with an entity returns its
            // stream, and everything else throws.
            httpResponse = client.execute(httpRequest);
            // 发送POST请求，状态码为200时返回响应内容
            if (httpResponse != null
                    && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null) {
                    in = entity.getContent();
                } else {
                    throw new HttpException(
                            HttpException.HTTP_REQUEST_EXCEPTION_RESPONSE_CONTENT_NULL);
                }
            } else {
                throw new HttpException(
                        HttpException.HTTP_REQUEST_EXCEPTION_RESPONSE_NULL);
            }
        } catch (ClientProtocolException e) {
            throw new HttpException(
                    HttpException.HTTP_REQUEST_EXCEPTION_RESPONSE_NULL);
        } catch (IOException e) {
            throw new HttpException(
                    HttpException.HTTP_REQUEST_EXCEPTION_IO_ERROR);
        }
        return in;
    }

}
