/*
 * Reads an XML file from the local file system and parses it into an AppConfig with
 * AppConfigKXMLParser. It is the file-based counterpart of the HTTP loader, and the url field is
 * opened as a file path.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.models.fundacion.AppConfig;
import com.dorvanex.mvc.parsers.fundacion.AppConfigKXMLParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppConfigLocalImpl {

    private String url = null;

    public AppConfigLocalImpl(String url) {
        this.url = url;
    }

    public Object execute() throws Exception {
        AppConfig appConfig = null;

        try {
            // FileInputStream throws FileNotFoundException when the path does not exist, and
            // execute rethrows it to the caller.
            InputStream stream = new FileInputStream(url);

            appConfig = AppConfigKXMLParser.parseItems(getStringFromInputStream(stream));

            stream.close();

        } catch (Exception e) {

            throw e;

        }

        return appConfig;
    }

    /**
     * Unlike the HTTP version, read errors are printed rather than thrown, so the caller gets
     * whatever text was read before the failure, possibly an empty string.
     */
    private static String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // Lines are concatenated without separators, because readLine drops the terminators.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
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
