// Stands in for the clinic backend's time-slot endpoints: slot grids, slot-limit rules, blocked slots and rescheduling.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static backend.Reply.found;
import static backend.Reply.need;
import static backend.Reply.ok;
import static backend.Reply.refuse;
import static backend.Store.str;

final class SlotRoutes {

    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter TITLE = DateTimeFormatter.ofPattern("EEE, dd MMM", Locale.ENGLISH);

    private SlotRoutes() {
    }

    static void register(StandInBackend b) {
        Store db = b.db;
        Views v = b.views;

        b.on(r -> Reply.page(withPhysician(v, db.where("physicianSlots", o -> Store.eq(o, "clinicId", r.clinicId()))), r.offset(), r.limit()),
                "physicianSlots/getAllByClinic");
        b.on(r -> {
            JsonObject in = rule(r);
            in.remove("physicianSlotId");
            db.insert("physicianSlots", in);
            return ok(null, "Slot limit added");
        }, "physicianSlots/add");
        b.on(r -> {
            JsonObject in = rule(r);
            found(db.update("physicianSlots", in), "Slot limit");
            return ok(null, "Slot limit updated");
        }, "physicianSlots/update");
        b.on(r -> {
            if (!db.delete("physicianSlots", r.s("id"))) throw refuse("404", "Slot limit not found");
            return ok(null, "Slot limit deleted");
        }, "physicianSlots/delete");

        b.on(r -> {
            List<JsonObject> rows = AppointmentRoutes.views(v, affected(db, r.copy()));
            return Reply.page(rows, 0, 0);
        }, "blockedSlots/getBookedAppointments");
        b.on(r -> reschedule(b, r), "blockedSlots/rescheduleAll");
        b.on(r -> Reply.page(withPhysician(v, Store.sorted(db.where("blockedSlots", o -> Store.eq(o, "clinicId", r.clinicId())),
                (x, y) -> Long.compare(y.get("created").getAsLong(), x.get("created").getAsLong()))), r.offset(), r.limit()), "blockedSlots/getAllByClinic");
        b.on(r -> {
            if (!db.delete("blockedSlots", r.s("id"))) throw refuse("404", "Blocked slot not found");
            return ok(null, "Slot turned back on");
        }, "blockedSlots/delete");

        b.on(r -> {
            String clinicId = need(r.clinicId(), "Clinic");
            found(db.get("clinics", clinicId), "Clinic");
            LocalDate base = Store.parseDay(r.s("date")) != null ? Store.parseDay(r.s("date")) : LocalDate.now();
            JsonArray days = new JsonArray();
            for (int i = 0; i < Math.max(1, r.limit()); i++) {
                LocalDate day = base.plusDays(r.offset() + i);
                JsonObject d = dayHeader(day);
                JsonArray list = new JsonArray();
                for (JsonObject p : v.physiciansOf(clinicId)) {
                    JsonObject ps = new JsonObject();
                    ps.add("physicianData", v.physician(str(p, "physicianId")));
                    ps.add("timeSlots", Store.array(grid(db, v, str(p, "physicianId"), clinicId, day, null)));
                    list.add(ps);
                }
                d.add("physicianSlots", list);
                days.add(d);
            }
            return ok(days);
        }, "clinic/getClinicTimeSlots");

        b.on(r -> {
            JsonObject p = found(db.get("physicians", r.s("physicianId")), "Physician");
            LocalDate day = Store.parseDay(r.s("date")) != null ? Store.parseDay(r.s("date")) : LocalDate.now();
            JsonObject d = dayHeader(day);
            JsonArray clinics = new JsonArray();
            for (JsonElement c : Store.arr(p, "clinics")) {
                JsonObject cs = new JsonObject();
                cs.add("clinicData", v.clinic(c.getAsString()));
                cs.add("timeSlots", Store.array(grid(db, v, str(p, "physicianId"), c.getAsString(), day, false)));
                cs.add("mrSlots", Store.array(grid(db, v, str(p, "physicianId"), c.getAsString(), day, true)));
                clinics.add(cs);
            }
            d.add("clinicSlots", clinics);
            JsonArray out = new JsonArray();
            out.add(d);
            return ok(out);
        }, "physician/getTimeSlots");
    }

