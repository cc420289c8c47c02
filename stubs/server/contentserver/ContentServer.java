/*
 * Stand-in for the content server, which can't be had here. It serves the catalogue files of
 * stubs/content over HTTP on loopback under their URL path /content/renal/v2/<name>, whatever the
 * host that the request names, and answers 404 to anything else. The app's URLs stay as written:
 * the JVM's http.proxyHost/http.proxyPort point them at this server.
 * Run: java stubs/server/contentserver/ContentServer.java [port]   (default 8089)
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {
    public static final String PATH = "/content/renal/v2/";
    public static final File ROOT = new File(System.getProperty("content.root", "stubs/content"));

    private final HttpServer server;

    private ContentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ContentServer::handle);
        server.start();
    }

    /** Starts the server on loopback; port 0 takes a free port. */
    public static ContentServer start(int port) throws IOException {
        return new ContentServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points this JVM's plain-HTTP connections at the server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = path != null && path.startsWith(PATH) ? new File(ROOT, path.substring(PATH.length())) : null;
        boolean found = file != null && file.isFile()
                && file.getCanonicalPath().startsWith(ROOT.getCanonicalPath() + File.separator);
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", !found ? "text/plain"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Content server on 127.0.0.1:" + server.port() + " serving " + ROOT.getAbsolutePath());
    }
}
