/*
 * Holds the HTTP calls the tasks in this package make from their background threads. post and get
 * both open a connection and pass it to read, which accepts only a 200 answer, drains the body as
 * UTF-8 text and always disconnects. Tasks usually hand that text to status, and every failure
 * surfaces as an exception that the tasks turn into Failed.
 */
package com.obdatix.Api;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The calls the API tasks share: a form POST or a GET that returns the answer's text, and the
 * "Status" of a JSON answer.
 */
class ApiConnection {

	/**
	 * Posts the fields, given as name, value, name, value ..., url-encoded.
	 */
	static String post(String link, String... fields) throws IOException {
		StringBuilder body = new StringBuilder();
		// Fields are taken two at a time, and a trailing name with no value is dropped. For
		// example, Email, "a b@x", Password, "p&q" gives Email=a+b%40x&Password=p%26q.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(connection);
	}

	/**
	 * No request method is set, so this is a plain GET.
	 */
	static String get(String link) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
		return read(connection);
	}

	/**
	 * The "Status" of a JSON answer; an answer outside the contract throws.
	 */
	static String status(String answer) throws Exception {
		return new JSONObject(answer).getString("Status");
	}

	private static String read(HttpURLConnection connection) throws IOException {
		try {
			// A non-200 code throws, so an error page is never returned as if it were an answer.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0)
				answer.write(buffer, 0, len);
			in.close();
			return answer.toString("UTF-8");
		} finally {
			// Runs on success and on every throw.
			connection.disconnect();
		}
	}
}
