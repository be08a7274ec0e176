// Backend stand-in: the S3 object store that AWSUtils reaches through the AWS SDK in path style
// (PUT/GET/HEAD /{bucket}/{key}). Signatures are not checked; object bytes are kept in memory.
package backendstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores each PUT body whole under bucket/key, replacing any object already there, and returns it
 * on GET or HEAD, either whole or as one byte range. Any bucket name works without being created
 * first, unlike S3, which answers NoSuchBucket for a bucket that does not exist.
 */
class S3Handler implements HttpHandler {

    /** Keyed by "bucket/key". */
    final Map<String, S3Object> objects = new ConcurrentHashMap<>();

    static final class S3Object {
        final byte[] bytes;
        final String contentType;
        final String etag;
        final Date lastModified = new Date();

        S3Object(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType == null ? "application/octet-stream" : contentType;
            this.etag = md5Hex(bytes);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            String path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8");
            String name = path.startsWith("/") ? path.substring(1) : path;
            String method = exchange.getRequestMethod();
            // A path without a key, such as /bucket, gets 400 here, whereas S3 lists the bucket on
            // GET and creates it on PUT.
            if (name.indexOf('/') <= 0) {
                error(exchange, 400, "InvalidRequest", "Path-style /{bucket}/{key} expected");
            } else if ("PUT".equals(method)) {
                byte[] body = readAll(exchange.getRequestBody());
                String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
                String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
                if ((encoding != null && encoding.contains("aws-chunked"))
                        || (sha != null && sha.startsWith("STREAMING-"))) {
                    body = decodeAwsChunked(body);
                }
                S3Object object = new S3Object(body, exchange.getRequestHeaders().getFirst("Content-Type"));
                objects.put(name, object);
                exchange.getResponseHeaders().set("ETag", "\"" + object.etag + "\"");
                exchange.sendResponseHeaders(200, -1);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                S3Object object = objects.get(name);
                if (object == null) {
                    error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                int from = 0;
                int to = object.bytes.length - 1;
                int status = 200;
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range != null && range.startsWith("bytes=") && object.bytes.length > 0) {
                    String[] parts = range.substring(6).split("-", -1);
                    // A start past the object's end still gives 206 with an empty body here,
                    // unlike S3, which answers 416 InvalidRange.
                    from = parts[0].isEmpty() ? Math.max(0, object.bytes.length - Integer.parseInt(parts[1]))
                            : Integer.parseInt(parts[0]);
                    if (!parts[0].isEmpty() && !parts[1].isEmpty()) {
                        to = Math.min(to, Integer.parseInt(parts[1]));
                    }
                    status = 206;
                    exchange.getResponseHeaders().set("Content-Range",
                            "bytes " + from + "-" + to + "/" + object.bytes.length);
                }
                from = Math.min(from, object.bytes.length);
                byte[] part = Arrays.copyOfRange(object.bytes, from, Math.max(from, to + 1));
                exchange.getResponseHeaders().set("Content-Type", object.contentType);
                exchange.getResponseHeaders().set("ETag", "\"" + object.etag + "\"");
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                exchange.getResponseHeaders().set("Last-Modified", httpDate(object.lastModified));
                if ("HEAD".equals(method)) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(part.length));
                    exchange.sendResponseHeaders(status, -1);
                } else {
                    exchange.sendResponseHeaders(status, part.length == 0 ? -1 : part.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(part);
                    out.close();
                }
            } else {
                // DELETE and POST also land here, so objects cannot be deleted and multipart
                // uploads fail, unlike S3, which serves both.
                error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed.");
            }
        } finally {
            exchange.close();
        }
    }

    /** Body of an aws-chunked upload: "hexsize;chunk-signature=...\r\n" data "\r\n", ending with size 0. */
    static byte[] decodeAwsChunked(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int lineEnd = pos;
            while (lineEnd + 1 < body.length && !(body[lineEnd] == '\r' && body[lineEnd + 1] == '\n')) {
                lineEnd++;
            }
            String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            int semicolon = header.indexOf(';');
            int size = Integer.parseInt((semicolon < 0 ? header : header.substring(0, semicolon)).trim(), 16);
            if (size == 0) {
                break;
            }
            pos = lineEnd + 2;
            out.write(body, pos, size);
            pos += size + 2;
        }
        return out.toByteArray();
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>"
                + message + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, xml.length);
        OutputStream out = exchange.getResponseBody();
        out.write(xml);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String httpDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
