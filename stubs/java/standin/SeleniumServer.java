/*
 * Stand-in for a Selenium remote-control server and its browser, neither of which runs here. It
 * serves the remote-control protocol that DefaultSelenium speaks (POST /selenium-server/driver/
 * with cmd, 1, 2 and sessionId) and runs each session's commands in HtmlUnit, with JavaScript on
 * and any certificate accepted, through WebDriverCommandProcessor. The browser named in
 * getNewBrowserSession is ignored.
 *
 * Start: java standin.SeleniumServer PORT
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.thoughtworks.selenium.webdriven.SeleneseCommand;
import com.thoughtworks.selenium.webdriven.WebDriverCommandProcessor;

public class SeleniumServer {
    private final Map<String, WebDriverCommandProcessor> sessions = new ConcurrentHashMap<String, WebDriverCommandProcessor>();

    public SeleniumServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/selenium-server/driver/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new SeleniumServer(Integer.parseInt(args[0]));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : (body + "&" + (query == null ? "" : query)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String reply;
        try {
            reply = run(params);
        } catch (Exception e) {
            reply = "ERROR: " + e.getMessage();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String run(Map<String, String> params) {
        String command = params.get("cmd");
        List<String> args = new ArrayList<String>();
        for (int i = 1; params.containsKey(String.valueOf(i)); i++) {
            args.add(params.get(String.valueOf(i)));
        }
        String[] argArray = args.toArray(new String[0]);
        if ("getNewBrowserSession".equals(command)) {
            // The script that the processor injects for isTextPresent runs only in HtmlUnit's
            // Internet Explorer emulation.
            WebDriverCommandProcessor processor = new WebDriverCommandProcessor(argArray[1],
                    new HtmlUnitDriver(BrowserVersion.INTERNET_EXPLORER, true) {
                        protected WebClient modifyWebClient(WebClient client) {
                            client.getOptions().setUseInsecureSSL(true);
                            return client;
                        }
                    });
            // The processor has no command for the window ids; the driver's window handles are those.
            processor.addMethod("getAllWindowIds", new SeleneseCommand<String[]>() {
                protected String[] handleSeleneseCommand(WebDriver driver, String locator, String value) {
                    return driver.getWindowHandles().toArray(new String[0]);
                }
            });
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sessionId, processor);
            return "OK," + sessionId;
        }
        WebDriverCommandProcessor processor = sessions.get(String.valueOf(params.get("sessionId")));
        if (processor == null) {
            return "ERROR: no session " + params.get("sessionId");
        }
        if ("testComplete".equals(command)) {
            sessions.values().remove(processor);
            processor.stop();
            return "OK";
        }
        if (command.startsWith("getAll")) {
            // Arrays are comma-joined, with commas and backslashes escaped as DefaultSelenium parses them.
            List<String> values = new ArrayList<String>();
            for (String value : processor.getStringArray(command, argArray)) {
                values.add(value.replace("\\", "\\\\").replace(",", "\\,"));
            }
            return "OK," + String.join(",", values);
        }
        String value = processor.doCommand(command, argArray);
        if (command.equals("selectWindow")) {
            // As in the remote-control browser, a selected window has its top frame selected.
            processor.getWrappedDriver().switchTo().defaultContent();
        }
        return value == null ? "OK" : "OK," + value;
    }
}
