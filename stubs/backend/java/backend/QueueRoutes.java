// Stands in for the clinic backend's queue endpoints: today's queue per physician and time band, its sessions and status changes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static backend.Reply.found;
import static backend.Reply.need;
import static backend.Reply.ok;
import static backend.Reply.refuse;
import static backend.Store.str;

final class QueueRoutes {

    static final int ADDED = 1, VIRTUAL_ADDED = 2, CHECKED_IN = 3, COMPLETED = 4;
    static final int CLINIC_VISITED = 7, CANCELED = 5, APPT_COMPLETED = 6;
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private QueueRoutes() {
    }

    static void register(StandInBackend b) {
        Store db = b.db;
        Views v = b.views;

        b.on(r -> {
            JsonObject q = add(b, r.copy(), r.clinicId());
            return ok(q.deepCopy(), "Added successfully!");
        }, "queue/create");

        b.on(r -> {
            String clinicId = need(r.clinicId(), "Clinic");
            int band = r.i("timeFrequency", Store.band(LocalDateTime.now().getHour()));
            boolean mr = r.b("isMR");
            String date = r.s("date") != null ? r.s("date") : Store.today();
            JsonArray out = new JsonArray();
            for (JsonObject p : v.physiciansOf(clinicId)) {
                String pid = str(p, "physicianId");
                JsonObject header = new JsonObject();
                header.add("physicianData", v.physician(pid));
                JsonArray list = new JsonArray();
                for (JsonObject q : group(db, clinicId, pid, date, band)) {
                    if (Store.bool(q, "isMR") == mr) list.add(v.queueEntry(q));
                }
                header.add("queueList", list);
                header.add("queueSessionData", v.session(session(db, clinicId, pid, date, band, false)));
                out.add(header);
            }
            return ok(out);
        }, "queue/fetchClinicQueue");

        b.on(r -> {
            JsonObject q = entry(db, r.s("id"));
            group(db, str(q, "clinicId"), str(q, "physicianId"), str(q, "date"), Store.num(q, "timeFrequency", 1));
            return ok(v.queueEntry(q));
        }, "queue/getById");

        b.on(r -> {
            JsonObject q = entry(db, r.s("queueId"));
            int status = r.i("patientQueueStatus", 0);
            if (status == CHECKED_IN) {
                JsonObject s = session(db, str(q, "clinicId"), str(q, "physicianId"), str(q, "date"), Store.num(q, "timeFrequency", 1), true);
                if (Store.num(s, "queueSessionStatus", 0) != 1) throw refuse("400", "Please start the queue first");
                for (JsonObject o : group(db, str(q, "clinicId"), str(q, "physicianId"), str(q, "date"), Store.num(q, "timeFrequency", 1))) {
                    if (o != q && Store.num(o, "patientQueueStatus", 0) == CHECKED_IN) complete(b, o);
                }
                q.addProperty("patientQueueStatus", CHECKED_IN);
                q.addProperty("checkedinTime", System.currentTimeMillis());
                q.addProperty("presenceStatus", 1);
            } else if (status == COMPLETED) {
                complete(b, q);
            } else {
                throw refuse("400", "Unknown queue status " + status);
            }
            regroup(db, q);
            return ok(null, status == CHECKED_IN ? "Patient checked in" : "Consultation completed");
        }, "queue/updateStatus");

        b.on(r -> {
            JsonObject q = entry(db, r.s("queueId"));
            int presence = r.i("presenceStatus", -1);
            if (presence < 0 || presence > 2) throw refuse("400", "Unknown presence status");
            q.addProperty("presenceStatus", presence);
            JsonObject a = db.get("appointments", str(q, "appointmentId"));
            if (a != null && presence == 1) a.addProperty("presentTime", System.currentTimeMillis());
            regroup(db, q);
            return ok(null, presence == 1 ? "Marked present" : presence == 2 ? "Marked absent" : "Presence cleared");
        }, "queue/updatePresenceStatus");

        b.on(r -> {
            JsonObject q = entry(db, r.s("id"));
            q.addProperty("removed", true);
            q.addProperty("removalTime", LocalDateTime.now().format(ISO));
            q.addProperty("queueColorType", 4);
            JsonObject a = db.get("appointments", str(q, "appointmentId"));
            if (a != null) a.addProperty("appointmentStatus", CANCELED);
            regroup(db, q);
            return ok(null, "Patient removed from the queue");
        }, "queue/delete");

        b.on(r -> {
            JsonObject q = entry(db, r.s("queueId"));
            String to = need(r.s("newPhysicianId"), "Physician");
            int status = Store.num(q, "patientQueueStatus", 0);
            if (status == CHECKED_IN || status == COMPLETED) throw refuse("400", "A checked-in patient cannot be moved");
            if (!Views.contains(Store.arr(found(db.get("physicians", to), "Physician"), "clinics"), str(q, "clinicId"))) {
                throw refuse("400", "The physician does not work at this clinic");
            }
            if (to.equals(str(q, "physicianId"))) throw refuse("400", "The patient is already in this physician's queue");
            String from = str(q, "physicianId");
            q.addProperty("physicianId", to);
            q.addProperty("created", System.currentTimeMillis());
            q.addProperty("changedBy", r.s("receptionistId"));
            JsonObject a = db.get("appointments", str(q, "appointmentId"));
            if (a != null) a.addProperty("physicianId", to);
            int band = Store.num(q, "timeFrequency", 1);
            session(db, str(q, "clinicId"), to, str(q, "date"), band, true);
            group(db, str(q, "clinicId"), from, str(q, "date"), band);
            regroup(db, q);
            return ok(null, "Physician changed");
        }, "queue/changePhysician");

        b.on(r -> {
            JsonObject in = r.copy();
            JsonObject s = db.get("queueSessions", str(in, "queueSessionId"));
            if (s == null) {
                String clinicId = need(str(in, "clinicId"), "Clinic"), pid = need(str(in, "physicianId"), "Physician");
                String date = str(in, "date") != null ? str(in, "date") : Store.today();
                s = session(db, clinicId, pid, date, Store.num(in, "timeFrequency", Store.band(LocalDateTime.now().getHour())), true);
            }
            int status = Store.num(in, "queueSessionStatus", -1);
            if (status < 0 || status > 4) throw refuse("400", "Unknown queue session status");
            s.addProperty("queueSessionStatus", status);
            if (str(in, "reason") != null) s.addProperty("reason", str(in, "reason"));
            if (status == 2) s.addProperty("queuePauseTime", Store.num(in, "queuePauseTime", 0));
            return ok(v.session(s), status == 1 ? "Queue started" : status == 2 ? "Queue paused" : status == 3 ? "Queue ended" : "Queue updated");
        }, "queueSessions/update");
    }

