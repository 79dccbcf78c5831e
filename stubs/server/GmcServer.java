// Stand-in for the alert backend (PHP at alerts.example and api.example, not in this repo).
// Run: java stubs/server/GmcServer.java (port 80; /etc/hosts points both names at 127.0.0.1).
// Sign-up codes come from users.txt (name:code), app versions from versions.properties.
package com.renlara;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class GmcServer {
    static final Path DIR = Path.of("stubs", "server");
    /** Every record stored: the form that was posted, with its "path". */
    public static final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<>());
    /** While set, every page answers 503, as a backend that is down. */
    static volatile boolean down;
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("GmcServer listening on port 80");
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(80), 0);
            server.createContext("/gmc/", GmcServer::handle);
            server.start();
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String answer;
        switch (path) {
            case "/gmc/logincheckalert.php":
                String user = form.get("username") + ":" + form.get("password");
                answer = Files.readAllLines(DIR.resolve("users.txt")).contains(user) ? "1:" + form.get("username") : "0";
                break;
            case "/gmc/vercheck.php":
                Properties versions = new Properties();
                try (Reader in = Files.newBufferedReader(DIR.resolve("versions.properties"))) {
                    versions.load(in);
                }
                answer = versions.getProperty(String.valueOf(form.get("appName")), "");
                break;
            case "/gmc/register.php":
            case "/gmc/httpinsert.php":
            case "/gmc/httpinsertadm.php":
                form.put("path", path);
                records.add(form);
                System.out.println("stored " + form);
                answer = "1";
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
