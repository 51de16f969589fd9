/*
 * Stand-in for the Kdniao tracking server (instant query, RequestType 1002), which can't be had
 * here; it is not Kdniao's code. Plain Java, listening on loopback only:
 *
 *   java stubs/server/kdniao/KdniaoServer.java PORT APPKEY SHIPMENTS
 *
 * SHIPMENTS is a text file, one trace a line: shipper code,tracking number,time,station (the
 * station may hold commas). A request whose DataSign is not Base64 of the hex MD5 of RequestData
 * and APPKEY gets Success false and a Reason. Otherwise the traces of the ShipperCode and
 * LogisticCode in RequestData come back oldest first; a number it does not hold gets Success false
 * and empty Traces. The file is read on every request.
 */
package kdniao;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class KdniaoServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], Paths.get(args[2]));
        System.out.println("Kdniao stand-in on http://127.0.0.1:" + server.getAddress().getPort()
                + "/Ebusiness/EbusinessOrderHandle.aspx");
    }

    /**
     * Port 0 takes a free port; the server's address tells which.
     */
    public static HttpServer start(int port, String appKey, Path shipments) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] reply = answer(form, appKey, shipments).getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String answer(Map<String, String> form, String appKey, Path shipments) throws IOException {
        String requestData = form.getOrDefault("RequestData", "");
        String head = "{\"EBusinessID\":" + quote(form.get("EBusinessID"));
        if (!sign(requestData, appKey).equals(form.get("DataSign"))) {
            return head + ",\"Success\":false,\"Reason\":\"DataSign does not match\"}";
        }
        String shipper = field(requestData, "ShipperCode");
        String number = field(requestData, "LogisticCode");
        List<String[]> traces = new ArrayList<>();
        for (String line : Files.readAllLines(shipments, UTF_8)) {
            String[] trace = line.split(",", 4);
            if (trace.length == 4 && trace[0].trim().equals(shipper) && trace[1].trim().equals(number)) {
                traces.add(trace);
            }
        }
        traces.sort(Comparator.comparing(trace -> trace[2].trim()));
        StringBuilder json = new StringBuilder(head).append(",\"ShipperCode\":").append(quote(shipper))
                .append(",\"LogisticCode\":").append(quote(number))
                .append(",\"Success\":").append(!traces.isEmpty())
                .append(",\"State\":\"").append(traces.isEmpty() ? 0 : 2).append("\",\"Traces\":[");
        for (int i = 0; i < traces.size(); i++) {
            json.append(i == 0 ? "{" : ",{").append("\"AcceptTime\":").append(quote(traces.get(i)[2].trim()))
                    .append(",\"AcceptStation\":").append(quote(traces.get(i)[3].trim())).append('}');
        }
        return json.append("]}").toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return form;
    }

    private static String sign(String content, String appKey) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((content + appKey).getBytes(UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return Base64.getEncoder().encodeToString(hex.toString().getBytes(UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // RequestData is JSON written with single or double quotes.
    private static String field(String requestData, String name) {
        Matcher m = Pattern.compile("['\"]" + name + "['\"]\\s*:\\s*['\"]([^'\"]*)['\"]").matcher(requestData);
        return m.find() ? m.group(1) : "";
    }

    private static String quote(String s) {
        return s == null ? "\"\"" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
