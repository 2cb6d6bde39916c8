/*
 * Stand-in for the web applications of a server under test (iManager, NRM, the Tomcat Manager and
 * Tomcat Admin), which do not run here. It serves the pages in stubs/web, with just the elements
 * that SeleniumHelper looks up, over HTTPS (a self-signed certificate made with keytool at start)
 * and over HTTP. A form posted to a page starts that application's session, kept in a cookie with
 * the fields sent; ${field} in a page shows a field of its session.
 *
 * Start: java standin.ManagementPages PAGES_FOLDER HTTPS_PORT HTTP_PORT
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Serves the same handler over an HTTPS server and an HTTP server, with the HTTPS key pair made by
 * running the JDK's keytool into a temporary PKCS12 file at construction. Each request path is
 * looked up in ROUTES and unknown paths get 404. A POST accepts whatever form body arrives, with
 * no check of its fields, stores it URL-encoded in the route's cookie and answers 303 back to the
 * same path. A GET serves the session page when that cookie is present and non-empty, filling
 * ${name} placeholders from the stored fields. The logout path clears only the nps cookie.
 */
public class ManagementPages {
    /** Path, application (its session cookie), page without a session, page with one. */
    private static final String[][] ROUTES = {
        {"/nps/servlet/webacc", "nps", "imanager-login.html", "imanager-frames.html"},
        {"/nps/main.html", "nps", "imanager-main.html", "imanager-main.html"},
        {"/nps/branding.html", "nps", "imanager-branding.html", "imanager-branding.html"},
        {"/welcome/manage.html", "welcome", "manage.html", "manage.html"},
        {"/tomcat/htmlmanager/login.jsp", "htmlmanager", "tomcat-manager-login.html", "tomcat-manager.html"},
        {"/tomcat/admin/login.jsp", "admin", "tomcat-admin-login.html", "tomcat-admin.html"},
        {"/", "nrm", "nrm-login.html", "nrm.html"},
    };
    private static final String LOGOUT = "/nps/logout";

    private final File pages;

    public ManagementPages(File pages, int httpsPort, int httpPort) throws Exception {
        this.pages = pages;
        HttpsServer https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
        HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.createContext("/", this::handle);
            server.start();
        }
    }

    public static void main(String[] args) throws Exception {
        new ManagementPages(new File(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(LOGOUT)) {
            exchange.getResponseHeaders().add("Set-Cookie", "nps=; Path=/; Max-Age=0");
            redirect(exchange, ROUTES[0][0]);
            return;
        }
        String[] route = null;
        for (String[] candidate : ROUTES) {
            if (route == null && candidate[0].equals(path)) {
                route = candidate;
            }
        }
        if (route == null) {
            send(exchange, 404, "Not found: " + path);
        } else if (exchange.getRequestMethod().equals("POST")) {
            String fields = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Set-Cookie",
                    route[1] + "=" + URLEncoder.encode(fields, StandardCharsets.UTF_8) + "; Path=/");
            redirect(exchange, path);
        } else {
            String session = cookie(exchange, route[1]);
            String page = new String(Files.readAllBytes(new File(pages, route[session == null ? 2 : 3]).toPath()),
                    StandardCharsets.UTF_8);
            for (String field : session == null ? new String[0] : session.split("&")) {
                String[] pair = field.split("=", 2);
                page = page.replace("${" + pair[0] + "}", URLDecoder.decode(pair.length > 1 ? pair[1] : "",
                        StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            send(exchange, 200, page);
        }
    }

    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";\\s*")) {
                if (cookie.startsWith(name + "=") && cookie.length() > name.length() + 1) {
                    return URLDecoder.decode(cookie.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        send(exchange, 303, "");
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static SSLContext selfSigned() throws Exception {
        File store = File.createTempFile("standin", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storepass", "standin", "-alias", "standin", "-keyalg", "RSA",
                "-dname", "CN=standin", "-validity", "30").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make a certificate");
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(store, "standin".toCharArray()), "standin".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