    private static JsonObject dayHeader(LocalDate day) {
        JsonObject d = new JsonObject();
        d.addProperty("date", day.format(TITLE));
        d.addProperty("formatedDate", Store.day(day));
        return d;
    }

    private static JsonObject rule(Req r) {
        JsonObject in = r.copy();
        in.remove("physicianData");
        if (str(in, "clinicId") == null) in.addProperty("clinicId", need(r.clinicId(), "Clinic"));
        need(str(in, "physicianId"), "Physician");
        LocalDateTime from = Store.parseDayTime(need(str(in, "startDateTime"), "Start")), to = Store.parseDayTime(need(str(in, "endDateTime"), "End"));
        if (from == null || to == null || !from.isBefore(to)) throw refuse("400", "The end must be after the start");
        if (Store.num(in, "maxSlotAppointments", 0) < 1) throw refuse("400", "Maximum appointments must be at least 1");
        return in;
    }

    private static List<JsonObject> withPhysician(Views v, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            JsonObject c = o.deepCopy();
            c.add("physicianData", v.physician(str(o, "physicianId")));
            out.add(c);
        }
        return out;
    }

    /** The date and start time of an appointment's slot; null when unreadable. */
    static LocalDateTime at(JsonObject a) {
        LocalDate d = Store.parseDay(str(a, "date"));
        String t = str(Store.obj(a, "timeSlot"), "startTime");
        if (d == null) return null;
        try {
            return t == null ? d.atStartOfDay() : d.atTime(LocalTime.parse(t.trim().toUpperCase(), CLOCK));
        } catch (RuntimeException e) {
            return d.atStartOfDay();
        }
    }

    private static boolean live(JsonObject a) {
        int s = Store.num(a, "appointmentStatus", 0);
        return s != AppointmentRoutes.CANCELED && s != AppointmentRoutes.COMPLETED;
    }

    /** A physician's slots at a clinic on a day, from the schedule, with limits, blocks and bookings (mr null = all visitors). */
    static List<JsonObject> grid(Store db, Views v, String physicianId, String clinicId, LocalDate day, Boolean mr) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Store.arr(db.get("physicians", physicianId), "schedule")) {
            JsonObject s = e.getAsJsonObject();
            if (!Store.eq(s, "clinicId", clinicId)) continue;
            int step = Math.max(5, Store.num(s, "slotMinutes", 15));
            LocalTime end = LocalTime.parse(str(s, "endTime"));
            for (LocalTime t = LocalTime.parse(str(s, "startTime")); t.plusMinutes(step).compareTo(end) <= 0; t = t.plusMinutes(step)) {
                out.add(slot(db, v, physicianId, clinicId, day.atTime(t), step, s, mr));
            }
        }
        return out;
    }

    private static JsonObject slot(Store db, Views v, String physicianId, String clinicId, LocalDateTime at, int step, JsonObject sched, Boolean mr) {
        JsonObject ts = new JsonObject();
        ts.addProperty("startTime", at.format(CLOCK));
        ts.addProperty("endTime", at.plusMinutes(step).format(CLOCK));
        ts.addProperty("timeFrequency", Store.num(sched, "timeFrequency", 1));
        ts.addProperty("clinicId", clinicId);
        ts.addProperty("startDateTime", at.format(STAMP));
        ts.addProperty("endDateTime", at.plusMinutes(step).format(STAMP));
        ts.addProperty("time", at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        ts.addProperty("expired", at.isBefore(LocalDateTime.now()));
        JsonArray appts = new JsonArray();
        int booked = 0, completed = 0, pending = 0;
        for (JsonObject a : db.where("appointments", a -> Store.eq(a, "physicianId", physicianId) && Store.eq(a, "clinicId", clinicId)
                && at.equals(at(a)) && (mr == null || Store.bool(a, "isMR") == mr))) {
            int st = Store.num(a, "appointmentStatus", 0);
            if (st == AppointmentRoutes.CANCELED) continue;
            booked++;
            if (st == AppointmentRoutes.COMPLETED) completed++;
            if (st == AppointmentRoutes.BOOKED || st == AppointmentRoutes.RESCHEDULED || st == AppointmentRoutes.CLINIC_VISITED) pending++;
            appts.add(v.appointment(a));
        }
        int max = limit(db, physicianId, clinicId, at, mr, Store.num(sched, "maxSlotAppointments", 1));
        ts.add("appointments", appts);
        ts.addProperty("bookedAppointments", booked);
        ts.addProperty("completedAppointments", completed);
        ts.addProperty("pendingAppointments", pending);
        ts.addProperty("inCompleteAppointments", booked - completed);
        ts.addProperty("maxSlotAppointments", max);
        ts.addProperty("booked", booked >= max);
        ts.addProperty("onOffStatus", onOff(db, physicianId, clinicId, at, mr));
        return ts;
    }

    /** The schedule's limit, or that of the newest slot-limit rule covering the time. */
    private static int limit(Store db, String physicianId, String clinicId, LocalDateTime at, Boolean mr, int def) {
        int max = def;
        int calendarDay = at.getDayOfWeek().getValue() % 7 + 1, week = (at.getDayOfMonth() - 1) / 7 + 2;
        for (JsonObject rule : db.where("physicianSlots", o -> Store.eq(o, "physicianId", physicianId) && Store.eq(o, "clinicId", clinicId))) {
            LocalDateTime from = Store.parseDayTime(str(rule, "startDateTime")), to = Store.parseDayTime(str(rule, "endDateTime"));
            if (from == null || to == null || at.isBefore(from) || !at.isBefore(to)) continue;
            if (mr != null && Store.bool(rule, "isMR") != mr) continue;
            JsonArray days = Store.arr(rule, "days"), weeks = Store.arr(rule, "weekFrequencies");
            if (days.size() > 0 && !Views.contains(days, String.valueOf(calendarDay))) continue;
            if (weeks.size() > 0 && !Views.contains(weeks, "1") && !Views.contains(weeks, String.valueOf(week))) continue;
            max = Store.num(rule, "maxSlotAppointments", max);
        }
        return max;
    }

    /** 1 on, or the on/off status of the newest blocked slot covering the time. */
    private static int onOff(Store db, String physicianId, String clinicId, LocalDateTime at, Boolean mr) {
        int status = 1;
        for (JsonObject s : db.where("blockedSlots", o -> Store.eq(o, "physicianId", physicianId) && Store.eq(o, "clinicId", clinicId))) {
            LocalDateTime from = Store.parseDayTime(str(s, "startDate")), to = Store.parseDayTime(str(s, "endDate"));
            if (from == null || to == null || at.isBefore(from) || !at.isBefore(to)) continue;
            if (mr != null && s.has("isMR") && Store.bool(s, "isMR") != mr) continue;
            status = Store.num(s, "onOffStatus", 1);
        }
        return status;
    }

    /** Refuses a booking into a slot that does not exist, has passed, is off or is full. */
    static void checkBookable(Store db, JsonObject in, JsonObject existing) {
        JsonObject a = existing == null ? in : existing.deepCopy();
        if (existing != null) Store.merge(a, in);
        LocalDateTime at = at(a);
        String pid = str(a, "physicianId"), cid = str(a, "clinicId");
        JsonObject slot = null;
        for (JsonObject s : grid(db, new Views(db), pid, cid, at.toLocalDate(), Store.bool(a, "isMR"))) {
            if (at.format(STAMP).equals(str(s, "startDateTime"))) slot = s;
        }
        if (slot == null) throw refuse("400", "The physician has no slot at " + at.format(STAMP));
        if (Store.bool(slot, "expired")) throw refuse("400", "This slot is expired");
        if (Store.num(slot, "onOffStatus", 1) == 2) throw refuse("400", "This slot is turned off");
        if (Store.num(slot, "bookedAppointments", 0) >= Store.num(slot, "maxSlotAppointments", 1)) throw refuse("400", "This slot is already taken");
    }

    /** Live appointments of the physician at the clinic inside the body's startDate..endDate. */
    private static List<JsonObject> affected(Store db, JsonObject in) {
        LocalDateTime from = Store.parseDayTime(need(str(in, "startDate"), "Start")), to = Store.parseDayTime(need(str(in, "endDate"), "End"));
        if (from == null || to == null) throw refuse("400", "Dates must be dd-MM-yyyy hh:mm a");
        int type = Store.num(in, "appointmentType", 0);
        String cid = str(in, "clinicId"), pid = need(str(in, "physicianId"), "Physician");
        List<JsonObject> rows = db.where("appointments", a -> {
            LocalDateTime at = at(a);
            return Store.eq(a, "physicianId", pid) && (cid == null || Store.eq(a, "clinicId", cid)) && live(a) && at != null
                    && !at.isBefore(from) && at.isBefore(to) && (type == 0 || Store.num(a, "appointmentType", 1) == type)
                    && (!in.has("isMR") || Store.bool(a, "isMR") == Store.bool(in, "isMR"));
        });
        rows.sort(AppointmentRoutes.BY_TIME);
        return rows;
    }

    /** Saves the blocked slot; turning slots off cancels or moves the appointments inside it. */
    private static Reply reschedule(StandInBackend b, Req r) {
        Store db = b.db;
        JsonObject in = r.copy();
        in.remove("physicianData");
        if (str(in, "clinicId") == null) in.addProperty("clinicId", need(r.clinicId(), "Clinic"));
        int onOff = Store.num(in, "onOffStatus", 0);
        if (onOff < 1 || onOff > 3) throw refuse("400", "Choose on, off or reserve");
        List<JsonObject> hit = affected(db, in);
        if (db.update("blockedSlots", in) == null) {
            in.remove("blockedSlotId");
            db.insert("blockedSlots", in);
        }
        if (onOff != 2 || hit.isEmpty()) return ok(null, "Slots updated");
        int moved = 0, cancelled = 0;
        boolean move = Store.num(in, "appointmentStatus", AppointmentRoutes.CANCELED) == AppointmentRoutes.RESCHEDULED;
        for (JsonObject a : hit) {
            JsonObject to = move ? freeSlot(db, a, in) : null;
            if (to == null) {
                a.addProperty("appointmentStatus", AppointmentRoutes.CANCELED);
                for (JsonObject q : db.where("queues", q -> Store.eq(q, "appointmentId", str(a, "appointmentId")))) q.addProperty("removed", true);
                AppointmentRoutes.tell(b, a, "cancelled", 5, r.user);
                cancelled++;
            } else {
                a.addProperty("date", Store.day(Store.parseDay(str(to, "startDateTime"))));
                JsonObject ts = new JsonObject();
                for (String k : new String[]{"startTime", "endTime", "timeFrequency", "startDateTime", "endDateTime"}) ts.add(k, to.get(k));
                a.add("timeSlot", ts);
                a.addProperty("appointmentStatus", AppointmentRoutes.RESCHEDULED);
                AppointmentRoutes.tell(b, a, "rescheduled", 2, r.user);
                moved++;
            }
        }
        return ok(null, moved + " appointments rescheduled, " + cancelled + " cancelled");
    }

    /** The first free slot on the reschedule date (and band), or after the block when picking next slots. */
    private static JsonObject freeSlot(Store db, JsonObject a, JsonObject in) {
        LocalDate target = Store.parseDay(str(in, "rescheduleDate"));
        int band = Store.num(in, "rescheduleTimeFrequency", 0);
        LocalDateTime after = Store.parseDayTime(str(in, "endDate"));
        boolean next = Store.bool(in, "pickNestSlot"), spill = Store.bool(in, "spillToNextDay");
        LocalDate first = target != null ? target : after.toLocalDate();
        int days = target != null ? 1 : next ? (spill ? 30 : 1) : 0;
        for (int i = 0; i < days; i++) {
            for (JsonObject s : grid(db, new Views(db), str(a, "physicianId"), str(a, "clinicId"), first.plusDays(i), Store.bool(a, "isMR"))) {
                LocalDateTime at = Store.parseDayTime(str(s, "startDateTime"));
                if (target == null && at.isBefore(after)) continue;
                if (band != 0 && Store.num(s, "timeFrequency", 0) != band) continue;
                if (!Store.bool(s, "expired") && Store.num(s, "onOffStatus", 1) != 2
                        && Store.num(s, "bookedAppointments", 0) < Store.num(s, "maxSlotAppointments", 1)) return s;
            }
        }
        return null;
    }
}
