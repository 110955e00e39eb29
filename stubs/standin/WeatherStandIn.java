package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the weather web service, which can't be reached here: an HTTP server on 127.0.0.1
 * that the app reaches through the proxy settings http.proxyHost and http.proxyPort, so that it
 * answers the app's own URLs. /telematics/v3/weather gives the forecast of the requested location
 * from a tab-separated data file (city, date, dayPictureUrl, nightPictureUrl, weather, wind,
 * temperature; a line a day), or error -3 for a city that the file lacks; /icons/NAME gives the
 * file NAME from the folder icons beside the data file. Start it as WeatherStandIn PORT DATAFILE.
 */
public class WeatherStandIn {

	private static final String[] KEYS = { "date", "dayPictureUrl", "nightPictureUrl",
			"weather", "wind", "temperature" };

	private final HttpServer mServer;
	private final Path mDataFile;

	public WeatherStandIn(int port, Path dataFile) throws IOException {
		mDataFile = dataFile;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port),
				0);
		mServer.createContext("/telematics/v3/weather", this::forecast);
		mServer.createContext("/icons/", this::icon);
		mServer.start();
	}

	public static void main(String[] args) throws IOException {
		WeatherStandIn server = new WeatherStandIn(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("weather on 127.0.0.1:" + server.getPort());
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void forecast(HttpExchange exchange) throws IOException {
		String city = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith("location=")) {
				city = URLDecoder.decode(pair.substring("location=".length()),
						StandardCharsets.UTF_8);
			}
		}
		StringBuilder days = new StringBuilder();
		for (String line : Files.readAllLines(mDataFile, StandardCharsets.UTF_8)) {
			String[] fields = line.split("\t");
			if (fields.length == KEYS.length + 1 && fields[0].equals(city)) {
				days.append(days.length() == 0 ? "{" : ",{");
				for (int index = 0; index < KEYS.length; ++index) {
					days.append(index == 0 ? "" : ",").append(quote(KEYS[index])).append(':')
							.append(quote(fields[index + 1]));
				}
				days.append('}');
			}
		}
		String body = days.length() == 0
				? "{\"error\":-3,\"status\":\"No result available\"}"
				: "{\"error\":0,\"status\":\"success\",\"results\":[{\"currentCity\":"
						+ quote(city) + ",\"weather_data\":[" + days + "]}]}";
		System.out.println("weather: forecast for " + city);
		send(exchange, 200, "application/json; charset=utf-8",
				body.getBytes(StandardCharsets.UTF_8));
	}

	private void icon(HttpExchange exchange) throws IOException {
		Path file = mDataFile.resolveSibling("icons").resolve(
				Paths.get(exchange.getRequestURI().getPath()).getFileName());
		if (Files.isRegularFile(file)) {
			send(exchange, 200, "image/png", Files.readAllBytes(file));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String quote(String text) {
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
