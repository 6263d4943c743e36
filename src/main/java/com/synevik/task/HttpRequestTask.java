/*
 * Runs one HTTP call in the background and packs the outcome into a TaskResult. GET appends the
 * parameters to the url's query. POST streams them as a multipart/form-data body, built by
 * writeParts from the text and file parts in parameter order. The status is checked before the
 * body is read, and the connection is always disconnected.
 */
package com.synevik.task;

import com.synevik.http.ExceptionHanlder;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParam;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.UrlUtil;
import com.synevik.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * execute(method, url, params, context): code 0 with the body in obj, -1 for a status other than
 * 200, 7 for a network or file error.
 */
public class HttpRequestTask extends GenericTask {
	/**
	 * Multipart framing requires that this delimiter never appear inside any part's content.
	 */
	private static final String BOUNDARY = "----synevik0boundary";

	@Override
	protected TaskResult doInBackground(Object... args) {
		// The arguments must be given in this order and with these types, or the casts throw.
		String method = (String) args[0];
		String url = (String) args[1];
		HttpRequestParamManager params = (HttpRequestParamManager) args[2];
		TaskResult result = new TaskResult();
		HttpURLConnection conn = null;
		try {
			// Only GET puts the parameters in the url. Any method other than GET or POST sends
			// neither a query nor a body.
			if (HttpRequest.HTTP_GET.equals(method))
				url = UrlUtil.constructUrl(url, UrlUtil.parameters2String(params));
			conn = (HttpURLConnection) new URL(Util.hostUrl(url)).openConnection();
			// The timeouts are 50 s to connect and 200 s for each read, long enough for large
			// uploads.
			conn.setConnectTimeout(50 * 1000);
			conn.setReadTimeout(200 * 1000);
			if (HttpRequest.HTTP_POST.equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + BOUNDARY);
				OutputStream out = conn.getOutputStream();
				writeParts(out, params);
				out.close();
			}
			// The body of a non-200 response is not read. Only the status reaches msg, for example
			// "http 404".
			if (conn.getResponseCode() != 200) {
				result.code = ExceptionHanlder.SYSTEM_ERROR;
				result.msg = "http " + conn.getResponseCode();
				return result;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, body);
			in.close();
			result.code = ExceptionHanlder.RESPONSE_OK;
			// The body is decoded as UTF-8 whatever charset the server declares.
			result.obj = body.toString("UTF-8");
		} catch (IOException e) {
			// A malformed url raises MalformedURLException, which is an IOException, so it also
			// gives code 7.
			result.code = 7;
			result.msg = e.toString();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}

	private void writeParts(OutputStream out, HttpRequestParamManager params)
			throws IOException {
		for (int i = 0; i < params.size(); i++) {
			HttpRequestParam p = params.getParam(i);
			String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ params.getKey(i) + "\"";
			// A text part with a null value is sent with an empty body rather than failing.
			if (p.getFileType() == null) {
				out.write((head + "\r\n\r\n" + (p.getValue() == null ? "" : p.getValue())
						+ "\r\n").getBytes("UTF-8"));
				continue;
			}
			// The filename is the last segment of filePath, or value when no path is set.
			String name = p.getFilePath() != null ? new File(p.getFilePath()).getName()
					: p.getValue();
			out.write((head + "; filename=\"" + name + "\"\r\nContent-Type: "
					+ p.getFileType() + "\r\n\r\n").getBytes("UTF-8"));
			// In-memory bytes take precedence over the path, and the file is only opened when no
			// bytes are set.
			if (p.getFileByte() != null) {
				out.write(p.getFileByte());
			} else {
				InputStream in = new FileInputStream(p.getFilePath());
				copy(in, out);
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing delimiter, with its trailing "--", ends the body. It is written even when
		// there are no parts.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies until end of stream. Neither stream is closed here, so callers close them.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
	}
}
