/*
 * Stand-in for the game's leaderboard server, which can't be had here. It keeps each device
 * token's best score in memory while this process runs.
 *
 * Start it with the port to listen on (on this machine):  java stubs/LeaderboardServer.java 8080
 *
 * POST /ballingball/save/ (form field "score") and POST /ballingball/rank/ both answer, for the
 * token in the DEVICE_TOKEN header, {"rank":R,"score":S,"next_score":N}: S is the token's best
 * score, R one more than the number of tokens with a higher best, N the lowest best above S (0 at
 * rank 1). A token with no score yet gets 0, 0, 0. Any other path gets 404. The game reaches it
 * as an HTTP proxy, so the request line holds the absolute URL, whose path is matched.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LeaderboardServer {

    private static final Map<String, Integer> best = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", LeaderboardServer::handle);
        server.start();
        System.out.println("leaderboard stand-in listening on port " + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String token = exchange.getRequestHeaders().getFirst("DEVICE_TOKEN");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        int status = 200;
        String answer;
        if (path.equals("/ballingball/save/")) {
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2 && pair[0].equals("score")) {
                    int score = Integer.parseInt(URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
                    best.merge(token, score, Math::max);
                }
            }
            answer = rank(token);
        } else if (path.equals("/ballingball/rank/")) {
            answer = rank(token);
        } else {
            status = 404;
            answer = "not found";
        }

        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String rank(String token) {
        Integer score = best.get(token);
        if (score == null) {
            return "{\"rank\":0,\"score\":0,\"next_score\":0}";
        }
        int rank = 1;
        int next = 0;
        for (int other : best.values()) {
            if (other > score) {
                rank++;
                if (next == 0 || other < next) {
                    next = other;
                }
            }
        }
        return "{\"rank\":" + rank + ",\"score\":" + score + ",\"next_score\":" + next + "}";
    }
}
