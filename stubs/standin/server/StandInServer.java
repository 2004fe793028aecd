// The stand-in server: plays the watch maker's server and the watches for runs and tests. It answers
// every Api name the app sends (POST /api/<name>), the trace query (QueryTrace), the recordings
// (GET /record/<name>) and geocoding (GET /geocode), keeps its state from the requests it gets and
// starts from stubs/standin/server/seed.json. Not part of the app.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Watches are kept as maps whose keys are the Device JSON keys (Serialnumber, DeviceName,
 * DeviceTypeID, DeviceOnLineState 0 online / 1 offline, OffsetLat, OffsetLng, Address, Electricity,
 * GPSTime, Lty, GF_*, and SHX520Device_Config as a nested map). Whole numbers are Longs.
 */
public class StandInServer {
	public static final String SEED_RESOURCE = "standin/server/seed.json";
	public static final String SEED_FILE = "stubs/standin/server/seed.json";
	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> watches = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, List<String>> tracks = new LinkedHashMap<String, List<String>>();
	private final Map<String, Map<String, Object>> phoneBooks = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> classInfos = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> interactions = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, List<String>> texts = new LinkedHashMap<String, List<String>>();
	private final Map<String, List<Map<String, Object>>> messages = new LinkedHashMap<String, List<Map<String, Object>>>();
	private final Map<String, byte[]> recordings = new LinkedHashMap<String, byte[]>();
	private final List<String> requests = new ArrayList<String>();
	private final List<PrintWriter> messageClients = new CopyOnWriteArrayList<PrintWriter>();
	private String lastUser;
	private boolean refuseLogins;
	private long watchDelayMillis = 1000;

	private HttpServer http;
	private ExecutorService httpThreads;
	private final ScheduledExecutorService watchClock = Executors.newSingleThreadScheduledExecutor(daemons("standin-watch"));
	private ServerSocket messageSocket;

	/**
	 * Starts on 127.0.0.1:port (0 = any free port), seeded from the data file, with the message
	 * socket on port + 1 (the app's message_port).
	 */
	public static StandInServer start(int port) {
		StandInServer server = new StandInServer();
		try {
			server.seed(readSeed());
			server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.openMessagePort(port == 0 ? 0 : port + 1);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server cannot start on port " + port, e);
		}
		server.httpThreads = Executors.newCachedThreadPool(daemons("standin-http"));
		server.http.setExecutor(server.httpThreads);
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
		httpThreads.shutdownNow();
		watchClock.shutdownNow();
		if (messageSocket != null) {
			try {
				messageSocket.close();
			} catch (IOException e) {
				System.err.println("stand-in server: " + e);
			}
		}
		for (PrintWriter client : messageClients) {
			client.close();
		}
	}

