package stubs.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A plain stand-in for the app's content server (http://cdn.appmaker.example/alphabet/fr/), from
 * which LearnAnimals downloads the animal, bird and insect pack zips. It serves the files under a
 * folder by request path and ignores the host, so it also answers proxy-form requests
 * ("GET http://cdn.appmaker.example/alphabet/fr/birds.zip HTTP/1.1"): the app keeps its address,
 * and the JVM's http.proxyHost/http.proxyPort send its requests here. A missing file gets 404.
 */
public class ContentServer {

    /** Serves folder on the loopback address at port (0 picks a free one). */
    public static HttpServer start(Path folder, int port) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, Path root) throws IOException {
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: [port, default 0 = any free one] [folder, default stubs/content]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/content");
        HttpServer server = start(folder, port);
        System.out.println("Content server stand-in on " + server.getAddress().getAddress().getHostAddress()
                + ":" + server.getAddress().getPort() + ", serving " + folder.toAbsolutePath());
    }
}
