/*
 * Posts form fields to a URL over HttpURLConnection and returns the answer's body as UTF-8 text.
 * It leaves the outcome in exceptionInloading, for the caller to read right after the call.
 * readStream is also used by YoutubeSearch to read its JSON pages.
 */
package com.evrenia.pakistanidramas.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * POSTs form fields to the web service and returns its answer.
 */
public class GetWebService {
	/**
	 * "" after a good answer, a message after an error status.
	 */
	public String exceptionInloading = "";

	/**
	 * @throws IOException when the server can't be reached
	 */
	public String callWebService(String url, ArrayList<NameValuePair> nameValuePairs) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		// The pairs are URL-encoded as a form body, for example ProgramID=11 for the videos call.
		out.write(URLEncodedUtils.format(nameValuePairs, "UTF-8").getBytes("UTF-8"));
		out.close();

		int status = connection.getResponseCode();
		if (status == HttpURLConnection.HTTP_OK) {
			exceptionInloading = "";
			return readStream(connection.getInputStream());
		}
		// A non-200 answer is not an exception: the message reads like "Error: 404 Not Found", and
		// the error body, or "", is still returned.
		exceptionInloading = "Error: " + status + " " + connection.getResponseMessage();
		InputStream error = connection.getErrorStream();
		return error == null ? "" : readStream(error);
	}

	public static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
