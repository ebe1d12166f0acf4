/*
 * Sends the kit's server calls as URL-encoded form POSTs and delivers the parsed JSON reply on the
 * main thread. sendRequest copies the caller's params, adds the game key, channel, platform and
 * SDK version, and builds the URL from ServerApi.serverUrl plus the api path. The single worker
 * thread runs post, so requests go out one at a time in the order they were queued, and
 * mainHandler then hands the result to the callback. post returns null on any exception, including
 * a reply that is not JSON, so callbacks must check for null.
 */
package com.solvimex.sdkkit.framework.channel.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solvimex.sdkkit.framework.channel.http.RequestCallback;
import com.solvimex.sdkkit.framework.channel.plugins.ServerApi;
import com.solvimex.sdkkit.framework.util.ChannelConfig;
import com.solvimex.sdkkit.framework.util.HLog;
import com.solvimex.sdkkit.framework.util.SdkConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts the kit's requests as forms to the server on a worker thread and hands the JSON reply, or
 * null on any failure, to the callback on the main thread.
 */
public final class HttpInvokeHelper {
	private static HttpInvokeHelper instance;
	private final Context context;
	/**
	 * One thread serves all requests, so a slow one (up to 15 s to connect plus 15 s to read)
	 * delays every later request.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private HttpInvokeHelper(Context context) {
		// Keeps the application context, so the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * The first caller's context is kept, and contexts passed later are ignored.
	 */
	public static synchronized HttpInvokeHelper getInstance(Context context) {
		if (instance == null) {
			instance = new HttpInvokeHelper(context);
		}
		return instance;
	}

	public void sendRequest(String api, RequestCallback callback) {
		sendRequest(api, new HashMap<String, Object>(), callback);
	}

	/**
	 * Game key, channel, platform and SDK version go with every request.
	 */
	public void sendRequest(final String api, Map<String, Object> params, final RequestCallback callback) {
		// Copying leaves the caller's map untouched, and the fixed keys below overwrite any caller
		// entries with the same names.
		final Map<String, Object> form = new HashMap<String, Object>(params);
		form.put("gamekey", SdkConfig.gameKey);
		form.put("channel", ChannelConfig.channel);
		form.put("platform", SdkConfig.getPlatform());
		form.put("sdkversion", SdkConfig.getInstance(context).getSdkVersion());
		// serverUrl is read at call time; if it is still empty, the URL has no protocol, post
		// throws and the callback gets null.
		final String url = ServerApi.serverUrl + api;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final JSONObject reply = post(url, form);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(reply);
					}
				});
			}
		});
	}

	private static JSONObject post(String url, Map<String, Object> form) {
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, Object> entry : form.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Values go through String.valueOf, so a null value is sent as the text null; for
				// example {gamekey=k1} becomes gamekey=k1, in HashMap order.
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			HLog.i("HttpInvokeHelper", "request#" + url);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws on an HTTP error status, and the catch turns that into a null
			// result.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				reply.write(buffer, 0, len);
			}
			in.close();
			HLog.i("HttpInvokeHelper", "reply#" + reply.toString("UTF-8"));
			// A body that is not a JSON object throws here and also ends as null.
			return new JSONObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			HLog.i("HttpInvokeHelper", "request failed#" + url + "#" + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
