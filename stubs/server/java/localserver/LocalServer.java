package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in: the local replacement for the app's backends (plaza API, passport, cashier, auth,
 * map data, images, H5 pages). One JDK HttpServer on 127.0.0.1 and a free port, started in-process
 * by LaunchApp and the tests. {@link #start()} sets the system property {@code server.base}; the
 * app's URL configs then map {@code scheme://host/path} onto {@code server.base/host/path}.
 * The backends register their routes by path (with or without the host segment) in {@link #BACKENDS}.
 */
public final class LocalServer {

  /** One backend's routes; each part of the app has one. */
  public interface Backend {
    void register(LocalServer server);
  }

  public interface Handler {
    void handle(Call call) throws Exception;
  }

  /** Registered at start, in this order. */
  private static final String[] BACKENDS = {
    "localserver.FrameworkBackend",
    "localserver.ServiceBackend",
    "localserver.PlazaBackend",
    "localserver.PlazaPagesBackend",
    "localserver.MapBackend",
    "localserver.PassportBackend",
    "localserver.CashierBackend",
    "localserver.RechargeTransferBackend",
    "localserver.AuthBackend",
  };

  private static LocalServer running;

  private final HttpServer http;
  private final Map<String, Handler> routes = new ConcurrentHashMap<>();
  private final Map<String, Handler> prefixes = new ConcurrentHashMap<>();
  public final String base;

  private LocalServer() throws IOException {
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "local-server");
      t.setDaemon(true);
      return t;
    }));
    http.createContext("/", this::serve);
    base = "http://127.0.0.1:" + http.getAddress().getPort();
  }

  /**
   * Starts the server once per JVM and points {@code server.base} at it. Every test shares one
   * Robolectric sandbox (robolectric.properties), so one copy of this class runs.
   */
  public static synchronized LocalServer start() {
    if (running == null) {
      try {
        LocalServer server = new LocalServer();
        for (String name : BACKENDS) {
          ((Backend) Class.forName(name).getDeclaredConstructor().newInstance()).register(server);
        }
        server.http.start();
        running = server;
      } catch (Exception e) {
        throw new IllegalStateException("local server", e);
      }
    }
    System.setProperty("server.base", running.base);
    return running;
  }

  /** {@code path} is "/a/b.do" (any host) or "host/a/b.do"; a trailing "*" matches a prefix. */
  public void route(String path, Handler handler) {
    if (path.endsWith("*")) {
      prefixes.put(path.substring(0, path.length() - 1), handler);
    } else {
      routes.put(path, handler);
    }
  }

  /** A seed data file of stubs/server/data, as text. */
  public static String data(String name) {
    try (InputStream in = LocalServer.class.getResourceAsStream("/localserver/" + name)) {
      if (in == null) throw new IllegalArgumentException("no data file " + name);
      return new String(readAll(in), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private void serve(HttpExchange exchange) throws IOException {
    Call call = new Call(exchange);
    try {
      Handler handler = find(call.host + call.path);
      if (handler == null) handler = find(call.path);
      if (handler == null) {
        System.err.println("local server: no route for " + call.host + call.path);
        call.reply(404, "text/plain", ("no route " + call.path).getBytes(StandardCharsets.UTF_8));
        return;
      }
      handler.handle(call);
      if (!call.replied) call.reply(204, "text/plain", new byte[0]);
    } catch (Exception e) {
      e.printStackTrace();
      if (!call.replied) call.reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    } finally {
      exchange.close();
    }
  }

  private Handler find(String path) {
    Handler h = routes.get(path);
    if (h != null) return h;
    String best = null;
    for (String p : prefixes.keySet()) {
      if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
    }
    return best == null ? null : prefixes.get(best);
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    return out.toByteArray();
  }

  /** One request: the original host, its path, query and form parameters, and the reply. */
  public static final class Call {
    public final HttpExchange exchange;
    public final String method;
    /** the backend's original host, the first path segment */
    public final String host;
    /** the path after the host segment, from "/" */
    public final String path;
    public final byte[] body;
    public final Map<String, String> params = new LinkedHashMap<>();
    boolean replied;

    Call(HttpExchange exchange) throws IOException {
      this.exchange = exchange;
      method = exchange.getRequestMethod();
      String raw = exchange.getRequestURI().getRawPath();
      int slash = raw.indexOf('/', 1);
      host = slash < 0 ? raw.substring(1) : raw.substring(1, slash);
      path = slash < 0 ? "/" : raw.substring(slash);
      body = readAll(exchange.getRequestBody());
      parse(exchange.getRequestURI().getRawQuery());
      String type = header("Content-Type");
      if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
        parse(new String(body, StandardCharsets.UTF_8));
      }
    }

    private void parse(String form) throws IOException {
      if (form == null || form.isEmpty()) return;
      for (String pair : form.split("&")) {
        int eq = pair.indexOf('=');
        String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
        params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }

    public String param(String name) {
      return params.get(name);
    }

    public String header(String name) {
      return exchange.getRequestHeaders().getFirst(name);
    }

    /** The request's cookie of that name, or null. */
    public String cookie(String name) {
      List<String> all = exchange.getRequestHeaders().get("Cookie");
      if (all == null) return null;
      for (String line : all) {
        for (String c : line.split(";")) {
          String[] kv = c.trim().split("=", 2);
          if (kv[0].equals(name)) return kv.length > 1 ? kv[1] : "";
        }
      }
      return null;
    }

    public void setCookie(String name, String value) {
      exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
    }

    public void setHeader(String name, String value) {
      exchange.getResponseHeaders().set(name, value);
    }

    public void json(Object json) throws IOException {
      reply(200, "application/json;charset=UTF-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
    }

    public void html(String html) throws IOException {
      reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public void reply(int status, String contentType, byte[] bytes) throws IOException {
      replied = true;
      exchange.getResponseHeaders().set("Content-Type", contentType);
      exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
      if (bytes.length > 0) {
        try (OutputStream out = exchange.getResponseBody()) {
          out.write(bytes);
        }
      }
    }
  }
}
