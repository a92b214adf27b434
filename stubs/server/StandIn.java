// Stand-in for the app's remote servers: its web service, the device-registration service, the
// video search API and the image hosts. Every answer is computed from the request and data.txt.
// Start from the project's root: java stubs/server/StandIn.java  (listens on 127.0.0.1:80)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class StandIn {
	static final List<Map<String, String>> rows = new ArrayList<>();
	static final List<String> registrations = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		// Each data line is Tag|Field=value|...; one with count=N stands for N rows, {n} numbered 1..N.
		for (String line : Files.readAllLines(Path.of(args.length > 0 ? args[0] : "stubs/server/data.txt"))) {
			if (line.isBlank() || line.startsWith("#")) continue;
			Map<String, String> fields = params(line.replace('|', '&'));
			int count = Integer.parseInt(fields.getOrDefault("count", "1"));
			fields.remove("count");
			for (int n = 1; n <= count; n++) {
				Map<String, String> row = new LinkedHashMap<>();
				for (Map.Entry<String, String> field : fields.entrySet()) {
					row.put(field.getKey(), field.getValue().replace("{n}", String.valueOf(n)));
				}
				rows.add(row);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", StandIn::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("Stand-in serving " + rows.size() + " rows on http://127.0.0.1:80");
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> request = params(exchange.getRequestURI().getRawQuery());
		request.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String path = exchange.getRequestURI().getPath();
		String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
		switch (path) {
		case "/Services/VideoApps.asmx/GetCategoriesByPackageName_1_0" -> xml(exchange, request, "PackageName", "Category", "AppPromotion");
		case "/services/mobileapp.asmx/GetAllTypeByID" -> xml(exchange, request, "TypeID", "Channels");
		case "/services/mobileapp.asmx/GetAllProgramsByTypeIDAndChannelID" -> xml(exchange, request, "TypeID ChannelID", "ChannelProgram");
		case "/services/mobileapp.asmx/GetAllVideosByProgramID" -> xml(exchange, request, "ProgramID", "Video");
		case "/Registeration.asmx/AddRegisteration" -> {
			String regId = request.getOrDefault("regId", "");
			if (regId.isEmpty()) {
				send(exchange, 400, "text/plain", "regId is required".getBytes());
				return;
			}
			registrations.add(regId + " " + request.get("appId"));
			System.out.println("Registered " + registrations.get(registrations.size() - 1));
			send(exchange, 200, "text/xml", "<string>OK</string>".getBytes());
		}
		// No API key is checked here, unlike the YouTube Data API, which rejects requests that
		// carry no key or token.
		case "/youtube/v3/playlistItems", "/youtube/v3/search" -> videos(exchange, request, path.endsWith("search"), host);
		default -> {
			if (!path.startsWith("/Images/")) {
				send(exchange, 404, "text/plain", "Not found".getBytes());
				return;
			}
			BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = image.getGraphics();
			graphics.setColor(Color.GRAY);
			graphics.fillRect(0, 0, 32, 32);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(exchange, 200, "image/png", png.toByteArray());
		}
		}
	}

	/** The rows of the given tags whose filter fields equal the request's, as the service's XML. */
	static void xml(HttpExchange exchange, Map<String, String> request, String filters, String... tags) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DataSet>\n");
		for (Map<String, String> row : rows) {
			if (!List.of(tags).contains(row.get("Tag")) || !matches(row, request, filters)) continue;
			xml.append("<").append(row.get("Tag")).append(">");
			row.forEach((name, value) -> xml.append(name.equals("Tag") ? "" : "<" + name + ">" + escape(value) + "</" + name + ">"));
			xml.append("</").append(row.get("Tag")).append(">\n");
		}
		send(exchange, 200, "text/xml; charset=utf-8", xml.append("</DataSet>").toString().getBytes(StandardCharsets.UTF_8));
	}

	static boolean matches(Map<String, String> row, Map<String, String> request, String filters) {
		for (String filter : filters.split(" ")) {
			if (!row.getOrDefault(filter, "").equals(request.get(filter))) return false;
		}
		return true;
	}

	/** A page of a playlist's videos, or of those whose titles hold every word of q. */
	static void videos(HttpExchange exchange, Map<String, String> request, boolean search, String host) throws IOException {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : rows) {
			if (!row.get("Tag").equals("YouTube")) continue;
			boolean match = !search && row.get("playlistId").equals(request.get("playlistId"));
			if (search) {
				match = true;
				// A search keeps only titles containing every word of q, with no ranking, unlike
				// YouTube search, which ranks results by relevance and matches more than titles.
				for (String word : request.getOrDefault("q", "").toLowerCase().split("\\s+")) {
					match &= row.get("title").toLowerCase().contains(word);
				}
			}
			if (match) found.add(row);
		}
		// pageToken is read as a row offset here, and nextPageToken is sent as the next offset,
		// unlike the YouTube Data API, whose page tokens are opaque strings.
		int from = Integer.parseInt(request.getOrDefault("pageToken", "0"));
		int to = Math.min(found.size(), from + Integer.parseInt(request.getOrDefault("maxResults", "5")));
		StringBuilder json = new StringBuilder("{\"kind\": \"youtube#" + (search ? "searchListResponse" : "playlistItemListResponse") + "\",");
		if (to < found.size()) json.append("\"nextPageToken\": \"").append(to).append("\",");
		json.append("\"items\": [");
		for (int i = from; i < to; i++) {
			Map<String, String> row = found.get(i);
			String videoId = "{\"videoId\": \"" + row.get("videoId") + "\"}";
			json.append(i > from ? "," : "").append("{\"id\": ").append(search ? videoId : "\"item-" + row.get("videoId") + "\"")
					.append(", \"snippet\": {\"title\": \"").append(row.get("title").replace("\\", "\\\\").replace("\"", "\\\""))
					.append(search ? "\"" : "\", \"resourceId\": " + videoId)
					.append(", \"thumbnails\": {\"default\": {\"url\": \"").append(host).append("/Images/Videos/").append(row.get("videoId")).append(".png\"}}}}");
		}
		send(exchange, 200, "application/json; charset=utf-8", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, String> params(String query) {
		Map<String, String> params = new LinkedHashMap<>();
		if (query == null || query.isEmpty()) return params;
		for (String pair : query.split("&")) {
			String[] nameValue = pair.split("=", 2);
			params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		return params;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
