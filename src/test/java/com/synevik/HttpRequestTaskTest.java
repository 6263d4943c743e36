/*
 * Drives HttpRequest against a throwaway local HttpServer and checks both what reaches the wire
 * and which TaskResult the listener gets. Each test builds parameters and calls send, which fires
 * a GET or POST and waits until onPostExecute has stored a result. Meanwhile the server's handler
 * records the method, raw query, content type and body into fields that the assertions read. The
 * status field sets the reply code, and result must be cleared between sends made in one test.
 */
package com.synevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.task.GenericTask;
import com.synevik.task.TaskListener;
import com.synevik.task.TaskResult;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** How HttpRequest's tasks send parameters and report failures. */
public class HttpRequestTaskTest extends AppTestBase {
	private HttpServer server;
	/**
	 * Reply status for every request. JUnit builds a fresh instance per test, so a 500 set in one
	 * test never reaches another.
	 */
	private int status = 200;
	private String method, query, contentType, body;
	private TaskResult result;

	private final TaskListener listener = new TaskListener() {
		public String getName() {
			return null;
		}

		public void onPreExecute(GenericTask task) {
		}

		public void onProgressUpdate(GenericTask task, Object param) {
		}

		public void onPostExecute(GenericTask task, TaskResult r) {
			result = r;
		}

		public void onCancelled(GenericTask task) {
		}
	};

	@Before
	public void startServer() throws Exception {
		// Port 0 takes a free ephemeral port and backlog 0 means the system default, so runs don't
		// fight over a fixed port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			method = ex.getRequestMethod();
			query = ex.getRequestURI().getRawQuery();
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		// Publishes the chosen port under api.host; the recorded method, query and body exist only
		// for requests that actually reached this server.
		System.setProperty("api.host", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private TaskResult send(boolean post, HttpRequestParamManager params) {
		HttpRequest req = new HttpRequest("http://api.shop.example/api.php//Shop/edgeShop", params, listener);
		if (post)
			req.sendPostRequest(ProjectApplication.mContext);
		else
			req.sendGetRequest(ProjectApplication.mContext);
		// Returns as soon as any result is present, so a stale result from an earlier send would
		// come back at once.
		waitFor(() -> result != null);
		return result;
	}

	@Test
	public void getPutsParametersInTheQueryAndHandsOnTheBody() {
		HttpRequestParamManager params = new HttpRequestParamManager();
		params.add("word", "火锅 店");
		params.add("page", "1");
		TaskResult r = send(false, params);
		assertEquals(0, r.code);
		assertEquals("{\"code\":200}", r.obj);
		assertEquals("GET", method);
		// Parameters arrive UTF-8 percent-encoded, with the space as '+', joined by '&' in the
		// order they were added.
		assertEquals("word=%E7%81%AB%E9%94%85+%E5%BA%97&page=1", query);
	}

	@Test
	public void postSendsTextAndFilePartsAsMultipart() throws Exception {
		File img = File.createTempFile("face", ".jpg");
		Files.write(img.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
		HttpRequestParamManager params = new HttpRequestParamManager();
		params.add("userId", "7");
		// A file part is given its full path here, but the body's filename carries only the bare
		// file name.
		params.add("img", img.getPath(), "application/octet-stream", img.getPath());
		assertEquals(0, send(true, params).code);
		assertEquals("POST", method);
		assertTrue(contentType.startsWith("multipart/form-data"));
		assertTrue(body.contains("name=\"userId\"\r\n\r\n7\r\n"));
		assertTrue(body.contains("name=\"img\"; filename=\"" + img.getName() + "\""));
		assertTrue(body.contains("JPEGDATA"));
	}

	@Test
	public void failuresGiveTheCodesExceptionHanlderKnows() {
		status = 500;
		// Three failures in a row: a 500 reply yields -1, a stopped server (refused connection)
		// yields 7, and no active network yields 5. Clearing result before each new send makes
		// waitFor wait for the fresh one.
		assertEquals(-1, send(false, new HttpRequestParamManager()).code);
		result = null;
		server.stop(0);
		assertEquals(7, send(false, new HttpRequestParamManager()).code);
		result = null;
		ConnectivityManager cm = (ConnectivityManager) ProjectApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(5, send(false, new HttpRequestParamManager()).code);
	}
}
