// Stands in for the clinic backend's patient records: file upload and patient files, vitals chart, reminders, symptom checker.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Reply.found;
import static backend.Reply.need;
import static backend.Reply.ok;
import static backend.Reply.refuse;
import static backend.Store.str;

final class RecordRoutes {

    private RecordRoutes() {
    }

    static void register(StandInBackend b) {
        Store db = b.db;
        Views v = b.views;

        b.on(r -> upload(b, r), "files/upload");

        b.on(r -> {
            JsonObject in = patientFile(r);
            in.remove("patientFileId");
            db.insert("patientFiles", in);
            return ok(null, "File saved");
        }, "patientFiles/add");
        b.on(r -> {
            found(db.update("patientFiles", patientFile(r)), "Patient file");
            return ok(null, "File updated");
        }, "patientFiles/update");
        b.on(r -> {
            String patientId = r.s("patientId"), clinicId = r.clinicId();
            return ok(Store.array(Store.sorted(db.where("patientFiles", o -> (patientId == null || Store.eq(o, "patientId", patientId))
                    && (clinicId == null || Store.eq(o, "clinicId", clinicId))), (x, y) -> Long.compare(Store.num(y, "updated", 0), Store.num(x, "updated", 0)))));
        }, "patientFiles/getAllByPatientAndClinic");
        b.on(r -> {
            if (!db.delete("patientFiles", r.s("id"))) throw refuse("404", "Patient file not found");
            return ok(null, "File deleted");
        }, "patientFiles/delete");

        b.on(r -> {
            if (r.body == null || !r.body.isJsonArray() || r.body.getAsJsonArray().size() == 0) throw refuse("400", "Enter at least one vital");
            String date = r.s("date") != null ? r.s("date") : Store.today();
            for (JsonElement e : r.body.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                String patientId = need(str(in, "patientId") != null ? str(in, "patientId") : r.s("patientId"), "Patient");
                String vitalId = need(str(in, "vitalId"), "Vital"), value = need(str(in, "value"), "Value");
                JsonObject entry = db.first("chartEntries", o -> Store.eq(o, "patientId", patientId) && Store.eq(o, "vitalId", vitalId) && Store.eq(o, "entryDate", date));
                if (entry == null) {
                    entry = new JsonObject();
                    entry.addProperty("patientId", patientId);
                    entry.addProperty("vitalId", vitalId);
                    entry.addProperty("entryDate", date);
                    db.insert("chartEntries", entry);
                }
                entry.addProperty("value", value);
            }
            return ok(null, "Vitals saved");
        }, "chartEntries/addAll");
        b.on(r -> {
            String patientId = need(r.s("patientId"), "Patient");
            String date = r.s("entryDate") != null ? r.s("entryDate") : Store.today();
            JsonArray out = new JsonArray();
            for (JsonObject e : db.where("chartEntries", o -> Store.eq(o, "patientId", patientId) && Store.eq(o, "entryDate", date))) {
                JsonObject vital = db.get("vitals", str(e, "vitalId"));
                JsonObject row = vital == null ? new JsonObject() : vital.deepCopy();
                Store.merge(row, e);
                out.add(row);
            }
            return ok(out);
        }, "chartEntries/getByPatientIdAndEntryDate");

        b.on(r -> {
            JsonObject in = reminder(db, r);
            in.remove("appReminderId");
            db.insert("appReminders", in);
            return ok(null, "Reminder added");
        }, "appReminders/add");
        b.on(r -> {
            found(db.update("appReminders", reminder(db, r)), "Reminder");
            return ok(null, "Reminder updated");
        }, "appReminders/update");
        b.on(r -> {
            if (!db.delete("appReminders", r.s("id"))) throw refuse("404", "Reminder not found");
            return ok(null, "Reminder deleted");
        }, "appReminders/delete");
        b.on(r -> {
            String clinicId = r.clinicId(), date = need(r.s("date"), "Date");
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject o : db.where("appReminders", o -> Store.eq(o, "reminderDate", date) && (clinicId == null || Store.eq(o, "clinicId", clinicId)))) {
                JsonObject row = o.deepCopy();
                row.add("patientData", v.patient(str(o, "patientId"), clinicId));
                row.add("physicianData", v.physician(str(o, "physicianId")));
                groups.computeIfAbsent(String.valueOf(str(o, "physicianId")), k -> new JsonArray()).add(row);
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject group = new JsonObject();
                group.add("physicianData", v.physician(g.getKey()));
                group.add("appReminders", g.getValue());
                out.add(group);
            }
            return ok(out);
        }, "appReminders/getAllByClinic");

