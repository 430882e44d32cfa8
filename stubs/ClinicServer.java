package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server, on this machine (../shared/API.md is the contract). Sign-in and
 * ads are plain stand-ins: accounts come from the command line, sessions live in memory, and each
 * page's banner is a generated plain PNG. Uploads and visitor counts do the real work: uploads are
 * stored with their fields in a folder it prints, counts are added up per page and printed.
 *
 * Run: java stubs/ClinicServer.java PORT email:password ...
 */
public class ClinicServer {

	static final String[] pageNames = { "HomePage", "AdvancedDisplay", "AdvancedFilter", "AssignPage",
			"CategoryBasic", "ReAssign", "SubcategoryBasic", "UnAssigned" };

	static HttpServer server;
	public static final Map<String, String> passwords = new ConcurrentHashMap<>();
	static final Map<String, String> sessions = new ConcurrentHashMap<>();
	public static final Map<String, Integer> visitors = new ConcurrentHashMap<>();
	public static File uploadDir;
	static int uploads = 0;

	public static void main(String[] args) throws IOException {
		String[] accounts = new String[args.length - 1];
		System.arraycopy(args, 1, accounts, 0, accounts.length);
		start(Integer.parseInt(args[0]), accounts);
		System.out.println("ClinicServer listening on 127.0.0.1:" + args[0]);
	}

	/** Starts the server once per JVM; later calls only add the accounts. */
	public static synchronized void start(int port, String... accounts) throws IOException {
		for (String account : accounts) {
			String[] pair = account.split(":", 2);
			passwords.put(pair[0], pair[1]);
		}
		if (server != null)
			return;
		uploadDir = Files.createTempDirectory("clinic-uploads").toFile();
		System.out.println("ClinicServer stores uploads in " + uploadDir);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api1/Identity/authenticate", ex -> {
			Map<String, String> form = form(ex);
			String email = form.getOrDefault("Email", "");
			String status = check(email, form.getOrDefault("Password", ""));
			if (!status.equals("OK")) {
				json(ex, "{\"Status\":\"" + status + "\"}");
				return;
			}
			String session = UUID.randomUUID().toString();
			sessions.put(session, email);
			json(ex, "{\"Status\":\"OK\",\"SessionId\":\"" + session + "\",\"FirstName\":\""
					+ email.split("@")[0] + "\",\"LastName\":\"\",\"Email\":\"" + email + "\"}");
		});
		server.createContext("/api1/Identity/resetpassword", ex -> json(ex, "{\"Status\":\""
				+ (passwords.containsKey(form(ex).getOrDefault("Email", "")) ? "OK" : "AccountNotFound") + "\"}"));
		server.createContext("/api1/identity/changepassword", ex -> {
			Map<String, String> form = form(ex);
			String email = sessions.get(form.getOrDefault("SessionId", ""));
			String password = form.getOrDefault("NewPassword", "");
			String status = email == null ? "AccountValidationEnd"
					: password.length() < 8 ? "PasswordDoNotMatch" : "OK";
			if (status.equals("OK"))
				passwords.put(email, password);
			json(ex, "{\"Status\":\"" + status + "\"}");
		});
		server.createContext("/api1/advertising/SetPageVisitors", ex -> {
			Map<String, String> form = form(ex);
			String page = form.getOrDefault("PageName", "");
			int count = visitors.merge(page, Integer.parseInt(form.getOrDefault("Visitors", "0")), Integer::sum);
			System.out.println("ClinicServer visitors " + page + ": " + count);
			json(ex, "{\"Status\":\"OK\"}");
		});
		server.createContext("/api1/advertising/all", ex -> {
			StringBuilder list = new StringBuilder("[");
			for (String page : pageNames)
				list.append(list.length() > 1 ? "," : "").append("{\"PageName\":\"").append(page)
						.append("\",\"Url\":\"/ads/").append(page).append(".png\"}");
			json(ex, list.append("]").toString());
		});
		server.createContext("/ads/", ClinicServer::banner);
		server.createContext("/api1/snapshot/upload", ClinicServer::upload);
		server.start();
	}

	static String check(String email, String password) {
		if (!passwords.containsKey(email))
			return "AccountNotFound";
		return passwords.get(email).equals(password) ? "OK" : "PasswordDoNotMatch";
	}

	/** A plain PNG in a colour of its own for each page name. */
	static void banner(HttpExchange ex) throws IOException {
		String page = ex.getRequestURI().getPath().replaceAll(".*/|\\.png$", "");
		BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((page.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				image.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(ex, "image/png", png.toByteArray());
	}

	/** Stores the multipart's file part and writes its form fields beside it as name=value lines. */
	static void upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		if (type == null || !type.contains("boundary=")) {
			ex.sendResponseHeaders(400, -1);
			return;
		}
		byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
		StringBuilder fields = new StringBuilder();
		String fileName = null;
		byte[] fileData = null;
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headersStart);
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			if (next < 0 || headersEnd < 0 || headersEnd > next)
				break;
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\"")) {
				fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				fileData = content;
			} else {
				fields.append(name).append('=').append(new String(content, StandardCharsets.UTF_8)).append('\n');
			}
			start = next;
		}
		if (fileData == null) {
			json(ex, "{\"Status\":\"Failed\"}");
			return;
		}
		String stored;
		synchronized (ClinicServer.class) {
			stored = (++uploads) + "_" + new File(fileName).getName();
		}
		Files.write(new File(uploadDir, stored).toPath(), fileData);
		Files.write(new File(uploadDir, stored + ".txt").toPath(), fields.toString().getBytes(StandardCharsets.UTF_8));
		System.out.println("ClinicServer stored " + new File(uploadDir, stored));
		json(ex, "{\"Status\":\"OK\"}");
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2)
				form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
		}
		return form;
	}

	static void json(HttpExchange ex, String answer) throws IOException {
		send(ex, "application/json", answer.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, String type, byte[] answer) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, answer.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer);
		}
	}
}