    private static JsonObject entry(Store db, String id) {
        JsonObject q = found(db.get("queues", need(id, "Queue id")), "Queue entry");
        if (Store.bool(q, "removed")) throw refuse("404", "Queue entry not found");
        return q;
    }

    /** Adds a patient to a physician's queue today; makes a walk-in appointment unless one is named. */
    static JsonObject add(StandInBackend b, JsonObject in, String defaultClinic) {
        Store db = b.db;
        String clinicId = need(str(in, "clinicId") != null ? str(in, "clinicId") : defaultClinic, "Clinic");
        JsonObject patient = found(db.get("patients", need(str(in, "patientId"), "Patient")), "Patient");
        JsonObject phy = found(db.get("physicians", need(str(in, "physicianId"), "Physician")), "Physician");
        String pid = str(phy, "physicianId"), patientId = str(patient, "patientId");
        if (!Views.contains(Store.arr(phy, "clinics"), clinicId)) throw refuse("400", "The physician does not work at this clinic");
        LocalDateTime at = LocalDateTime.now();
        String date = Store.today();
        JsonObject slot = Store.obj(in, "timeSlot");
        int band = Store.num(in, "timeFrequency", Store.num(slot, "timeFrequency", Store.band(at.getHour())));
        if (db.first("queues", o -> Store.eq(o, "clinicId", clinicId) && Store.eq(o, "patientId", patientId) && Store.eq(o, "physicianId", pid)
                && Store.eq(o, "date", date) && !Store.bool(o, "removed") && Store.num(o, "patientQueueStatus", 0) != COMPLETED) != null) {
            throw refuse("409", "The patient is already in this physician's queue");
        }
        JsonObject a = db.get("appointments", str(in, "appointmentId"));
        if (a == null) {
            a = db.first("appointments", o -> Store.eq(o, "patientId", patientId) && Store.eq(o, "physicianId", pid) && Store.eq(o, "clinicId", clinicId)
                    && Store.eq(o, "date", date) && (Store.num(o, "appointmentStatus", 0) == 3 || Store.num(o, "appointmentStatus", 0) == 4));
        }
        if (a == null) {
            a = new JsonObject();
            a.addProperty("clinicId", clinicId);
            a.addProperty("patientId", patientId);
            a.addProperty("physicianId", pid);
            a.addProperty("date", date);
            JsonObject ts = new JsonObject();
            ts.addProperty("startTime", at.format(DateTimeFormatter.ofPattern("hh:mm a", java.util.Locale.ENGLISH)));
            ts.addProperty("timeFrequency", band);
            a.add("timeSlot", ts);
            a.addProperty("appointmentType", 1);
            a.addProperty("walkIn", true);
            a.addProperty("createByRole", 3);
            a.addProperty("isMR", Store.bool(patient, "isMR"));
            a.addProperty("amount", 0.0);
            a.addProperty("advanceAmount", 0.0);
            a.addProperty("billGenerated", false);
            JsonObject purpose = new JsonObject();
            purpose.addProperty("purpose", Store.bool(patient, "isMR") ? "Product presentation" : "Consultation");
            a.add("visitPurpose", purpose);
            db.insert("appointments", a);
        }
        a.addProperty("appointmentStatus", CLINIC_VISITED);
        JsonObject q = new JsonObject();
        q.addProperty("clinicId", clinicId);
        q.addProperty("patientId", patientId);
        q.addProperty("physicianId", pid);
        q.addProperty("appointmentId", str(a, "appointmentId"));
        q.addProperty("date", date);
        q.addProperty("timeFrequency", band);
        q.addProperty("appointmentTime", at.format(ISO));
        q.addProperty("appointmentType", Store.num(a, "appointmentType", 1));
        q.addProperty("verified", Store.bool(in, "verified"));
        if (str(in, "fileCode") != null) q.addProperty("fileCode", str(in, "fileCode"));
        q.addProperty("patientQueueStatus", Store.num(in, "patientQueueStatus", 0) == VIRTUAL_ADDED ? VIRTUAL_ADDED : ADDED);
        q.addProperty("presenceStatus", 0);
        q.addProperty("isMR", Store.bool(patient, "isMR"));
        q.addProperty("healthSurvey", Store.bool(in, "healthSurvey"));
        PatientRoutes.link(db, clinicId, patientId, str(in, "fileCode"));
        db.insert("queues", q);
        session(db, clinicId, pid, date, band, true);
        regroup(db, q);
        return q;
    }

