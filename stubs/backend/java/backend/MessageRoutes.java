// Stands in for the clinic backend's messaging: queue broadcasts, notifications, sent SMS/push list, campaigns, payments (never paid).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.Reply.found;
import static backend.Reply.need;
import static backend.Reply.ok;
import static backend.Reply.refuse;
import static backend.Store.str;

final class MessageRoutes {

    private MessageRoutes() {
    }

    static void register(StandInBackend b) {
        Store db = b.db;
        Views v = b.views;

        b.on(r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : Store.sorted(db.where("queueBroadcasts", o -> Store.eq(o, "clinicId", r.clinicId())),
                    (x, y) -> Long.compare(y.get("created").getAsLong(), x.get("created").getAsLong()))) {
                JsonObject row = o.deepCopy();
                row.add("physicianData", v.physician(str(o, "physicianId")));
                JsonArray patients = new JsonArray();
                for (String pid : recipients(db, o, false)) patients.add(v.patient(pid, str(o, "clinicId")));
                row.add("patients", patients);
                rows.add(row);
            }
            return Reply.page(rows, r.offset(), r.limit());
        }, "queueBroadcasts/getAllByClinic");
        b.on(r -> {
            JsonObject in = broadcast(r);
            in.remove("queueBroadcastId");
            db.insert("queueBroadcasts", in);
            return ok(null, "Broadcast sent to " + send(b, in) + " patients");
        }, "queueBroadcasts/add");
        b.on(r -> {
            JsonObject o = found(db.update("queueBroadcasts", broadcast(r)), "Broadcast");
            return ok(null, "Broadcast updated and sent to " + send(b, o) + " patients");
        }, "queueBroadcasts/update");
        b.on(r -> {
            if (!db.delete("queueBroadcasts", r.s("id"))) throw refuse("404", "Broadcast not found");
            return ok(null, "Broadcast deleted");
        }, "queueBroadcasts/delete");

        b.on(r -> {
            String userId = r.user != null ? str(r.user, "receptionistId") : r.s("userId");
            List<JsonObject> rows = Store.sorted(db.where("notifications", o -> Store.eq(Store.obj(o, "toUser"), "userId", userId)),
                    (x, y) -> Long.compare(y.get("created").getAsLong(), x.get("created").getAsLong()));
            return ok(Store.array(rows));
        }, "notifications/getAll");
        b.on(r -> {
            JsonObject n = found(db.get("notifications", need(r.s("notificationId"), "Notification")), "Notification");
            n.addProperty("notificationStatus", r.i("notificationStatus", 2));
            return ok(null, "Notification marked as read");
        }, "notifications/update");
        b.on(r -> {
            if (!db.delete("notifications", r.s("id"))) throw refuse("404", "Notification not found");
            return ok(null, "Notification deleted");
        }, "notifications/delete");
        b.on(r -> {
            String userId = r.user != null ? str(r.user, "receptionistId") : need(r.s("userId"), "User");
            db.table("notifications").removeIf(o -> Store.eq(Store.obj(o, "toUser"), "userId", userId));
            return ok(null, "All notifications cleared");
        }, "notifications/clearAll");

        b.on(r -> {
            String appointmentId = r.s("appointmentId"), patientId = r.s("patientId");
            List<JsonObject> rows = Store.sorted(db.where("smsAndPushNotifications", o -> (appointmentId == null || Store.eq(o, "appointmentId", appointmentId))
                    && (patientId == null || Store.eq(o, "patientId", patientId))), (x, y) -> Long.compare(y.get("created").getAsLong(), x.get("created").getAsLong()));
            return Reply.page(rows, r.offset(), r.limit());
        }, "smsAndPushNotifications/getAll");

        b.on(r -> {
            JsonObject in = r.copy();
            String message = need(str(in, "message"), "Message");
            Set<String> ids = new LinkedHashSet<>();
            for (JsonElement e : Store.arr(in, "patients")) ids.add(str(e.getAsJsonObject(), "patientId"));
            ids.remove(null);
            if (ids.isEmpty()) throw refuse("400", "Choose at least one patient");
            int sent = 0;
            for (String id : ids) {
                JsonObject p = db.get("patients", id);
                if (p == null) continue;
                b.sms(str(p, "phoneNumber"), "Clinic message", message, id, null);
                sent++;
            }
            in.remove("patients");
            in.addProperty("messageDeliveryCount", sent);
            in.addProperty("messageFailedCount", ids.size() - sent);
            JsonObject c = db.insert("physicianCampaigns", in);
            return ok(str(c, "physicianCampaignId"), "Message sent to " + sent + " patients");
        }, "physicianCampaigns/add");

        b.on(r -> {
            JsonObject in = r.copy();
            if (Store.dbl(in, "amount") <= 0) throw refuse("400", "Nothing to pay");
            found(db.get("appointments", need(str(in, "referenceId"), "Appointment")), "Appointment");
            in.addProperty("paymentStatus", "PENDING");
            JsonObject pay = db.insert("payments", in);
            JsonObject d = new JsonObject();
            d.addProperty("orderId", str(pay, "paymentId"));
            d.addProperty("orderAmount", String.valueOf(Store.dbl(in, "amount")));
            d.addProperty("orderCurrency", "INR");
            d.addProperty("token", "order-token-" + str(pay, "paymentId"));
            d.addProperty("stage", "TEST");
            return ok(d, "Payment order created");
        }, "payments/initiate");
    }

    private static JsonObject broadcast(Req r) {
        JsonObject in = r.copy();
        in.remove("physicianData");
        in.remove("patients");
        if (str(in, "clinicId") == null) in.addProperty("clinicId", need(r.clinicId(), "Clinic"));
        need(str(in, "message"), "Message");
        LocalDate from = Store.parseDay(need(str(in, "startDate"), "Start date")), to = Store.parseDay(need(str(in, "endEnd"), "End date"));
        if (from == null || to == null || to.isBefore(from)) throw refuse("400", "The end date must not be before the start date");
        in.addProperty("endDateTime", to.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1);
        if (!in.has("turnOff")) in.addProperty("turnOff", false);
        return in;
    }

    /** Patients queued in the broadcast's range, physician, band and type (only those still waiting when asked). */
    private static Set<String> recipients(Store db, JsonObject o, boolean waitingOnly) {
        LocalDate from = Store.parseDay(str(o, "startDate")), to = Store.parseDay(str(o, "endEnd"));
        int type = Store.num(o, "appointmentType", 0), band = Store.num(o, "timeFrequency", 0);
        boolean all = Store.bool(o, "allTime") || band == 0;
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject q : db.table("queues")) {
            LocalDate d = Store.parseDay(str(q, "date"));
            if (d == null || from == null || to == null || d.isBefore(from) || d.isAfter(to) || Store.bool(q, "removed")) continue;
            if (!Store.eq(q, "clinicId", str(o, "clinicId")) || (str(o, "physicianId") != null && !Store.eq(q, "physicianId", str(o, "physicianId")))) continue;
            if ((!all && Store.num(q, "timeFrequency", 0) != band) || (type != 0 && Store.num(q, "appointmentType", 1) != type)) continue;
            if (waitingOnly && Store.num(q, "patientQueueStatus", 1) == QueueRoutes.COMPLETED) continue;
            ids.add(str(q, "patientId"));
        }
        return ids;
    }

    private static int send(StandInBackend b, JsonObject o) {
        int n = 0;
        for (String pid : recipients(b.db, o, true)) {
            JsonObject p = b.db.get("patients", pid);
            if (p == null) continue;
            b.sms(str(p, "phoneNumber"), "Queue update", str(o, "message"), pid, null);
            n++;
        }
        return n;
    }
}
