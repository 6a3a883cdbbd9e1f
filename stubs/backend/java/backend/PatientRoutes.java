// Stands in for the clinic backend's patient endpoints (find, create, update, match, the clinic's patients).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import static backend.Reply.found;
import static backend.Reply.need;
import static backend.Reply.ok;
import static backend.Reply.refuse;
import static backend.Store.str;

final class PatientRoutes {

    private PatientRoutes() {
    }

    static void register(StandInBackend b) {
        Store db = b.db;
        Views v = b.views;
        for (JsonObject p : db.table("patients")) v.normalizePatient(p);

        b.on(r -> {
            String phone = need(r.s("number"), "Phone number");
            JsonObject p = db.first("patients", o -> Store.eq(o, "phoneNumber", phone));
            return p == null ? ok(null, "No patient found with this number") : ok(v.patientWithDependents(p, r.clinicId()));
        }, "patient/find");
        b.on(r -> {
            String phone = need(r.s("number"), "Phone number");
            String prefix = r.s("prefix") == null ? "" : r.s("prefix").toLowerCase();
            JsonObject p = db.first("patients", o -> Store.eq(o, "phoneNumber", phone)
                    && String.valueOf(str(o, "name")).toLowerCase().startsWith(prefix));
            return p == null ? ok(null, "No patient found") : ok(v.patientWithDependents(p, r.clinicId()));
        }, "patient/findByNumberAndMatchPrefix");
        b.on(r -> ok(found(v.patient(r.s("id"), r.clinicId()), "Patient")), "patient/get");

        b.on(r -> {
            JsonObject in = r.copy();
            v.normalizePatient(in);
            String phone = str(in, "phoneNumber"), name = str(in, "name");
            List<JsonObject> matched = db.where("patients", o -> (phone != null && phone.equals(str(o, "phoneNumber")))
                    || (name != null && name.equalsIgnoreCase(str(o, "name"))));
            JsonObject d = new JsonObject();
            d.add("matchedPatients", v.list(matched, o -> v.patient(str(o, "patientId"), r.clinicId())));
            return ok(d, matched.size() + " matching profiles");
        }, "patient/matchProfile");

        b.on(r -> {
            JsonObject in = r.copy();
            need(str(in, "firstName") != null ? str(in, "firstName") : str(in, "name"), "First name");
            need(str(in, "phoneNumber"), "Phone number");
            in.remove("patientId");
            in.remove("associatedDependents");
            if (str(in, "firstName") == null) in.addProperty("firstName", str(in, "name"));
            v.normalizePatient(in);
            JsonObject p = db.insert("patients", in);
            if (r.clinicId() != null) link(db, r.clinicId(), str(p, "patientId"), str(in, "fileCode"));
            return ok(v.patient(str(p, "patientId"), r.clinicId()), "Patient added");
        }, "patient/create");
        b.on(r -> {
            JsonObject in = r.copy();
            JsonObject p = found(db.get("patients", need(str(in, "patientId"), "Patient id")), "Patient");
            in.remove("associatedDependents");
            Store.merge(p, in);
            v.normalizePatient(p);
            return ok(v.patient(str(p, "patientId"), r.clinicId()), "Patient updated");
        }, "patient/update");

        b.on(r -> {
            String code = need(r.s("fileCode"), "File code");
            JsonObject l = found(db.first("clinicUsers", o -> Store.eq(o, "clinicId", r.clinicId()) && code.equalsIgnoreCase(str(o, "fileCode"))), "Patient");
            return ok(v.patient(str(l, "patientId"), r.clinicId()));
        }, "clinicUsers/getPatientByClinicAndFileCode");

        b.on(r -> {
            String clinicId = need(r.clinicId(), "Clinic");
            String name = r.s("patientName") == null ? null : r.s("patientName").toLowerCase();
            LocalDate from = Store.parseDay(r.s("fromDate")), to = Store.parseDay(r.s("toDate"));
            String physicianId = r.s("physicianId"), category = r.s("category");
            List<JsonObject> links = db.where("clinicUsers", l -> Store.eq(l, "clinicId", clinicId));
            List<JsonObject> out = new java.util.ArrayList<>();
            for (JsonObject l : links) {
                JsonObject p = db.get("patients", str(l, "patientId"));
                if (p == null) continue;
                LocalDate since = java.time.Instant.ofEpochMilli(l.get("created").getAsLong()).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
                if (name != null && !String.valueOf(str(p, "name")).toLowerCase().contains(name)) continue;
                if ((from != null && since.isBefore(from)) || (to != null && since.isAfter(to))) continue;
                if (category != null && !category.equalsIgnoreCase(str(p, "category")) && !(category.equalsIgnoreCase("MR") && Store.bool(p, "isMR"))) continue;
                String pid = str(p, "patientId");
                if (physicianId != null && db.first("appointments", a -> Store.eq(a, "patientId", pid) && Store.eq(a, "physicianId", physicianId)) == null) continue;
                if (Store.arr(r.in, "diagnosisList").size() > 0 && !hasDiagnosis(db, pid, r.in)) continue;
                out.add(v.patient(pid, clinicId));
            }
            return Reply.page(out, r.offset(), r.limit());
        }, "clinicUsers/getPatientsByClinic");
    }

    private static boolean hasDiagnosis(Store db, String patientId, JsonObject filter) {
        for (JsonObject pr : db.where("prescriptions", o -> Store.eq(o, "patientId", patientId))) {
            for (JsonElement d : Store.arr(pr, "diagnosisList")) {
                for (JsonElement f : Store.arr(filter, "diagnosisList")) {
                    if (Store.eq(d.getAsJsonObject(), "snomedId", str(f.getAsJsonObject(), "snomedId"))) return true;
                }
            }
        }
        return false;
    }

    /** Links the patient to the clinic (once), keeping the file code when one is given. */
    static JsonObject link(Store db, String clinicId, String patientId, String fileCode) {
        JsonObject l = db.first("clinicUsers", o -> Store.eq(o, "clinicId", clinicId) && Store.eq(o, "patientId", patientId));
        if (l == null) {
            l = new JsonObject();
            l.addProperty("clinicId", clinicId);
            l.addProperty("patientId", patientId);
            db.insert("clinicUsers", l);
        }
        if (fileCode != null) {
            JsonObject other = db.first("clinicUsers", o -> Store.eq(o, "clinicId", clinicId) && fileCode.equalsIgnoreCase(str(o, "fileCode"))
                    && !Store.eq(o, "patientId", patientId));
            if (other != null) throw refuse("409", "File code " + fileCode + " belongs to another patient");
            l.addProperty("fileCode", fileCode);
        }
        return l;
    }
}