    /** Completes a queue entry, its appointment, and keeps a prescription record for the visit. */
    static void complete(StandInBackend b, JsonObject q) {
        q.addProperty("patientQueueStatus", COMPLETED);
        JsonObject a = b.db.get("appointments", str(q, "appointmentId"));
        if (a != null) a.addProperty("appointmentStatus", APPT_COMPLETED);
        PrescriptionRoutes.forVisit(b.db, q);
    }

    /** The live (not removed) entries of one physician's queue in a band, in queue order, with positions and colours set. */
    static List<JsonObject> group(Store db, String clinicId, String physicianId, String date, int band) {
        List<JsonObject> rows = Store.sorted(db.where("queues", o -> Store.eq(o, "clinicId", clinicId) && Store.eq(o, "physicianId", physicianId)
                && Store.eq(o, "date", date) && Store.num(o, "timeFrequency", 0) == band && !Store.bool(o, "removed")),
                (x, y) -> Long.compare(x.get("created").getAsLong(), y.get("created").getAsLong()));
        int minutes = slotMinutes(db, physicianId, clinicId, band), waiting = 0;
        for (JsonObject q : rows) {
            int status = Store.num(q, "patientQueueStatus", ADDED), presence = Store.num(q, "presenceStatus", 0);
            q.remove("waitCount");
            if (status == CHECKED_IN) {
                q.addProperty("waitCount", 0);
                q.addProperty("waitTime", "Consulting...");
            } else if (status != COMPLETED) {
                waiting++;
                q.addProperty("waitCount", waiting);
                q.addProperty("waitTime", waiting * minutes + " mins");
                q.addProperty("estimatedTime", waiting * minutes + " mins");
            }
            q.addProperty("queueColorType", status == COMPLETED ? 5 : presence == 1 ? 1 : presence == 2 ? 2 : 0);
        }
        return rows;
    }

    private static void regroup(Store db, JsonObject q) {
        group(db, str(q, "clinicId"), str(q, "physicianId"), str(q, "date"), Store.num(q, "timeFrequency", 1));
    }

    private static int slotMinutes(Store db, String physicianId, String clinicId, int band) {
        JsonObject s = schedule(db, physicianId, clinicId, band);
        return s == null ? 15 : Store.num(s, "slotMinutes", 15);
    }

    static JsonObject schedule(Store db, String physicianId, String clinicId, int band) {
        for (JsonElement e : Store.arr(db.get("physicians", physicianId), "schedule")) {
            JsonObject s = e.getAsJsonObject();
            if (Store.eq(s, "clinicId", clinicId) && Store.num(s, "timeFrequency", 0) == band) return s;
        }
        return null;
    }

    /** The physician's queue session of that day and band; created (not started) when asked to. */
    static JsonObject session(Store db, String clinicId, String physicianId, String date, int band, boolean create) {
        JsonObject s = db.first("queueSessions", o -> Store.eq(o, "clinicId", clinicId) && Store.eq(o, "physicianId", physicianId)
                && Store.eq(o, "date", date) && Store.num(o, "timeFrequency", 0) == band);
        if (s != null || !create) return s;
        s = new JsonObject();
        s.addProperty("clinicId", clinicId);
        s.addProperty("physicianId", physicianId);
        s.addProperty("date", date);
        s.addProperty("timeFrequency", band);
        JsonObject sched = schedule(db, physicianId, clinicId, band);
        if (sched != null) {
            s.addProperty("startTime", str(sched, "startTime"));
            s.addProperty("endTime", str(sched, "endTime"));
        }
        s.addProperty("queueSessionStatus", 0);
        return db.insert("queueSessions", s);
    }
}
