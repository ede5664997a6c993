package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's servers (tracking, ads, cross-promotion and welcome pages, the billing
 * service list, push configuration and registration), which are not part of this project: a
 * local HTTP server on 127.0.0.1 that records every request and answers each path with the page
 * the run gave it through serve(), or 404. Runs and tests point the code at url() through the
 * settings the README names.
 */
public final class GameServer {

    /** One request as it arrived: method, path with query, and body. */
    public static final class Request {
        public final String method;
        public final String uri;
        public final String body;

        Request(String method, String uri, String body) {
            this.method = method;
            this.uri = uri;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, String[]> pages = new ConcurrentHashMap<String, String[]>();
    public final List<Request> requests = new CopyOnWriteArrayList<Request>();

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** The base URL, "http://127.0.0.1:port". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers requests for this path (query ignored) with the body. */
    public void serve(String path, String contentType, String body) {
        pages.put(path, new String[] {contentType, body});
    }

    /** The first recorded request whose path starts with the prefix, waiting up to ms for it; null if none came. */
    public Request await(String pathPrefix, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            for (Request r : requests) {
                if (r.uri.startsWith(pathPrefix)) {
                    return r;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(), body.toString("UTF-8")));
        String[] page = pages.get(exchange.getRequestURI().getPath());
        byte[] out = page == null ? new byte[0] : page[1].getBytes("UTF-8");
        if (page != null) {
            exchange.getResponseHeaders().set("Content-Type", page[0]);
        }
        exchange.sendResponseHeaders(page == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }
}
