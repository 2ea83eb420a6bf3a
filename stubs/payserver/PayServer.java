// Stand-in for the game's pay server: issues order numbers to the signed JSON order requests
// that AccountPlatform.getOrder posts. Start: java -cp target/classes payserver.PayServer [port]
package payserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PayServer {
    private static final String SIGN_KEY = "pay.game-studio.example";
    private static final Pattern STRING_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final HttpServer server;
    private final AtomicLong issued = new AtomicLong();

    public PayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer(new String(exchange.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/order";
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(String json) throws IOException {
        Map<String, String> request = new HashMap<>();
        for (Matcher field = STRING_FIELD.matcher(json); field.find(); ) {
            request.put(field.group(1), field.group(2).replaceAll("\\\\(.)", "$1"));
        }
        for (String name : new String[] { "account_id", "product_id", "server_id", "platform_type", "sign" }) {
            if (!request.containsKey(name)) {
                return "{\"ecode\":\"1\",\"msg\":\"missing " + name + "\"}";
            }
        }
        String signed = request.get("account_id") + request.get("product_id") + request.get("server_id") + SIGN_KEY;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(signed.getBytes(UTF_8));
            if (!String.format("%032x", new BigInteger(1, digest)).equals(request.get("sign"))) {
                return "{\"ecode\":\"2\",\"msg\":\"wrong sign\"}";
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        return String.format("{\"ecode\":\"0\",\"order\":\"%d%06d\"}", System.currentTimeMillis(), issued.incrementAndGet());
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new PayServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }
}
