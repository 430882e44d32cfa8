/*
 * Builds one multipart/form-data POST on a single connection. The constructor only sets up the
 * request, the first write opens the body, each added part is streamed into it in call order, and
 * finish writes the final delimiter and reads the answer. One charset both encodes the text parts
 * and decodes the answer.
 */
package com.obdatix.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a multipart/form-data POST: form fields and files are written to the request body as they
 * are added, and finish() returns the lines the server answered.
 */
public class MultipartUtility {
    private static final String lineFeed = "\r\n";
    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private OutputStream outputStream;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // The boundary comes from the current time in milliseconds, giving ===<millis>===. It
        // separates the parts, so it must not occur inside any value or file.
        boundary = "===" + System.currentTimeMillis() + "===";
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    /**
     * Adds a request header. Headers go out with the first part, so add them before the fields. A
     * multipart Content-Type gets this request's boundary as its parameter.
     */
    public void addHeaderField(String name, String value) {
        if (value.startsWith("multipart/")) {
            value = value + " boundary=" + boundary;
        }
        httpConn.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) throws IOException {
        // A text part is a delimiter line, a Content-Disposition naming the field, a Content-Type
        // line, a blank line, then the value and a line break.
        write("--" + boundary + lineFeed
                + "Content-Disposition: form-data; name=\"" + name + "\"" + lineFeed
                + "Content-Type: text/plain; charset=" + charset + lineFeed + lineFeed
                + value + lineFeed);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        write("--" + boundary + lineFeed
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\""
                + uploadFile.getName() + "\"" + lineFeed
                + "Content-Type: application/octet-stream" + lineFeed + lineFeed);
        // The file's bytes are copied raw in 4096-byte chunks without going through the charset.
        // outputStream is already open because the header write above opened it.
        InputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            inputStream.close();
        }
        write(lineFeed);
    }

    /**
     * Ends the body and returns the server's answer line by line; a status other than 200 is an
     * IOException.
     */
    public List<String> finish() throws IOException {
        // The closing delimiter ends with two dashes, which marks the end of the body.
        write("--" + boundary + "--" + lineFeed);
        outputStream.close();

        // getResponseCode completes the request. A non-200 code disconnects and throws before any
        // answer is read.
        int status = httpConn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            httpConn.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        List<String> response = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
        String line;
        while ((line = reader.readLine()) != null) {
            response.add(line);
        }
        reader.close();
        httpConn.disconnect();
        return response;
    }

    private void write(String text) throws IOException {
        // The stream opens lazily, so headers set before the first part still go out with the
        // request.
        if (outputStream == null) {
            outputStream = httpConn.getOutputStream();
        }
        outputStream.write(text.getBytes(charset));
    }
}
