// Stands in for the ad report server that the SDK in com.dallatro.adserving.report posts to: an
// HTTP server on loopback that takes the report, SDK log record and APK URL requests, checks their
// signature and keeps what it received.
package com.dallatro.adserving.reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class ReportServer {
    private static final String SIGN_ERROR = "{\"code\":5005,\"msg\":\"sign error.\"}";
    private final HttpServer server;
    // Each request with a good signature as {"path": ..., "data": the signed data}, in arrival order.
    private final List<JSONObject> received = new ArrayList<JSONObject>();
    // While set, report requests are kept and answered with HTTP 500, as a server that is down.
    public volatile boolean failReports = false;

    private ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /**
     * Starts a server on a free loopback port.
     */
    public static ReportServer start() throws IOException {
        return new ReportServer();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The data of the requests received on paths starting with path, e.g. "/log/record/".
     */
    public synchronized List<JSONObject> received(String path) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject request : received) {
            if (request.optString("path").startsWith(path)) {
                list.add(request.optJSONObject("data"));
            }
        }
        return list;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer = "{\"code\":0,\"msg\":\"success\"}";
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            String data = body.getString("data");
            String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"))));
            if (!sign.equals(body.getString("sign"))) {
                answer = SIGN_ERROR;
            } else {
                synchronized (this) {
                    received.add(new JSONObject().put("path", path).put("data", new JSONObject(data)));
                }
                if (path.startsWith("/sync/apkUrl/")) {
                    String url = getUrl() + "/apk/" + new JSONObject(data).getInt("adsenseId") + ".apk";
                    answer = new JSONObject().put("code", 0).put("msg", "success").put("data", url).toString();
                } else if (path.equals("/api/data/report") && failReports) {
                    status = 500;
                } else if (!path.equals("/api/data/report") && !path.startsWith("/log/record/")) {
                    status = 404;
                }
            }
        } catch (Exception e) {
            answer = SIGN_ERROR;
        }
        System.out.println("ReportServer " + path + " -> " + status + " " + answer);
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
