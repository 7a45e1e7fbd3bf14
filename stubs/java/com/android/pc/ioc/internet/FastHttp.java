// Stand-in for the com.android.pc.ioc HTTP part: POSTs (form or multipart) through HttpURLConnection on a
// background thread; the answer comes back on the main thread.
package com.android.pc.ioc.internet;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class FastHttp {
	private interface Body {
		void write(OutputStream o) throws IOException;
	}

	private interface Done {
		void done(ResponseEntity r);
	}

	public static void ajax(String url, LinkedHashMap<String, String> params, AjaxCallBack cb) {
		ajax(url, params, new InternetConfig(), cb);
	}

	public static void ajax(String url, LinkedHashMap<String, String> params, InternetConfig cfg, final AjaxCallBack cb) {
		post(url, form(params), "application/x-www-form-urlencoded; charset=utf-8", cfg, r -> {
			if (!cb.stop()) cb.callBack(r);
		});
	}

	/** Repeats the POST every cfg time while cb.getIsContinue(). */
	public static void ajax(String url, LinkedHashMap<String, String> params, InternetConfig cfg, AjaxTimeCallBack cb) {
		post(url, form(params), "application/x-www-form-urlencoded; charset=utf-8", cfg, r -> {
			if (!cb.getIsContinue()) return;
			cb.callBack(r);
			new Handler(Looper.getMainLooper()).postDelayed(() -> {
				if (cb.getIsContinue()) ajax(url, params, cfg, cb);
			}, cfg.time);
		});
	}

	/** multipart/form-data: the text parts, then one part per existing file. */
	public static void ajaxForm(String url, LinkedHashMap<String, String> params, HashMap<String, File> files, AjaxCallBack cb) {
		String b = "----" + UUID.randomUUID();
		post(url, o -> {
			if (params != null) for (Map.Entry<String, String> e : params.entrySet())
				o.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			if (files != null) for (Map.Entry<String, File> e : files.entrySet()) {
				File f = e.getValue();
				if (f == null || !f.exists()) continue;
				o.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + f.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				try (InputStream in = new FileInputStream(f)) {
					copy(in, o);
				}
				o.write("\r\n".getBytes("UTF-8"));
			}
			o.write(("--" + b + "--\r\n").getBytes("UTF-8"));
		}, "multipart/form-data; boundary=" + b, new InternetConfig(), r -> {
			if (!cb.stop()) cb.callBack(r);
		});
	}

	private static Body form(LinkedHashMap<String, String> params) {
		return o -> {
			StringBuilder sb = new StringBuilder();
			if (params != null) for (Map.Entry<String, String> e : params.entrySet())
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			o.write(sb.toString().getBytes("UTF-8"));
		};
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
	}

	private static void post(String url, Body body, String type, InternetConfig cfg, Done done) {
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			ResponseEntity r = new ResponseEntity(url);
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(cfg.time);
				c.setReadTimeout(cfg.time);
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", type);
				for (Map.Entry<String, Object> h : cfg.head.entrySet()) c.setRequestProperty(h.getKey(), String.valueOf(h.getValue()));
				try (OutputStream o = c.getOutputStream()) {
					body.write(o);
				}
				r.code = c.getResponseCode();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (InputStream in = c.getInputStream()) {
					copy(in, bytes);
				}
				r.content = bytes.toString("UTF-8");
			} catch (Exception e) {
				r.error = e;
			}
			main.post(() -> done.done(r));
		}).start();
	}
}
