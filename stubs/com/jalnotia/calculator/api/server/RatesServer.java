// Stand-in for the app's currency service, whose backend can't be had here: a small HTTP server on
// loopback that answers the GET that ApiClient.getRates() sends ({root}currency/v1/rates) with the
// quotes of the rates file beside it, as {"base":"USD","timestamp":"...","quotes":{"usdusd":"1",...}}.
// Every value is a JSON string, as the app's parser needs. The timestamp is the file's last change,
// so an edited file reads as new rates and an unchanged one as the same. Other paths get 404.
// Start: java -cp target/classes com.jalnotia.calculator.api.server.RatesServer [port] [rates file]
// (port 0 or none: a free one); it prints the root URL for the app's setting "currency_root_url".
package com.jalnotia.calculator.api.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeSet;

public class RatesServer {

    public static final String PATH = "/_ah/api/currency/v1/rates";
    public static final String DEFAULT_FILE = "stubs/com/jalnotia/calculator/api/server/rates.properties";

    private final HttpServer server;
    private final File ratesFile;

    public RatesServer(int port, File ratesFile) throws IOException {
        this.ratesFile = ratesFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The root URL that the setting "currency_root_url" takes to reach this server. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/_ah/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] body = null;
        if ("GET".equals(exchange.getRequestMethod()) && PATH.equals(exchange.getRequestURI().getPath())) {
            body = ratesJson().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    private String ratesJson() throws IOException {
        Properties quotes = new Properties();
        try (Reader in = new FileReader(ratesFile, StandardCharsets.UTF_8)) {
            quotes.load(in);
        }
        StringBuilder json = new StringBuilder("{\"base\":\"USD\",\"timestamp\":\"")
                .append(ratesFile.lastModified()).append("\",\"quotes\":{");
        String separator = "";
        for (String key : new TreeSet<>(quotes.stringPropertyNames())) {
            json.append(separator).append('"').append(key).append("\":\"").append(quotes.getProperty(key).trim()).append('"');
            separator = ",";
        }
        return json.append("}}").toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : DEFAULT_FILE);
        System.out.println("Rates stand-in at " + new RatesServer(port, file).rootUrl());
    }
}