        b.on(r -> ok(interview(db, r.in)), "infermedicaQueryDatas/query");
        b.on(r -> {
            JsonObject in = r.copy();
            JsonObject result = interview(db, in);
            result.addProperty("should_stop", true);
            if (Store.arr(in, "conditions").size() > 0) result.add("conditions", Store.arr(in, "conditions"));
            result.remove("question");
            in.add("result", result);
            db.insert("infermedicaResults", in);
            JsonObject q = db.get("queues", str(in, "queueId"));
            JsonObject a = db.get("appointments", str(in, "appointmentId") != null ? str(in, "appointmentId") : str(q, "appointmentId"));
            if (a != null) a.add("selfAssesmentData", result.deepCopy());
            return ok(null, "Screening saved");
        }, "infermedicaResults/add");
    }

    private static JsonObject patientFile(Req r) {
        JsonObject in = r.copy();
        if (str(in, "clinicId") == null && r.clinicId() != null) in.addProperty("clinicId", r.clinicId());
        need(str(in, "patientId"), "Patient");
        need(str(in, "title"), "Title");
        if (Store.obj(in, "fileTypeData") == null) throw refuse("400", "Choose a file type");
        JsonArray files = Store.arr(in, "fileUrl").size() > 0 ? Store.arr(in, "fileUrl") : Store.arr(in, "files");
        if (files.size() == 0) throw refuse("400", "Add at least one file");
        in.add("fileUrl", files);
        in.add("files", files.deepCopy());
        in.addProperty("updated", System.currentTimeMillis());
        return in;
    }

    private static JsonObject reminder(Store db, Req r) {
        JsonObject in = r.copy();
        in.remove("patientData");
        in.remove("physicianData");
        if (str(in, "clinicId") == null && r.clinicId() != null) in.addProperty("clinicId", r.clinicId());
        found(db.get("patients", need(str(in, "patientId"), "Patient")), "Patient");
        if (Store.parseDay(need(str(in, "reminderDate"), "Reminder date")) == null) throw refuse("400", "Reminder date must be dd-MM-yyyy");
        int type = Store.num(in, "reminderType", 0);
        if (type < 1 || type > 3) throw refuse("400", "Choose a reminder type");
        return in;
    }

    /** Stores the multipart upload's file part and answers with the URL it is served at. */
    private static Reply upload(StandInBackend b, Req r) {
        String type = r.contentType;
        int at = type.indexOf("boundary=");
        if (at < 0) throw refuse("400", "Expected a multipart upload");
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        String s = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : s.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("filename=")) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            String name = m.find() && !m.group(1).isEmpty() ? m.group(1) : "upload.bin";
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return ok(b.saveFile(name, content.getBytes(StandardCharsets.ISO_8859_1)), "File uploaded");
        }
        throw refuse("400", "No file in the upload");
    }

    /** One symptom-checker step: scores the seed conditions against the evidence and asks about the next unasked symptom. */
    static JsonObject interview(Store db, JsonObject in) {
        Set<String> present = new HashSet<>(), asked = new HashSet<>();
        for (JsonElement e : Store.arr(Store.obj(in, "queryRequest"), "evidence")) {
            JsonObject ev = e.getAsJsonObject();
            asked.add(str(ev, "id"));
            if ("present".equals(str(ev, "choice_id"))) present.add(str(ev, "id"));
        }
        List<JsonObject> scored = new ArrayList<>();
        for (JsonObject c : db.table("infermedicaConditions")) {
            JsonArray syms = Store.arr(c, "symptoms");
            int hit = 0, miss = 0;
            for (JsonElement s : syms) {
                if (present.contains(s.getAsString())) hit++;
                else if (asked.contains(s.getAsString())) miss++;
            }
            double p = hit == 0 ? 0 : Math.max(0, Math.min(0.99, (double) hit / syms.size() - 0.15 * miss));
            JsonObject row = c.deepCopy();
            row.addProperty("probability", Math.round(p * 100) / 100.0);
            row.addProperty("sexFilter", "both");
            if (p > 0) scored.add(row);
        }
        scored.sort((x, y) -> Double.compare(Store.dbl(y, "probability"), Store.dbl(x, "probability")));
        JsonObject next = null;
        List<JsonObject> pool = scored.isEmpty() ? db.table("infermedicaConditions") : scored;
        for (JsonObject c : pool) {
            for (JsonElement s : Store.arr(c, "symptoms")) {
                if (next == null && !asked.contains(s.getAsString())) next = db.get("infermedicaSymptoms", s.getAsString());
            }
        }
        if (next == null) {
            for (JsonObject s : db.table("infermedicaSymptoms")) if (next == null && !asked.contains(str(s, "infermedicaSymptomId"))) next = s;
        }
        double top = scored.isEmpty() ? 0 : Store.dbl(scored.get(0), "probability");
        JsonObject d = new JsonObject();
        d.add("conditions", Store.array(scored));
        d.addProperty("should_stop", next == null || (top >= 0.9 && asked.size() >= 5));
        d.addProperty("triageLevel", present.isEmpty() ? "no_risk" : top >= 0.5 ? str(scored.get(0), "triageLevel") : "self_monitoring");
        if (next != null) {
            JsonObject q = new JsonObject();
            q.addProperty("type", "single");
            q.addProperty("text", "Do you have " + str(next, "commonName").toLowerCase() + "?");
            JsonObject item = new JsonObject();
            item.addProperty("id", str(next, "infermedicaSymptomId"));
            item.addProperty("name", str(next, "commonName"));
            JsonArray choices = new JsonArray();
            for (String[] c : new String[][]{{"present", "Yes"}, {"absent", "No"}, {"unknown", "Don't know"}}) {
                JsonObject ch = new JsonObject();
                ch.addProperty("id", c[0]);
                ch.addProperty("label", c[1]);
                choices.add(ch);
            }
            item.add("choices", choices);
            JsonArray items = new JsonArray();
            items.add(item);
            q.add("items", items);
            d.add("question", q);
        }
        return d;
    }
}
