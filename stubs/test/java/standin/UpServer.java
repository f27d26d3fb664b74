/*
 * Stand-in for the upload/status server and the ads backend, not the real servers: a small HTTP
 * server on this machine that does the work of the protocol the app speaks.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * POST /status: a multipart form with key and event. "begin" answers {"status":0} for a key whose
 * upload the server does not hold and {"status":1} for one it does; "end", with status and remark,
 * is recorded in statusEnds.
 * POST /upload: refer, identifier and the file part File; the file is stored in files under its
 * identifier and the answer is 1.
 * POST /index.php/adRequest: the form is recorded in adRequests and answered with what was recorded.
 */
public class UpServer {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<Map<String, String>> statusEnds = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> adRequests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public UpServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/status", exchange -> handle(exchange, this::status));
        server.createContext("/upload", exchange -> handle(exchange, this::upload));
        server.createContext("/index.php/adRequest", exchange -> handle(exchange, this::adRequest));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private String status(Map<String, byte[]> form) {
        String key = text(form, "key");
        if ("begin".equals(text(form, "event"))) {
            return "{\"status\":" + (files.containsKey(key) ? 1 : 0) + "}";
        }
        statusEnds.add(texts(form));
        return "{\"status\":0}";
    }

    private String upload(Map<String, byte[]> form) {
        String identifier = text(form, "identifier");
        byte[] file = form.get("File");
        if (identifier == null || file == null || !"ups.v2".equals(text(form, "refer"))) return "0";
        files.put(identifier, file);
        return "1";
    }

    private String adRequest(Map<String, byte[]> form) {
        Map<String, String> request = texts(form);
        adRequests.add(request);
        return request.toString();
    }

    private interface Handler {
        String answer(Map<String, byte[]> form) throws IOException;
    }

    private static void handle(HttpExchange exchange, Handler handler) throws IOException {
        int code = 200;
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
                answer = "POST only";
            } else {
                answer = handler.answer(parseForm(in.readAllBytes(), exchange.getRequestHeaders().getFirst("Content-Type")));
            }
        } catch (IOException | MessagingException | RuntimeException e) {
            code = 400;
            answer = String.valueOf(e);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Each part of a multipart/form-data body, by its name. */
    private static Map<String, byte[]> parseForm(byte[] body, String contentType) throws IOException, MessagingException {
        MimeMultipart multipart = new MimeMultipart(new ByteArrayDataSource(body, contentType));
        Map<String, byte[]> form = new LinkedHashMap<>();
        for (int i = 0; i < multipart.getCount(); i++) {
            BodyPart part = multipart.getBodyPart(i);
            String name = new ContentDisposition(part.getHeader("Content-Disposition")[0]).getParameter("name");
            try (InputStream in = part.getInputStream()) {
                form.put(name, in.readAllBytes());
            }
        }
        return form;
    }

    private static String text(Map<String, byte[]> form, String name) {
        byte[] value = form.get(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static Map<String, String> texts(Map<String, byte[]> form) {
        Map<String, String> texts = new LinkedHashMap<>();
        for (String name : form.keySet()) texts.put(name, text(form, name));
        return texts;
    }
}
