// A stand-in for the game's betting server, not the real one: it answers the three endpoints that the
// NoToNo and NumberGame screens call, on 127.0.0.1 under /api2/, computing each answer from the
// accounts given at start and the bets it is sent. State lives in memory and ends with the process.
// Run with the JDK alone: java stubs/BettingApi.java PORT ROUND_SECONDS MOBILE:SESSION:WALLET[:0] ...
// (a trailing :0 marks an account disabled). Rounds last ROUND_SECONDS from the server's start.

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BettingApi {
    static final Map<String, String[]> accounts = new HashMap<>(); // mobile -> session, wallet, active
    static final Map<String, Integer> stakes = new HashMap<>(); // mobile + " " + round -> amount
    static final List<String> results = new ArrayList<>(); // the result of round n at n - 1
    static final Random draw = new Random();
    static final long start = System.currentTimeMillis();
    static int roundSeconds;

    public static void main(String[] args) throws IOException {
        roundSeconds = Integer.parseInt(args[1]);
        for (int i = 2; i < args.length; i++) {
            String[] account = args[i].split(":");
            accounts.put(account[0], new String[] {account[1], account[2], account.length > 3 ? account[3] : "1"});
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api2/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2) {
                    form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
                }
            }
            String path = exchange.getRequestURI().getPath();
            byte[] answer = answer(path.substring(path.lastIndexOf('/') + 1), form).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.out.println("Betting API stand-in on http://127.0.0.1:" + args[0] + "/api2/");
    }

    static synchronized String answer(String endpoint, Map<String, String> form) {
        int round = (int) ((System.currentTimeMillis() - start) / 1000 / roundSeconds) + 1;
        while (results.size() < round - 1) {
            results.add(String.valueOf(draw.nextInt(10))); // drawn as each round closes
        }
        String mobile = form.getOrDefault("mobile", "");
        String[] account = accounts.get(mobile);
        if (endpoint.equals("get_number_game.php")) {
            StringBuilder history = new StringBuilder();
            SimpleDateFormat clock = new SimpleDateFormat("hh:mm:ss a");
            for (int closed = round - 1; closed >= 1; closed--) {
                history.append(history.length() == 0 ? "" : ",").append("{\"result\":\"").append(results.get(closed - 1))
                        .append("\",\"time\":\"").append(clock.format(new Date(start + closed * roundSeconds * 1000L))).append("\"}");
            }
            return "{\"wallet\":\"" + (account == null ? "0" : account[1]) + "\",\"current\":{\"sn\":\"" + round
                    + "\",\"amount\":\"" + stakes.getOrDefault(mobile + " " + round, 0) + "\"},\"history\":[" + history + "]}";
        }
        if (!endpoint.equals("bet.php") && !endpoint.equals("place_bet.php")) {
            return "{\"success\":\"0\",\"msg\":\"Unknown endpoint\"}";
        }
        String refusal = account == null || !account[0].equals(form.get("session")) ? "Session expired, login again"
                : account[2].equals("0") ? "Your account is disabled" : null;
        String amount = form.getOrDefault(endpoint.equals("bet.php") ? "total" : "amount", "");
        if (refusal == null && !amount.matches("\\d{1,9}")) {
            refusal = "Enter a valid amount";
        } else if (refusal == null && Integer.parseInt(amount) > Integer.parseInt(account[1])) {
            refusal = "Insufficient wallet balance";
        }
        if (endpoint.equals("place_bet.php")) {
            if (refusal == null && !String.valueOf(round).equals(form.get("game"))) {
                refusal = "This round is closed, refresh for the next one";
            } else if (refusal == null && !form.getOrDefault("number", "").matches("\\d")) {
                refusal = "Enter a number from 0 to 9";
            }
            if (refusal == null) {
                stakes.merge(mobile + " " + round, Integer.parseInt(amount), Integer::sum);
            }
        }
        if (refusal == null) {
            account[1] = String.valueOf(Integer.parseInt(account[1]) - Integer.parseInt(amount));
        }
        String active = account == null ? "1" : account[2];
        if (endpoint.equals("bet.php")) {
            return refusal == null ? "{\"active\":\"" + active + "\",\"success\":\"1\",\"wallet\":\"" + account[1] + "\"}"
                    : "{\"active\":\"" + active + "\",\"success\":\"0\",\"msg\":\"" + refusal + "\"}";
        }
        return refusal == null ? "{\"success\":\"1\"}" : "{\"success\":\"0\",\"msg\":\"" + refusal + "\"}";
    }
}
