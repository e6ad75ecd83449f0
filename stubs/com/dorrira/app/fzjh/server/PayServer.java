// Stand-in for the game's pay server: an HTTP server on loopback, started in-process by the run that needs it.
package com.dorrira.app.fzjh.server;

import com.dorrira.app.fzjh.jni.JniNative;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class PayServer {
    // product key -> goods name, real price
    private static final Map<String, Object[]> GOODS = Map.of(
            "gold_60", new Object[]{"60金币", 6.0},
            "gold_300", new Object[]{"300金币", 30.0});

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            JSONObject answer = new JSONObject();
            try {
                JSONObject request = new JSONObject(JniNative.TeaDecrypt(
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                Object[] goods = GOODS.get(request.getString("product_key"));
                if (goods == null) {
                    answer.put("errcode", 404);
                } else {
                    answer.put("errcode", 0).put("data", new JSONObject()
                            .put("orderId", UUID.randomUUID().toString())
                            .put("goods", new JSONObject().put("name", goods[0]).put("real_price", goods[1]))
                            .put("extra", new JSONObject().put("notifyUrl", base + "/notify")));
                }
            } catch (Exception e) {
                answer = new JSONObject(Map.of("errcode", 400));
            }
            byte[] body = JniNative.OldTeaEncrypt(answer.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
