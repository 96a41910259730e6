// Stands in for the weather web API's hosts (hostName, alertsHostName: http 8480; mobileHostName,
// keystoreHostName: https 8443): keystore, signed report requests, map tile times and tiles.
package weatherapi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Start with {@link #start()} (files relative to the working directory) and end with {@link #stop()}. */
public final class WeatherApiServer {
	public static final int HTTP_PORT = 8480, HTTPS_PORT = 8443;
	/** Seconds a request's ts may lie from the server's clock. */
	static final long MAX_SKEW = 600;

	private final WeatherReports reports = new WeatherReports();
	/**
	 * Issued secrets live only in memory, so after a restart every key the app still holds is
	 * refused with 401, subcode 1.
	 */
	private final Map<String, String> secrets = new ConcurrentHashMap<>();
	private final Map<Integer, double[]> mobileLocations = new ConcurrentHashMap<>();
	private final Set<String> products = new HashSet<>();
	private final SecureRandom random = new SecureRandom();
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final HttpServer http;
	private final HttpsServer https;

	/** Error status with an ErrorResponse body (code, message, subcode). */
	static final class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status, subcode;

		ApiError(int status, int subcode, String message) {
			super(message);
			this.status = status;
			this.subcode = subcode;
		}
	}

	public static WeatherApiServer start() throws IOException, GeneralSecurityException {
		return start(Paths.get("stubs/tls/server.p12"), Paths.get("res/xml/products.xml"));
	}

	public static WeatherApiServer start(Path keyStore, Path productsXml) throws IOException, GeneralSecurityException {
		return new WeatherApiServer(keyStore, productsXml);
	}

	private WeatherApiServer(Path keyStore, Path productsXml) throws IOException, GeneralSecurityException {
		readProducts(productsXml);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStore)) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		http = HttpServer.create(new InetSocketAddress("localhost", HTTP_PORT), 0);
		https = HttpsServer.create(new InetSocketAddress("localhost", HTTPS_PORT), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		http.createContext("/", ex -> handle(ex, false));
		https.createContext("/", ex -> handle(ex, true));
		http.setExecutor(pool);
		https.setExecutor(pool);
		http.start();
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		pool.shutdownNow();
	}

	/** The latitude and longitude last PUT for a saftnet account, or null. */
	public double[] mobileLocation(int accountId) {
		return mobileLocations.get(accountId);
	}

	public static void main(String[] args) throws Exception {
		WeatherApiServer server = args.length == 2 ? start(Paths.get(args[0]), Paths.get(args[1])) : start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.printf("Weather API stand-in: http://localhost:%d, https://localhost:%d (Ctrl-C stops)%n", HTTP_PORT, HTTPS_PORT);
	}

	private void readProducts(Path file) throws IOException {
		if (!Files.exists(file)) {
			System.err.println("WeatherApiServer: no " + file + "; every tile product is refused");
			return;
		}
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getElementsByTagName("Product");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				products.add(text(e, "Code") + "/" + text(e, "Config"));
			}
		} catch (Exception e) {
			throw new IOException("Cannot read " + file, e);
		}
	}

	private static String text(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		return n.getLength() > 0 ? n.item(0).getTextContent().trim() : "";
	}

	private void handle(HttpExchange ex, boolean mobile) throws IOException {
		int status = 200;
		byte[] body;
		String type = "application/json";
		try {
			Object result = route(ex, mobile);
			if (result instanceof byte[]) {
				body = (byte[]) result;
				type = "image/png";
			} else {
				body = result.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (ApiError e) {
			status = e.status;
			body = error(e.status, e.subcode, e.getMessage());
		} catch (NumberFormatException | java.time.DateTimeException | com.google.gson.JsonParseException | IllegalStateException e) {
			status = 400;
			body = error(400, 5, "Bad request: " + e.getMessage());
		} catch (RuntimeException e) {
			status = 500;
			body = error(500, 9, e.toString());
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static byte[] error(int code, int subcode, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		o.addProperty("subcode", subcode);
		return o.toString().getBytes(StandardCharsets.UTF_8);
	}

	private Object route(HttpExchange ex, boolean mobile) throws IOException {
		String method = ex.getRequestMethod(), raw = ex.getRequestURI().getRawPath();
		String rawQuery = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		String[] parts = raw.split("/", 4);
		if (parts.length < 4 || !parts[0].isEmpty() || !parts[1].equals("v1")) {
			throw new ApiError(404, 4, "Not found: " + raw);
		}
		String key = parts[2], path = parts[3];
		if (mobile && path.equals("sharedkey")) {
			need(method, "POST");
			return issueKey(key, readBody(ex));
		}
		Map<String, String> q = params(rawQuery);
		checkSignature(mobile, key, path, rawQuery, q);
		if (path.startsWith("saftnet/accounts/") && path.endsWith("/locations/mobile")) {
			need(method, "PUT");
			int account = Integer.parseInt(path.split("/")[2]);
			JsonObject at = JsonParser.parseString(readBody(ex)).getAsJsonObject();
			mobileLocations.put(account, new double[] { at.get("lat").getAsDouble(), at.get("lon").getAsDouble() });
			at.addProperty("account", account);
			return at;
		}
		need(method, "GET");
		switch (path) {
			case "reports/metar/nearest.json": return reports.metar(q);
			case "reports/ndfd/basic.json": return reports.basic(q);
			case "reports/ndfd/hourly.json": return reports.hourly(q);
			case "reports/utcoffset/datetime.json": return reports.utcOffset(q);
			case "reports/geocode/city.json": return reports.city(q);
			case "reports/geocode/address.json": return reports.address(q);
			default:
		}
		String[] p = path.split("/");
		if (p.length == 5 && path.startsWith("meta/tiles/product-instances/")) {
			return frameTimes(p[3], p[4]);
		}
		if (p.length == 6 && path.startsWith("tms/1.0.0/") && p[5].endsWith(".png")) {
			return tile(p[2].split("\\+"), Integer.parseInt(p[3]), Integer.parseInt(p[4]), Integer.parseInt(p[5].substring(0, p[5].length() - 4)));
		}
		throw new ApiError(404, 4, "Not found: " + path);
	}

	private static void need(String method, String wanted) {
		if (!method.equals(wanted)) {
			throw new ApiError(405, 7, method + " not allowed here");
		}
	}

	private static String readBody(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static Map<String, String> params(String rawQuery) {
		Map<String, String> q = new HashMap<>();
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	/** POST v1/{account}/sharedkey with the device id: a new key and secret. */
	private JsonObject issueKey(String account, String body) {
		JsonObject params = JsonParser.parseString(body).getAsJsonObject();
		if (account.isEmpty() || !params.has("device_id") || params.get("device_id").getAsString().isEmpty()) {
			throw new ApiError(400, 8, "A device id is needed for a shared key");
		}
		byte[] k = new byte[8], s = new byte[24];
		random.nextBytes(k);
		random.nextBytes(s);
		String id = String.format("%016x", new java.math.BigInteger(1, k)), secret = Base64.getUrlEncoder().withoutPadding().encodeToString(s);
		secrets.put(id, secret);
		JsonObject o = new JsonObject();
		o.addProperty("key", id);
		o.addProperty("secret", secret);
		o.addProperty("enabled", true);
		return o;
	}

	/** The mobile host signs "GET\n/key/path\n[query&]ts=..", the others "key:ts" (ts a 5-minute window). */
	private void checkSignature(boolean mobile, String key, String path, String rawQuery, Map<String, String> q) {
		String secret = secrets.get(key);
		if (secret == null) {
			throw new ApiError(401, 1, "Unknown key " + key);
		}
		int sigAt = rawQuery.lastIndexOf("&sig=");
		if (!q.containsKey("ts") || sigAt < 0) {
			throw new ApiError(401, 2, "Missing ts or sig");
		}
		if (Math.abs(Long.parseLong(q.get("ts")) - System.currentTimeMillis() / 1000) > MAX_SKEW) {
			throw new ApiError(403, 3, "Timestamp out of range");
		}
		String signed = mobile ? "GET\n/" + key + "/" + path + "\n" + rawQuery.substring(0, sigAt) : key + ":" + q.get("ts");
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String expected = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
			if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), q.get("sig").getBytes(StandardCharsets.UTF_8))) {
				throw new ApiError(403, 2, "Bad signature");
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private void checkProduct(String product, String instance) {
		if (!products.contains(product + "/" + instance)) {
			throw new ApiError(404, 10, "Unknown product instance " + product + "/" + instance);
		}
	}

	/** The last hour's frame times, every 5 minutes, newest first. */
	private JsonArray frameTimes(String product, String instance) {
		checkProduct(product, instance);
		long now = System.currentTimeMillis() / 1000;
		JsonArray times = new JsonArray();
		for (int i = 0; i < 12; i++) {
			JsonObject t = new JsonObject();
			// The times come from the server clock alone, floored to a 5-minute boundary, and not
			// from any data received; at 10:07:30 the list runs 10:05:00, 10:00:00 and so on back
			// to 09:10:00.
			t.addProperty("time", Instant.ofEpochSecond(now - now % 300 - i * 300).toString());
			times.add(t);
		}
		return times;
	}

	/** A plain translucent 256x256 tile: hue from the product, brightness from the frame time. */
	private byte[] tile(String[] layer, int z, int x, int y) throws IOException {
		if (layer.length != 3) {
			throw new ApiError(404, 4, "Not a tile layer: " + String.join("+", layer));
		}
		checkProduct(layer[0], layer[1]);
		long frame = Instant.parse(layer[2]).getEpochSecond() / 300 % 12;
		if (z < 0 || z > 22 || x < 0 || y < 0 || x >= 1 << z || y >= 1 << z) {
			throw new ApiError(404, 4, "No tile " + z + "/" + x + "/" + y);
		}
		int[] pixels = new int[256 * 256];
		// Every tile of a frame has the same flat colour whatever z, x and y are, because only the
		// product code and the frame time feed the pixels; frames 0 to 11 raise the brightness
		// from 0.4 to 0.95, and the alpha byte 0x80 makes the tile about half opaque.
		Arrays.fill(pixels, 0x80000000 | Color.HSBtoRGB((layer[0].hashCode() & 0xffff) / 65536f, 0.8f, 0.4f + frame * 0.05f) & 0xffffff);
		BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 256, 256, pixels, 0, 256);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
