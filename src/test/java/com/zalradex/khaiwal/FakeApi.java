/*
 * Lets each test talk to a local server instead of the real one: the constructor binds a free
 * loopback port, points the app at it through the api.url system property, and stores a logged-in
 * user with a wallet of 500 and play limits of 10 to 1000. A test puts an answer under an endpoint
 * name before the request, then reads the decoded fields from forms. await advances Robolectric's
 * main looper until a condition holds.
 */
package com.zalradex.khaiwal;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** A loopback server for the tests: it records each posted form and answers the JSON set for its endpoint. */
class FakeApi {
    final HttpServer server;
    final Map<String, String> answers = new ConcurrentHashMap<>();
    final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();

    FakeApi() throws IOException {
        // Port 0 lets the system choose a free port, so servers created one after another do not
        // clash.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api2/", exchange -> {
            Map<String, String> form = new ConcurrentHashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2) form.put(URLDecoder.decode(field[0], UTF_8), URLDecoder.decode(field[1], UTF_8));
            }
            forms.add(form);
            // substring(6) drops the leading /api2/, so the key is the bare endpoint name, such as
            // bet.php.
            byte[] body = answers.get(exchange.getRequestURI().getPath().substring(6)).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set before any screen is built, since Api.url reads this property.
        System.setProperty("api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api2/");
        RuntimeEnvironment.getApplication().getSharedPreferences("codegente", Context.MODE_PRIVATE).edit()
                .putString("mobile", "9990001111").putString("session", "s1").putString("wallet", "500")
                .putString("min_play", "10").putString("max_play", "1000").commit();
    }

    /** Runs the main looper, 20 ms of its clock a step, until the answer has been handled, for ten seconds at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        // The condition is checked before each step, so one that already holds returns at once;
        // the real sleep gives the server thread time to reply.
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
