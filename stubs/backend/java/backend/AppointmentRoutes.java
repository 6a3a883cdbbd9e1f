// Stands in for the clinic backend's appointment endpoints: booking and status changes, lists, summary, accounts, export.
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;

import static backend.Reply.found;
import static backend.Reply.need;
import static backend.Reply.ok;
import static backend.Store.str;

final class AppointmentRoutes {

    static final int INITIATED = 1, ACCEPTED = 2, BOOKED = 3, RESCHEDULED = 4, CANCELED = 5, COMPLETED = 6, CLINIC_VISITED = 7;
    /** By date, then slot time. */
    static final Comparator<JsonObject> BY_TIME = Comparator.comparing(a -> SlotRoutes.at(a), Comparator.nullsLast(Comparator.naturalOrder()));

    private AppointmentRoutes() {
    }

    static void register(StandInBackend b) {
        Store db = b.db;
        Views v = b.views;

        b.on(r -> {
            String clinicId = need(r.clinicId(), "Clinic");
            LocalDate from = Store.parseDay(r.s("fromDate")), to = Store.parseDay(r.s("toDate"));
            int type = r.i("appointmentType", 0);
            String physicianId = r.s("physicianId"), phone = r.s("phoneNumber");
            String name = r.s("patientName") == null ? null : r.s("patientName").toLowerCase();
            boolean mrOnly = r.b("showMROnly");
            List<JsonObject> rows = db.where("appointments", a -> {
                LocalDate d = Store.parseDay(str(a, "date"));
                JsonObject p = db.get("patients", str(a, "patientId"));
                return Store.eq(a, "clinicId", clinicId) && d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))
                        && (type == 0 || Store.num(a, "appointmentType", 1) == type) && (physicianId == null || Store.eq(a, "physicianId", physicianId))
                        && (!mrOnly || Store.bool(a, "isMR")) && (phone == null || String.valueOf(str(p, "phoneNumber")).contains(phone))
                        && (name == null || String.valueOf(str(p, "name")).toLowerCase().contains(name));
            });
            rows.sort(BY_TIME);
            return Reply.page(views(v, rows), r.offset(), r.limit());
        }, "appointments/getFilteredAppointmentsByPhysician");

        b.on(r -> {
            String patientId = need(r.s("patientId"), "Patient");
            String clinicId = r.s("clinicId");
            List<JsonObject> rows = db.where("appointments", a -> Store.eq(a, "patientId", patientId) && (clinicId == null || Store.eq(a, "clinicId", clinicId)));
            rows.sort(BY_TIME.reversed());
            return Reply.page(views(v, rows), r.offset(), r.limit());
        }, "appointments/getAllByPatient");

        b.on(r -> {
            JsonObject a = found(db.get("appointments", r.s("id")), "Appointment");
            Reply out = ok(v.appointment(a));
            if (Store.obj(a, "selfAssesmentData") != null) out.body.add("selfAssesmentData", Store.obj(a, "selfAssesmentData"));
            return out;
        }, "appointments/getById");

        b.on(r -> book(b, r), "appointments/bookAppointment");

        b.on(r -> {
            JsonObject a = found(db.get("appointments", need(r.s("appointmentId"), "Appointment")), "Appointment");
            JsonObject acc = r.o("accountsData");
            if (Store.str(acc, "amount") == null) throw Reply.refuse("400", "Amount is required");
            a.add("accountsData", acc.deepCopy());
            return ok(null, "Account updated");
        }, "appointments/updateAccount");
        b.on(r -> {
            JsonObject a = found(db.get("appointments", need(r.s("appointmentId"), "Appointment")), "Appointment");
            JsonObject acc = Store.obj(a, "accountsData");
            return ok(acc, acc == null ? "No account entry" : "Success");
        }, "appointments/getAcountsData");

        b.on(r -> {
            String clinicId = need(r.clinicId(), "Clinic");
            String date = need(r.s("date"), "Date"), physicianId = r.s("physicianId");
            List<JsonObject> rows = db.where("appointments", a -> Store.eq(a, "clinicId", clinicId) && Store.eq(a, "date", date)
                    && (physicianId == null || Store.eq(a, "physicianId", physicianId)));
            JsonObject d = new JsonObject();
            summary(d, "", rows.stream().filter(a -> !Store.bool(a, "isMR")).toList(), date);
            summary(d, "mr", rows.stream().filter(a -> Store.bool(a, "isMR")).toList(), date);
            double advance = 0;
            for (JsonObject a : rows) advance += Store.dbl(a, "advanceAmount");
            d.addProperty("advanceCollected", advance);
            return ok(d);
        }, "appointments/getAppointmentSummary");

        b.on(r -> {
            JsonObject filter = r.o("appointmentsFilter");
            String clinicId = filter != null && str(filter, "clinicId") != null ? str(filter, "clinicId") : r.clinicId();
            LocalDate from = Store.parseDay(str(filter, "fromDate")), to = Store.parseDay(str(filter, "toDate"));
            String phone = str(filter, "phoneNumber");
            List<JsonObject> rows = db.where("appointments", a -> {
                LocalDate d = Store.parseDay(str(a, "date"));
                return Store.eq(a, "clinicId", clinicId) && d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))
                        && (str(filter, "physicianId") == null || Store.eq(a, "physicianId", str(filter, "physicianId")))
                        && (!Store.bool(filter, "showMROnly") || Store.bool(a, "isMR"))
                        && (phone == null || String.valueOf(str(db.get("patients", str(a, "patientId")), "phoneNumber")).contains(phone));
            });
            rows.sort(BY_TIME);
            StringBuilder csv = new StringBuilder("Date,Time,Patient,Phone,Physician,Status,Amount\n");
            for (JsonObject a : rows) {
                JsonObject av = v.appointment(a);
                csv.append(str(a, "date")).append(',').append(str(Store.obj(a, "timeSlot"), "startTime")).append(',')
                        .append(str(Store.obj(av, "patientData"), "name")).append(',').append(str(Store.obj(av, "patientData"), "phoneNumber")).append(',')
                        .append(str(Store.obj(Store.obj(av, "physicianData"), "profile"), "fullname")).append(',')
                        .append(Store.num(a, "appointmentStatus", 0)).append(',').append(Store.dbl(a, "amount")).append('\n');
            }
            String url = b.saveFile("appointments.csv", csv.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return ok(url, rows.size() + " appointments exported");
        }, "appointments/export");
    }

    static List<JsonObject> views(Views v, List<JsonObject> rows) {
        return rows.stream().map(v::appointment).toList();
    }

    private static void summary(JsonObject d, String p, List<JsonObject> rows, String date) {
        int cancelled = 0, completed = 0, online = 0, walkin = 0, pending = 0, scheduled = 0, notProcessed = 0;
        double accounts = 0;
        boolean past = Store.parseDay(date) != null && Store.parseDay(date).isBefore(LocalDate.now());
        for (JsonObject a : rows) {
            int s = Store.num(a, "appointmentStatus", 0);
            if (s == CANCELED) cancelled++;
            if (s == COMPLETED) completed++;
            if (Store.num(a, "createByRole", 3) == 2 || Store.num(a, "appointmentType", 1) == 2) online++;
            if (Store.bool(a, "walkIn")) walkin++;
            if (s == BOOKED || s == RESCHEDULED || s == CLINIC_VISITED) pending++;
            if ((s == BOOKED || s == RESCHEDULED) && !Store.bool(a, "walkIn")) scheduled++;
            if (s == INITIATED || s == ACCEPTED) notProcessed++;
            accounts += Store.dbl(Store.obj(a, "accountsData"), "amount");
        }
        d.addProperty(p + "cancelledAppointments", cancelled);
        d.addProperty(p + "completedAppointments", completed);
        d.addProperty(p + "totalAppointments", rows.size());
        d.addProperty(p + "onlineAppointments", online);
        d.addProperty(p + "walkinAppointments", walkin);
        d.addProperty(p + "pendingAppointments", pending);
        d.addProperty(p + "missedAppointments", past ? scheduled : 0);
        d.addProperty(p + "scheduledAppointments", scheduled);
        d.addProperty(p + "notProcessed", notProcessed);
        d.addProperty(p + "totalAccounts", accounts);
    }

    /** Creates an appointment (slot checked) or changes a stored one; status changes reach the queue and the patient. */
    private static Reply book(StandInBackend b, Req r) {
        Store db = b.db;
        JsonObject in = r.copy();
        for (String k : new String[]{"patientData", "physicianData", "clinicData", "dateTimeString", "viewType", "selected"}) in.remove(k);
        JsonObject slot = Store.obj(in, "timeSlot");
        if (slot != null) slot.remove("appointments");
        JsonObject a = db.get("appointments", str(in, "appointmentId"));
        if (a == null) {
            found(db.get("patients", need(str(in, "patientId"), "Patient")), "Patient");
            found(db.get("physicians", need(str(in, "physicianId"), "Physician")), "Physician");
            need(str(in, "date"), "Date");
            need(str(slot, "startTime"), "Time slot");
            if (str(in, "clinicId") == null) in.addProperty("clinicId", need(r.clinicId(), "Clinic"));
            in.remove("appointmentId");
            SlotRoutes.checkBookable(db, in, null);
            if (!in.has("appointmentStatus")) in.addProperty("appointmentStatus", BOOKED);
            if (!in.has("appointmentType")) in.addProperty("appointmentType", 1);
            if (!in.has("createByRole")) in.addProperty("createByRole", 3);
            a = db.insert("appointments", in);
            PatientRoutes.link(db, str(a, "clinicId"), str(a, "patientId"), null);
            tell(b, a, "booked", 1, r.user);
            return ok(null, "Appointment booked");
        }
        String id = str(a, "appointmentId");
        int before = Store.num(a, "appointmentStatus", 0);
        boolean moved = (str(in, "date") != null && !Store.eq(a, "date", str(in, "date")))
                || (slot != null && !Store.eq(Store.obj(a, "timeSlot"), "startTime", str(slot, "startTime")));
        if (moved) SlotRoutes.checkBookable(db, in, a);
        Store.merge(a, in);
        int after = Store.num(a, "appointmentStatus", 0);
        if (after == CANCELED && before != CANCELED) {
            for (JsonObject q : db.where("queues", q -> Store.eq(q, "appointmentId", id))) q.addProperty("removed", true);
            tell(b, a, "cancelled", 5, r.user);
        } else if (after == CLINIC_VISITED && before != CLINIC_VISITED
                && db.first("queues", q -> Store.eq(q, "appointmentId", id) && !Store.bool(q, "removed")) == null) {
            JsonObject q = new JsonObject();
            for (String k : new String[]{"clinicId", "patientId", "physicianId", "appointmentId"}) q.addProperty(k, str(a, k));
            if (Store.eq(a, "date", Store.today()) && Store.obj(a, "timeSlot") != null) q.add("timeSlot", Store.obj(a, "timeSlot").deepCopy());
            QueueRoutes.add(b, q, null);
        } else if (moved) {
            tell(b, a, "rescheduled", 2, r.user);
        }
        return ok(null, "Appointment updated");
    }

    /** SMS to the patient and inbox notifications to the clinic's other receptionists. */
    static void tell(StandInBackend b, JsonObject a, String what, int type, JsonObject actor) {
        JsonObject av = b.views.appointment(a);
        JsonObject p = Store.obj(av, "patientData");
        String doctor = str(Store.obj(Store.obj(av, "physicianData"), "profile"), "salutationName");
        String when = str(a, "date") + " " + String.valueOf(str(Store.obj(a, "timeSlot"), "startTime"));
        b.sms(str(p, "phoneNumber"), "Appointment " + what, "Your appointment with " + doctor + " on " + when + " is " + what + ".",
                str(a, "patientId"), str(a, "appointmentId"));
        for (JsonObject rec : b.db.table("receptionists")) {
            boolean works = Store.arr(rec, "clinicList").toString().contains("\"" + str(a, "clinicId") + "\"");
            if (works && rec != actor) {
                b.notifyUser(str(rec, "receptionistId"), 3, "Appointment " + what,
                        str(p, "name") + "'s appointment with " + doctor + " on " + when + " is " + what, type, str(a, "appointmentId"));
            }
        }
    }
}
