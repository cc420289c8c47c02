/*
 * Downloads an XML document over HTTP GET and parses it into an AppConfig. execute opens the
 * connection, reads the whole body as UTF-8 text through getStringFromInputStream, and hands that
 * text to AppConfigKXMLParser. The connection is disconnected whether parsing succeeds or fails.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.models.fundacion.AppConfig;
import com.dorvanex.mvc.parsers.fundacion.AppConfigKXMLParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppConfigImpl {

    private String url = null;

    public AppConfigImpl(String url) {
        this.url = url;
    }

    public Object execute() throws Exception {
        AppConfig appConfig = null;
        HttpURLConnection urlConnection = null;

        // The URL is built outside the try, so a malformed address throws straight to the caller
        // before any connection exists.
        URL url = new URL(this.url);
        urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");

        try {
            // getInputStream performs the request; an HTTP error status or an I/O failure throws
            // here, and parsing is skipped.
            InputStream stream = urlConnection.getInputStream();

            appConfig = AppConfigKXMLParser.parseItems(getStringFromInputStream(stream));

            stream.close();

        } catch (Exception e) {

            throw e;

        } finally {

            // Runs on success or failure, so the connection is released even when parsing throws.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return appConfig;
    }

    private static String getStringFromInputStream(InputStream is) throws IOException {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // readLine drops line terminators, so lines are joined with no separator: "<a>\n<b>"
            // becomes "<a><b>".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            throw e;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }
}
