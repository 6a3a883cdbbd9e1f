// Stands in for the clinic's REST backend (all its hosts): a loopback HTTP server over in-memory state seeded from seed.json.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class StandInBackend {

    interface Route {
        Reply handle(Req r);
    }

    /** Routes that work without a session (login, registration, OTP, forgot PIN, outside services). */
    private static final Set<String> OPEN = Set.of("receptionist/login", "users/getByPhoneNumber", "sms/validateAndGetUser",
            "receptionist/create", "receptionist/findByNumber", "sms/generateOtp", "sms/generateOtpByType", "sms/validateOtp", "sms/setPhysicianPin",
            "clinic/get/all", "language/translate/v2", "files/upload");

    final Store db;
    final Views views;
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;

    private StandInBackend(Store db) {
        this.db = db;
        this.views = new Views(db);
        AuthRoutes.register(this);
        ClinicRoutes.register(this);
        PatientRoutes.register(this);
        QueueRoutes.register(this);
        AppointmentRoutes.register(this);
        SlotRoutes.register(this);
        PrescriptionRoutes.register(this);
        RecordRoutes.register(this);
        MessageRoutes.register(this);
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one) with the seed read from stubs/backend/resources/backend/seed.json or the classpath. */
    public static StandInBackend start(int port) {
        return start(port, null);
    }

    public static StandInBackend start(int port, String seedPath) {
        StandInBackend b = new StandInBackend(Store.load(seedPath));
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        b.server.createContext("/", b::exchange);
        b.server.start();
        return b;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- state for tests ----

    /** The last one-time password issued for the phone number, or null. */
    public synchronized String lastOtp(String phone) {
        JsonObject o = null;
        for (JsonObject x : db.table("otps")) if (phone.equals(Store.str(x, "phoneNumber"))) o = x;
        return o == null ? null : Store.str(o, "otp");
    }

    /** Every SMS and push the backend has sent, oldest first. */
    public synchronized List<JsonObject> sentMessages() {
        return table("smsAndPushNotifications");
    }

    /** Copies of the stored rows of a table, e.g. "patients", "queues", "appointments". */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : db.table(name)) out.add(o.deepCopy());
        return out;
    }

    // ---- routing ----

    void on(Route r, String... paths) {
        for (String p : paths) routes.put(p, r);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            send(ex, 200, files.get(path.substring(7)), "application/octet-stream");
            log(ex.getRequestMethod() + " " + path + " -> file");
            return;
        }
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
        Req req = new Req(ex.getRequestMethod(), Req.decode(path), ex.getRequestURI().getRawQuery(),
                ex.getRequestHeaders().getFirst("Content-Type"), raw, token == null || token.isEmpty() ? null : token);
        Reply reply;
        synchronized (this) {
            reply = dispatch(req);
        }
        String json = reply.json();
        send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        String line = ex.getRequestMethod() + " " + path + (req.in.size() > 0 ? " " + abbreviate(req.in.toString()) : "");
        log(line + " -> " + abbreviate(json));
    }

    private Reply dispatch(Req req) {
        Route route = routes.get(req.route);
        if (route == null) return Reply.fail("404", "No such endpoint: " + req.route);
        if (req.token != null) {
            req.user = db.first("receptionists", o -> req.token.equals(Store.str(o, "token")));
            if (req.user == null && !OPEN.contains(req.route)) return Reply.fail("401", "Your session has ended, please log in again");
        }
        try {
            return route.handle(req);
        } catch (Reply.Refusal r) {
            return Reply.fail(r.code, r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Reply.fail("500", "Server error: " + e);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    // ---- what the backend sends ----

    /** Stores and logs an SMS to the phone number. */
    JsonObject sms(String phone, String title, String text, String patientId, String appointmentId) {
        JsonObject m = new JsonObject();
        m.addProperty("phoneNumber", phone);
        m.addProperty("title", title);
        m.addProperty("sms", text);
        m.addProperty("description", text);
        m.addProperty("messageStatus", 2);
        m.addProperty("patientId", patientId);
        m.addProperty("appointmentId", appointmentId);
        db.insert("smsAndPushNotifications", m);
        log("SMS to " + phone + ": " + text);
        return m;
    }

    /** Stores and logs an inbox notification (and its push) for a user. */
    void notifyUser(String userId, int roleType, String title, String text, int type, String metaData) {
        JsonObject n = new JsonObject();
        n.addProperty("title", title);
        n.addProperty("description", text);
        n.addProperty("metaData", metaData);
        n.addProperty("notificationStatus", 1);
        n.addProperty("notificationType", type);
        n.addProperty("pushNotification", true);
        JsonObject to = new JsonObject();
        to.addProperty("userId", userId);
        to.addProperty("roleType", roleType);
        n.add("toUser", to);
        db.insert("notifications", n);
        log("push to " + userId + ": " + title + " - " + text);
    }

    /** Issues a 4-digit one-time password for the phone number and sends it by SMS. */
    String otp(String phone, String otpType, String text) {
        String code = String.format("%04d", random.nextInt(10000));
        JsonObject o = new JsonObject();
        o.addProperty("phoneNumber", phone);
        o.addProperty("otp", code);
        o.addProperty("otpType", otpType);
        db.insert("otps", o);
        sms(phone, "OTP", String.format(text, code), null, null);
        return code;
    }

    /** Checks the latest unused OTP of the phone number; a match uses it up. */
    boolean checkOtp(String phone, String otp) {
        JsonObject last = null;
        for (JsonObject x : db.table("otps")) if (Store.eq(x, "phoneNumber", phone)) last = x;
        if (last == null || Store.bool(last, "used") || otp == null || !otp.trim().equals(Store.str(last, "otp"))) return false;
        last.addProperty("used", true);
        return true;
    }

    /** Saves bytes under a new name and returns the URL they are served at. */
    String saveFile(String name, byte[] bytes) {
        String key = db.next() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, bytes);
        return url() + "/files/" + key;
    }

    public static void main(String[] args) {
        StandInBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : null);
        log("stand-in backend at " + b.url());
    }
}
