import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the channel information server, which cannot be had: plain Java, not loaded by
 * the MIDlet. It answers every HTTP request on 127.0.0.1 at the given port with the text of the
 * given file. Usage: java -cp target/classes ChannelServer PORT FILE
 */
public final class ChannelServer {
	public static HttpServer start(int port, final String file) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] text = Files.readAllBytes(Paths.get(file));
				exchange.sendResponseHeaders(200, text.length);
				OutputStream out = exchange.getResponseBody();
				out.write(text);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
	}
}
