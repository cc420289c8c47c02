/*
 * Downloads a URL over HTTP GET and writes the response body to a given file. It returns the
 * server's declared content length as a string. execute rewrites apostrophes in the URL, opens the
 * connection with an optional read timeout, and streams the body through saveFile.
 */
package com.dorvanex.mvc.commands.fundacion;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadImpl {

    private String url = null;
    private File file = null;
    /**
     * -1 means no read timeout is set, which leaves the connection default; any other value is in
     * milliseconds.
     */
    private int timeout = -1;

    public FileDownloadImpl(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public FileDownloadImpl(String url, File file, int timeout) {
        this.url = url;
        this.file = file;
        this.timeout = timeout;
    }

    public Object execute() throws Exception {
        String length;

        // Los apóstrofos se codifican como comilla tipográfica (%E2%80%99).
        url = url.replaceAll("´", "%E2%80%99");
        // The acute accent and the plain apostrophe get the same encoding; replaceAll treats its
        // first argument as a regex, and neither character is special there.
        url = url.replaceAll("'", "%E2%80%99");

        URL cURL = new URL(url);
        HttpURLConnection urlConnection;
        urlConnection = (HttpURLConnection) cURL.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
        if (timeout != -1) {
            urlConnection.setReadTimeout(timeout);
        }
        InputStream in = null;

        try {
            in = new BufferedInputStream(urlConnection.getInputStream());

            // getContentLength yields -1 when the server sends no length, so the result is then
            // "-1"; a 2048-byte body gives "2048".
            length = "" + urlConnection.getContentLength();

            saveFile(file, in);

        } catch (Exception e) {

            throw e;

        } finally {

            if (in != null) {
                in.close();
            }
            // Disconnects after the stream is closed, whether the save succeeded or not.
            urlConnection.disconnect();

        }

        return length;
    }

    public void saveFile(File file, InputStream stream) throws Exception {
        OutputStream output = null;
        try {
            // Creates the file, or truncates it if it already exists.
            output = new FileOutputStream(file);

            int read = 0;
            // Copies in 1024-byte chunks and writes only the count read, so a final 300-byte chunk
            // writes just 300 bytes.
            byte[] bytes = new byte[1024];

            while ((read = stream.read(bytes)) != -1) {
                output.write(bytes, 0, read);
            }

            output.flush();

        } catch (Exception e) {

            throw e;

        } finally {
            // Close errors are ignored, so they never mask an exception from the copy.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
            }
        }
    }

    native int salvarFichero(String path, String content);
}
