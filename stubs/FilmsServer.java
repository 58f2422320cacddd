// Stand-in for the films API at api.example, which can't be had here. It serves
// /mobi/index.php/welcome/get_films_det as {"data":{"films":[...]}}, the films array read from the
// data file on each request, and 404 for every other path. The app reaches it through Java's proxy
// settings http.proxyHost/http.proxyPort, so the request line carries the full URL; only its path counts.
// Run: java stubs/FilmsServer.java <port> stubs/films.json
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class FilmsServer {
    public static void main(String[] args) throws Exception {
        Path films = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/mobi/index.php/welcome/get_films_det")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = ("{\"data\":{\"films\":" + Files.readString(films) + "}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Films API stand-in on 127.0.0.1:" + args[0]);
    }
}
