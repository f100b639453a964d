import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the photo identify service (RequestHttp.C_IDENTIFY_SERVER), which can't be had here.
 * Run: java stubs/identify/IdentifyServer.java PORT. POST /identify.htm keeps the multipart part
 * named "image" under the temp folder's identify-uploads and answers an id computed from its bytes;
 * 400 when that part is missing.
 */
public class IdentifyServer {
    public static void main(String[] args) throws IOException {
        Path uploads = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "identify-uploads"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/identify.htm", exchange -> {
            byte[] image = "POST".equals(exchange.getRequestMethod()) ? imagePart(exchange) : null;
            if (image == null) {
                answer(exchange, 400, "no image part");
                return;
            }
            String id = idOf(image);
            Files.write(uploads.resolve(id + ".jpg"), image);
            answer(exchange, 200, id);
        });
        server.start();
        System.out.println("identify service on http://127.0.0.1:" + args[0]);
    }

    private static byte[] imagePart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        // ISO-8859-1 keeps every byte as one char, so the part's bytes come back unchanged.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"image\"")) {
                continue;
            }
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private static String idOf(byte[] image) {
        try {
            StringBuilder id = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(image)) {
                id.append(String.format("%02x", b));
            }
            return id.substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
