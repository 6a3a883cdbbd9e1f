// Stands in for the clinic backend's output mapping: stored rows joined into the shapes the app's Gson models read.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import static backend.Store.arr;
import static backend.Store.obj;
import static backend.Store.str;

final class Views {

    private final Store db;

    Views(Store db) {
        this.db = db;
    }

    JsonObject clinic(String id) {
        JsonObject c = db.get("clinics", id);
        if (c == null) return null;
        JsonObject v = c.deepCopy();
        v.remove("sharingMessages");
        return v;
    }

    List<JsonObject> physiciansOf(String clinicId) {
        return db.where("physicians", p -> contains(arr(p, "clinics"), clinicId));
    }

    static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsString().equals(value)) return true;
        return false;
    }

    JsonObject physician(String id) {
        JsonObject p = db.get("physicians", id);
        if (p == null) return null;
        JsonObject v = p.deepCopy();
        v.remove("schedule");
        JsonObject profile = obj(v, "profile");
        if (profile != null) {
            String sal = str(profile, "salutation");
            profile.addProperty("salutationName", (sal == null ? "" : sal) + str(profile, "fullname"));
        }
        JsonObject edu = obj(v, "education");
        if (edu != null) {
            List<String> names = new ArrayList<>();
            for (JsonElement s : arr(edu, "specializationList")) names.add(str(s.getAsJsonObject(), "specialization"));
            edu.addProperty("specializationListToString", String.join(", ", names));
        }
        JsonArray infos = new JsonArray();
        for (JsonElement c : arr(v, "clinics")) {
            JsonObject cv = clinic(c.getAsString());
            if (cv != null) infos.add(cv);
        }
        v.add("clinicInfoList", infos);
        return v;
    }

    JsonObject physicianBasic(JsonObject p) {
        JsonObject full = physician(str(p, "physicianId"));
        JsonObject profile = obj(full, "profile");
        JsonObject b = new JsonObject();
        b.addProperty("physicianId", str(p, "physicianId"));
        b.addProperty("name", str(profile, "salutationName"));
        b.add("imageUrl", profile.get("imageUrl"));
        b.add("gender", profile.get("gender"));
        JsonObject edu = obj(full, "education");
        b.add("specializationList", edu == null ? new JsonArray() : arr(edu, "specializationList"));
        return b;
    }

    /** Fills the computed patient fields: name, fullName, age and ageInYear, upId. */
    void normalizePatient(JsonObject p) {
        String name = ((str(p, "firstName") == null ? "" : str(p, "firstName")) + " "
                + (str(p, "lastName") == null ? "" : str(p, "lastName"))).trim();
        if (!name.isEmpty()) {
            p.addProperty("name", name);
            p.addProperty("fullName", name);
        }
        LocalDate dob = Store.parseDay(str(p, "dateOfBirth"));
        if (dob != null) p.addProperty("ageInYear", (float) Period.between(dob, LocalDate.now()).getYears());
        if (str(p, "ageInYear") != null) p.addProperty("age", (int) Store.dbl(p, "ageInYear") + " Years");
        if (str(p, "upId") == null) p.addProperty("upId", "UH" + (10000 + db.next())); // above the seeded UH100x
        if (!p.has("isMR")) p.addProperty("isMR", false);
    }

    JsonObject patient(String id, String clinicId) {
        JsonObject p = db.get("patients", id);
        if (p == null) return null;
        JsonObject v = p.deepCopy();
        JsonObject link = db.first("clinicUsers", l -> Store.eq(l, "patientId", id) && Store.eq(l, "clinicId", clinicId));
        if (link != null && str(link, "fileCode") != null) v.addProperty("fileCode", str(link, "fileCode"));
        return v;
    }

    /** The patient with the other patients of the same phone number as associatedDependents. */
    JsonObject patientWithDependents(JsonObject p, String clinicId) {
        JsonObject v = patient(str(p, "patientId"), clinicId);
        JsonArray deps = new JsonArray();
        for (JsonObject o : db.where("patients", o -> Store.eq(o, "phoneNumber", str(p, "phoneNumber")) && o != p)) {
            JsonObject d = new JsonObject();
            d.add("dependent", patient(str(o, "patientId"), clinicId));
            deps.add(d);
        }
        v.add("associatedDependents", deps);
        return v;
    }

    JsonObject receptionist(JsonObject r) {
        JsonObject v = r.deepCopy();
        v.remove("pin");
        v.addProperty("name", (str(r, "firstName") + " " + (str(r, "lastName") == null ? "" : str(r, "lastName"))).trim());
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(r, "clinicList")) {
            JsonObject c = clinic(str(e.getAsJsonObject(), "clinicId"));
            if (c != null) list.add(c);
        }
        v.add("clinicList", list);
        String current = str(r, "currentClinicId");
        JsonObject cur = current != null ? clinic(current) : list.size() > 0 ? list.get(0).getAsJsonObject() : null;
        if (cur != null) {
            v.addProperty("clinicId", str(cur, "clinicId"));
            v.addProperty("clinicName", str(cur, "name"));
        }
        return v;
    }

    JsonObject appointment(JsonObject a) {
        if (a == null) return null;
        JsonObject v = a.deepCopy();
        v.add("patientData", patient(str(a, "patientId"), str(a, "clinicId")));
        v.add("physicianData", physician(str(a, "physicianId")));
        v.add("clinicData", clinic(str(a, "clinicId")));
        return v;
    }

    JsonObject session(JsonObject s) {
        if (s == null) return null;
        JsonObject v = s.deepCopy();
        v.remove("created");
        return v;
    }

    /** A queue entry as PatientQueueData. */
    JsonObject queueEntry(JsonObject q) {
        JsonObject e = new JsonObject();
        JsonObject details = q.deepCopy();
        JsonObject appt = db.get("appointments", str(q, "appointmentId"));
        if (appt != null && obj(appt, "timeSlot") != null) details.add("timeSlot", obj(appt, "timeSlot").deepCopy());
        if (appt != null && obj(appt, "visitPurpose") != null) details.add("visitPurpose", obj(appt, "visitPurpose").deepCopy());
        e.add("queueDetails", details);
        e.add("patientDetails", patient(str(q, "patientId"), str(q, "clinicId")));
        e.add("physicianDetails", physician(str(q, "physicianId")));
        if (appt != null) {
            JsonObject av = appointment(appt);
            if (!av.has("presentTimeString")) av.addProperty("presentTimeString", "");
            e.add("appointmentDetails", av);
        }
        return e;
    }

    JsonObject prescription(JsonObject pr) {
        if (pr == null) return null;
        JsonObject v = pr.deepCopy();
        JsonObject patient = patient(str(pr, "patientId"), str(pr, "clinicId"));
        v.add("patientData", patient);
        if (patient != null) v.addProperty("patientName", str(patient, "name"));
        v.add("physicianData", physician(str(pr, "physicianId")));
        v.add("clinicData", clinic(str(pr, "clinicId")));
        return v;
    }

    JsonArray list(List<JsonObject> rows, java.util.function.Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(view.apply(o));
        return a;
    }
}
