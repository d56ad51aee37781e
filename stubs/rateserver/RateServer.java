// Stand-in for the currency rate web service that MainActivity.getConversion calls (not reachable
// here). It answers GET /api/v3/convert?q=FROM_TO&compact=y with {"FROM_TO":{"val":rate}}, the
// rate worked out from rates.tsv beside it (units of each currency per US dollar); an unknown
// code gets {}. The app reaches it through the JVM's http.proxyHost and http.proxyPort.
package rateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RateServer {

    public static HttpServer start(int port) throws IOException {
        Map<String, BigDecimal> perDollar = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                RateServer.class.getResourceAsStream("rates.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] cells = line.split("\t");
                perDollar.put(cells[0], new BigDecimal(cells[1]));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/v3/convert", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String pair = query.replaceAll(".*\\bq=([A-Z]{3}_[A-Z]{3}).*", "$1");
            String[] codes = pair.split("_");
            String body = "{}";
            if (codes.length == 2 && perDollar.containsKey(codes[0]) && perDollar.containsKey(codes[1])) {
                BigDecimal rate = perDollar.get(codes[1]).divide(perDollar.get(codes[0]), MathContext.DECIMAL64);
                body = "{\"" + pair + "\":{\"val\":" + rate.toPlainString() + "}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Currency rate server on localhost:" + port);
    }
}