	/**
	 * The message socket: each client gets every message queued after it connected as one JSON
	 * line, and each line it sends is answered with "0". Returns the bound port.
	 */
	public int openMessagePort(int port) throws IOException {
		messageSocket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		Thread acceptor = daemons("standin-messages").newThread(() -> {
			while (!messageSocket.isClosed()) {
				try {
					Socket socket = messageSocket.accept();
					PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
					messageClients.add(out);
					daemons("standin-message-client").newThread(() -> answerClient(socket, out)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		acceptor.start();
		return messageSocket.getLocalPort();
	}

	private void answerClient(Socket socket, PrintWriter out) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			while (in.readLine() != null) {
				out.println("0");
			}
		} catch (IOException e) {
			if (!messageSocket.isClosed()) {
				System.err.println("stand-in server: message client " + e);
			}
		} finally {
			messageClients.remove(out);
			out.close();
		}
	}

	// ---- state for tests ----

	/** The watch's live map (change it to change the watch); null for an unknown serial. */
	public synchronized Map<String, Object> watch(String serial) {
		return watches.get(serial);
	}

	public synchronized List<String> serials() {
		return new ArrayList<String>(watches.keySet());
	}

	/** The watch's settings map (SHX520Device_Config). */
	@SuppressWarnings("unchecked")
	public synchronized Map<String, Object> config(String serial) {
		Map<String, Object> watch = watches.get(serial);
		return watch == null ? null : (Map<String, Object>) watch.get("SHX520Device_Config");
	}

	public synchronized List<String> texts(String serial) {
		List<String> list = texts.get(serial);
		return list == null ? Collections.<String>emptyList() : new ArrayList<String>(list);
	}

	/** The positions held for the watch, as records "time,lty,lat,lng". */
	public synchronized List<String> track(String serial) {
		List<String> list = tracks.get(serial);
		return list == null ? Collections.<String>emptyList() : new ArrayList<String>(list);
	}

	public synchronized Map<String, Object> phoneBook(String serial) {
		return phoneBooks.get(serial);
	}

	public synchronized Map<String, Object> classInfo(String serial) {
		return classInfos.get(serial);
	}

	public synchronized Map<String, Object> interaction(String serial) {
		return interactions.get(serial);
	}

	public synchronized byte[] recording(String name) {
		return recordings.get(name);
	}

	/** The Api names received so far, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** Queues a push message from the watch for every user who has it. */
	public synchronized void queueMessage(String serial, String desc, String context) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("Serialnumber", serial);
		message.put("Desc", desc);
		message.put("Context", context);
		message.put("CreateTime", now());
		for (Map.Entry<String, Map<String, Object>> user : users.entrySet()) {
			if (((List<?>) user.getValue().get("Watches")).contains(serial)) {
				messages.get(user.getKey()).add(message);
			}
		}
		String line = gson.toJson(message);
		for (PrintWriter client : messageClients) {
			client.println(line);
		}
	}

	/** While set, every Login is refused (reply "null"). */
	public synchronized void refuseLogins(boolean refuse) {
		refuseLogins = refuse;
	}

	/** How long the watch takes to answer a command (record, address query); 1 s by default. */
	public synchronized void setWatchDelay(long millis) {
		watchDelayMillis = millis;
	}

	// ---- seed ----

	private static String readSeed() throws IOException {
		try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream(SEED_RESOURCE)) {
			if (in != null) {
				return new String(readAll(in), StandardCharsets.UTF_8);
			}
		}
		return new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unchecked")
	private synchronized void seed(String json) {
		Map<String, Object> seed = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
		for (Map<String, Object> user : (List<Map<String, Object>>) seed.get("users")) {
			users.put((String) user.get("UserName"), user);
			messages.put((String) user.get("UserName"), new ArrayList<Map<String, Object>>());
		}
		for (Map<String, Object> entry : (List<Map<String, Object>>) seed.get("watches")) {
			Map<String, Object> device = (Map<String, Object>) entry.get("device");
			String serial = (String) device.get("Serialnumber");
			device.put("Address", geocode(number(device.get("OffsetLat")), number(device.get("OffsetLng")), true).get("formatted_address"));
			watches.put(serial, device);
			tracks.put(serial, new ArrayList<String>((List<String>) entry.get("track")));
			texts.put(serial, new ArrayList<String>());
			if (entry.get("phoneBook") != null) {
				phoneBooks.put(serial, (Map<String, Object>) entry.get("phoneBook"));
			}
			if (entry.get("classInfo") != null) {
				classInfos.put(serial, (Map<String, Object>) entry.get("classInfo"));
			}
		}
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/api/")) {
				String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
				String reply = api(path.substring("/api/".length()), body);
				if (reply == null) {
					send(exchange, 404, "text/plain", ("unknown api " + path).getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.equals("/geocode")) {
				geocodeRequest(exchange);
			} else if (path.startsWith("/record/")) {
				byte[] wav = recording(path.substring("/record/".length()));
				if (wav == null) {
					send(exchange, 404, "text/plain", "no such recording".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "audio/wav", wav);
				}
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private void geocodeRequest(HttpExchange exchange) throws IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		// Separate lat and lng are accepted as well as latlng, and no key is needed; Google's
		// reverse geocoding takes only latlng and refuses requests without a key.
		String lat = query.get("lat");
		String lng = query.get("lng");
		if (query.containsKey("latlng")) {
			String[] parts = query.get("latlng").split(",");
			lat = parts[0];
			lng = parts.length > 1 ? parts[1] : null;
		}
		// Any language not starting with zh gets English here; Google answers in the language
		// asked for.
		String language = query.get("language");
		try {
			Map<String, Object> address = geocode(Double.parseDouble(lat), Double.parseDouble(lng),
					language != null && language.toLowerCase(Locale.ROOT).startsWith("zh"));
			send(exchange, 200, "application/json; charset=utf-8", gson.toJson(address).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(exchange, 400, "application/json", "{\"results\":[],\"status\":\"INVALID_REQUEST\"}".getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Names the grid cells holding the point: the 1-degree cell is the province, the 0.1-degree
	 * cell the city, the 0.01-degree cell the district, the 0.001-degree cell the street number.
	 * The reply has the flat keys and a Google-style "results" list with formatted_address.
	 */
	static Map<String, Object> geocode(double lat, double lng, boolean chinese) {
		// Names are made up from the grid, not looked up, and there is always exactly one result;
		// Google returns real places, often several results, each with address_components,
		// geometry and place_id, and has no flat province, city or district keys.
		String cell = (int) Math.floor(lat) + "-" + (int) Math.floor(lng);
		String city = (int) Math.floor(lat * 10) + "-" + (int) Math.floor(lng * 10);
		String district = (int) Math.floor(lat * 100) + "-" + (int) Math.floor(lng * 100);
		long number = Math.floorMod((long) Math.floor(lat * 1000) * 7 + (long) Math.floor(lng * 1000) * 3, 100L) + 1;
		Map<String, Object> address = new LinkedHashMap<String, Object>();
		String formatted;
		if (chinese) {
			address.put("province", "格" + cell + "省");
			address.put("city", "格" + city + "市");
			address.put("district", "格" + district + "区");
			formatted = address.get("province") + "" + address.get("city") + address.get("district") + number + "号";
		} else {
			address.put("province", "Province " + cell);
			address.put("city", "City " + city);
			address.put("district", "District " + district);
			formatted = "No. " + number + ", " + address.get("district") + ", " + address.get("city") + ", " + address.get("province");
		}
		address.put("formatted_address", formatted);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("formatted_address", formatted);
		address.put("results", Collections.singletonList(result));
		address.put("status", "OK");
		return address;
	}

	// ---- the Api ----

	/** The reply body for one Api call, or null for an Api it does not know. */
	@SuppressWarnings("unchecked")
	synchronized String api(String name, String body) {
		requests.add(name);
		Map<String, Object> params = body.trim().isEmpty() ? null : gson.fromJson(body, new TypeToken<Map<String, Object>>() {
		}.getType());
		if (params == null) {
			params = new LinkedHashMap<String, Object>();
		}
		Map<String, Object> entity = params.get("entity") instanceof Map ? (Map<String, Object>) params.get("entity") : null;
		switch (name) {
		case "Login":
			return login(text(params, "UserName"), text(params, "Password"));
		case "GetDeviceList":
			return deviceList(params);
		case "getPopMessage":
			return popMessages(text(params, "UserName"));
		case "QueryTrace":
			return queryTrace(text(params, "Serialnumber"), text(params, "StartTime"), text(params, "EndTime"));
		default:
			break;
		}
		String serial = entity != null ? text(entity, "_id") : text(params, "Serialnumber");
		Map<String, Object> watch = serial == null ? null : watches.get(serial);
		if (!knows(name)) {
			return null;
		}
		if (watch == null) {
			return "null";
		}
		Map<String, Object> config = (Map<String, Object>) watch.get("SHX520Device_Config");
		boolean online = number(watch.get("DeviceOnLineState")) == 0;
		switch (name) {
		case "GetDeviceDetial":
		case "GetMobileDevicAndLocation":
			return gson.toJson(watch);
		case "GetSHX520_Config":
			return gson.toJson(config);
		case "SHX520SigleAddressQuery":
		case "SHX520LocationQuery":
			if (!online) {
				return "1";
			}
			later(() -> locate(serial));
			return "0";
		case "SHX520StartRecord":
		case "SHX520AudioTalk":
			if (!online) {
				return "1";
			}
			later(() -> record(serial));
			return "0";
		case "SHX520FindDevice":
			return online ? "0" : "1";
		case "SHX520SetManyPhoneConfig":
			for (String key : new String[] { "ButtonNo1", "ButtonNo2", "SOSNo", "ListenNo" }) {
				if (text(params, key) != null) {
					config.put(key, text(params, key));
				}
			}
			return "0";
		case "SHX520SetListenNo":
			return store(config, "ListenNo", text(params, "ListenNo"));
		case "SHX520SetWorkMode":
			return store(config, "WorkMode", whole(params, "Mode"));
		case "SHX520BluetoothControl":
			return store(config, "BluetoothState", flag(params, "Flag"));
		case "SHX520FireWallSetting":
			return store(config, "Fanghuoqiang", flag(params, "Flag"));
		case "SHX520RemotePowerSet":
			Long power = whole(params, "power");
			if (power == null || !online) {
				return "1";
			}
			// 0 switches the watch off, so it goes offline; 1 restarts it and it stays online.
			if (power == 0) {
				watch.put("DeviceOnLineState", 1L);
			}
			return "0";
		case "SHX520SetSleepTime":
			return sleepTime(config, params);
		case "SHX520SendTextMsg":
			String content = text(params, "Content");
			if (content == null || content.isEmpty()) {
				return "1";
			}
			texts.get(serial).add(content);
			return "0";
		case "SHX520SetPhoneBook_V2":
			if (entity == null) {
				return "1";
			}
			Map<String, Object> book = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "PL", "Name", "Icon" }) {
				book.put(key, entity.get(key) == null ? new ArrayList<Object>() : entity.get(key));
			}
			phoneBooks.put(serial, book);
			return "0";
		case "SHX520GetPhoneBook_V2":
			Map<String, Object> stored = phoneBooks.get(serial);
			if (stored == null) {
				stored = new LinkedHashMap<String, Object>();
				stored.put("PL", new ArrayList<Object>());
				stored.put("Name", new ArrayList<Object>());
				stored.put("Icon", new ArrayList<Object>());
			}
			return gson.toJson(stored);
		case "SHX520SetClassInfo":
			if (entity == null) {
				return "1";
			}
			Map<String, Object> timetable = new LinkedHashMap<String, Object>();
			timetable.put("State", entity.get("State") == null ? 0L : entity.get("State"));
			timetable.put("SHX520_ClassInfoEntity", entity.get("SHX520_ClassInfoEntity") == null ? new ArrayList<Object>() : entity.get("SHX520_ClassInfoEntity"));
			classInfos.put(serial, timetable);
			return "0";
		case "SHX520GetClassInfo":
			Map<String, Object> lessons = classInfos.get(serial);
			if (lessons == null) {
				lessons = new LinkedHashMap<String, Object>();
				lessons.put("State", 0L);
				lessons.put("SHX520_ClassInfoEntity", new ArrayList<Object>());
			}
			return gson.toJson(lessons);
		case "SHX520ParentChildInteraction":
			Map<String, Object> interaction = new LinkedHashMap<String, Object>(params);
			interaction.keySet().removeIf(key -> key.equalsIgnoreCase("Serialnumber"));
			interaction.put("Time", now());
			interactions.put(serial, interaction);
			return "0";
		case "Search_SHX520ParentChildInteraction":
			Map<String, Object> current = interactions.get(serial);
			return gson.toJson(current == null ? new LinkedHashMap<String, Object>() : current);
		case "SHX520CancelParentChildInteraction":
			return interactions.remove(serial) == null ? "1" : "0";
		default:
			return null;
		}
	}

	private static boolean knows(String name) {
		switch (name) {
		case "GetDeviceDetial": case "GetMobileDevicAndLocation": case "GetSHX520_Config":
		case "SHX520SigleAddressQuery": case "SHX520LocationQuery": case "SHX520StartRecord":
		case "SHX520AudioTalk": case "SHX520FindDevice": case "SHX520SetManyPhoneConfig":
		case "SHX520SetListenNo": case "SHX520SetWorkMode": case "SHX520BluetoothControl":
		case "SHX520FireWallSetting": case "SHX520RemotePowerSet": case "SHX520SetSleepTime":
		case "SHX520SendTextMsg": case "SHX520SetPhoneBook_V2": case "SHX520GetPhoneBook_V2":
		case "SHX520SetClassInfo": case "SHX520GetClassInfo": case "SHX520ParentChildInteraction":
		case "Search_SHX520ParentChildInteraction": case "SHX520CancelParentChildInteraction":
			return true;
		default:
			return false;
		}
	}

	private String login(String userName, String password) {
		Map<String, Object> user = userName == null ? null : users.get(userName);
		if (refuseLogins || user == null || !String.valueOf(user.get("Password")).equals(password)) {
			return "null";
		}
		lastUser = userName;
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("UserName", userName);
		return gson.toJson(reply);
	}

	/** The user's watches (all watches without UserName), page PageIndex (from 1) of PageSize. */
	private String deviceList(Map<String, Object> params) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String userName = text(params, "UserName");
		if (userName != null && !users.containsKey(userName)) {
			return "null";
		}
		for (Map.Entry<String, Map<String, Object>> watch : watches.entrySet()) {
			if (userName == null || ((List<?>) users.get(userName).get("Watches")).contains(watch.getKey())) {
				list.add(watch.getValue());
			}
		}
		Long page = whole(params, "PageIndex");
		Long size = whole(params, "PageSize");
		if (page != null && size != null && page > 0 && size > 0) {
			int from = (int) Math.min(list.size(), (page - 1) * size);
			list = list.subList(from, (int) Math.min(list.size(), from + size));
		}
		return gson.toJson(list);
	}

	private String popMessages(String userName) {
		List<Map<String, Object>> reply = new ArrayList<Map<String, Object>>();
		// Without a user name the last user signed in is meant (everybody's before any sign-in).
		String owner = userName != null ? userName : lastUser;
		for (Map.Entry<String, List<Map<String, Object>>> queue : messages.entrySet()) {
			if (owner == null || owner.equals(queue.getKey())) {
				reply.addAll(queue.getValue());
				queue.getValue().clear();
			}
		}
		return gson.toJson(reply);
	}

	/** Records "time,lty,lat,lng" held for the watch between start and end, joined by ';'. */
	private String queryTrace(String serial, String start, String end) {
		List<String> track = serial == null ? null : tracks.get(serial);
		Date from = parseTime(start);
		Date to = parseTime(end);
		if (track == null || from == null || to == null) {
			return "";
		}
		if (end.trim().length() <= 16) {
			to = new Date(to.getTime() + 59999);
		}
		StringBuilder reply = new StringBuilder();
		for (String record : track) {
			Date time = parseTime(record.substring(0, record.indexOf(',')));
			if (time != null && !time.before(from) && !time.after(to)) {
				reply.append(reply.length() == 0 ? "" : ";").append(record);
			}
		}
		return reply.toString();
	}

	private String sleepTime(Map<String, Object> config, Map<String, Object> params) {
		Long flag = whole(params, "flag");
		if (flag == null) {
			return "1";
		}
		config.put("PowerState", flag);
		Long openHour = whole(params, "OpenHour");
		Long openMin = whole(params, "OpenMin");
		Long closeHour = whole(params, "CloseHour");
		Long closeMin = whole(params, "CloseMin");
		if (openHour != null && openMin != null) {
			config.put("PowerOnTime", String.format(Locale.ROOT, "%02d:%02d", openHour, openMin));
		}
		if (closeHour != null && closeMin != null) {
			config.put("PowerOffTime", String.format(Locale.ROOT, "%02d:%02d", closeHour, closeMin));
		}
		return "0";
	}

	private static String store(Map<String, Object> config, String key, Object value) {
		if (value == null) {
			return "1";
		}
		config.put(key, value);
		return "0";
	}

	// ---- the watch's part ----

	private void later(Runnable action) {
		watchClock.schedule(action, watchDelayMillis, TimeUnit.MILLISECONDS);
	}

	/** The watch reports a fresh position a step away from the last one. */
	private synchronized void locate(String serial) {
		Map<String, Object> watch = watches.get(serial);
		List<String> track = tracks.get(serial);
		double angle = track.size() * 0.7;
		double lat = Math.round((number(watch.get("OffsetLat")) + 0.0006 * Math.cos(angle)) * 1e6) / 1e6;
		double lng = Math.round((number(watch.get("OffsetLng")) + 0.0006 * Math.sin(angle)) * 1e6) / 1e6;
		moveTo(serial, lat, lng, 1);
		queueMessage(serial, "[SHX520_004_Location]", (String) watch.get("Address"));
	}

	/** Moves the watch: position, address, GPS time and location type; the track keeps it. */
	public synchronized void moveTo(String serial, double lat, double lng, int lty) {
		Map<String, Object> watch = watches.get(serial);
		String time = now();
		watch.put("OffsetLat", lat);
		watch.put("OffsetLng", lng);
		watch.put("Address", geocode(lat, lng, true).get("formatted_address"));
		watch.put("GPSTime", time);
		watch.put("Lty", (long) lty);
		tracks.get(serial).add(time + "," + lty + "," + lat + "," + lng);
	}

	/** The watch records a clip, which the server keeps as "<serial>_<n>", and says so. */
	private synchronized void record(String serial) {
		int n = 1;
		while (recordings.containsKey(serial + "_" + n)) {
			n++;
		}
		String name = serial + "_" + n;
		recordings.put(name, wav(440 + 40 * (n % 10)));
		queueMessage(serial, "[SHX520_434B_Voice]", name);
	}

	/** Half a second of a sine tone, 8 kHz 16-bit mono. */
	static byte[] wav(int frequency) {
		int rate = 8000;
		int samples = rate / 2;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeAscii(out, "RIFF");
		writeInt(out, 36 + samples * 2, 4);
		writeAscii(out, "WAVEfmt ");
		writeInt(out, 16, 4);
		writeInt(out, 1, 2);
		writeInt(out, 1, 2);
		writeInt(out, rate, 4);
		writeInt(out, rate * 2, 4);
		writeInt(out, 2, 2);
		writeInt(out, 16, 2);
		writeAscii(out, "data");
		writeInt(out, samples * 2, 4);
		for (int i = 0; i < samples; i++) {
			writeInt(out, (int) (8000 * Math.sin(2 * Math.PI * frequency * i / rate)), 2);
		}
		return out.toByteArray();
	}

	private static void writeAscii(ByteArrayOutputStream out, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		out.write(bytes, 0, bytes.length);
	}

	private static void writeInt(ByteArrayOutputStream out, int value, int size) {
		for (int i = 0; i < size; i++) {
			out.write((value >> (8 * i)) & 0xFF);
		}
	}

	// ---- helpers ----

	/** A parameter by name, ignoring case (the app sends both Serialnumber and SerialNumber). */
	private static Object param(Map<String, Object> params, String key) {
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(key)) {
				return entry.getValue();
			}
		}
		return null;
	}

	private static String text(Map<String, Object> params, String key) {
		Object value = param(params, key);
		if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
			return String.valueOf(((Double) value).longValue());
		}
		return value == null ? null : String.valueOf(value);
	}

	private static Long whole(Map<String, Object> params, String key) {
		Object value = param(params, key);
		if (value == null) {
			return null;
		}
		try {
			return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A flag sent as true/false, 1/0 or their text, stored as the text "true" or "false". */
	private static String flag(Map<String, Object> params, String key) {
		Object value = param(params, key);
		if (value == null) {
			return null;
		}
		boolean on = value instanceof Number ? ((Number) value).doubleValue() != 0
				: "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
		return String.valueOf(on);
	}

	private static double number(Object value) {
		return ((Number) value).doubleValue();
	}

	static String now() {
		return new SimpleDateFormat(TIME, Locale.ROOT).format(new Date());
	}

	private static Date parseTime(String text) {
		if (text == null) {
			return null;
		}
		for (String pattern : new String[] { TIME, "yyyy-MM-dd HH:mm" }) {
			try {
				return new SimpleDateFormat(pattern, Locale.ROOT).parse(text.trim());
			} catch (ParseException e) {
				// tried with the next pattern
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static ThreadFactory daemons(String name) {
		return runnable -> {
			Thread thread = new Thread(runnable, name);
			thread.setDaemon(true);
			return thread;
		};
	}
}
