// Stands in for the clinic backend's clinic, physician and lookup-list endpoints (and the translation service).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static backend.Reply.found;
import static backend.Reply.need;
import static backend.Reply.ok;
import static backend.Store.str;

final class ClinicRoutes {

    private ClinicRoutes() {
    }

    static void register(StandInBackend b) {
        Store db = b.db;
        Views v = b.views;

        b.on(r -> ok(v.list(db.table("clinics"), c -> v.clinic(str(c, "clinicId")))), "clinic/get/all");
        b.on(r -> ok(found(v.clinic(r.s("id")), "Clinic")), "clinic/get");
        b.on(r -> {
            String clinicId = need(r.s("id") != null ? r.s("id") : r.clinicId(), "Clinic");
            found(db.get("clinics", clinicId), "Clinic");
            JsonObject data = new JsonObject();
            data.addProperty("clinicId", clinicId);
            data.add("physicianList", v.list(v.physiciansOf(clinicId), v::physicianBasic));
            return ok(data);
        }, "clinic/getPhysicians");
        b.on(r -> ok(found(v.physician(r.s("id")), "Physician")), "physician/getById");
        b.on(r -> ok(db.singles.get("commonData")), "common/getPatientCommonData");
        b.on(r -> {
            JsonObject d = new JsonObject();
            d.addProperty("appId", r.s("appId"));
            d.addProperty("versionCode", r.i("versionCode", 0));
            d.addProperty("updateForceFully", false);
            d.addProperty("updateAvailable", false);
            return ok(d);
        }, "raltatroApps/checkUpgrade");

        b.on(r -> ok(Store.array(db.table("languages"))), "languages/getAll");
        b.on(r -> {
            JsonObject c = found(db.get("clinics", r.clinicId()), "Clinic");
            JsonObject msgs = Store.obj(c, "sharingMessages");
            String lang = r.s("languageCode") == null ? "en" : r.s("languageCode");
            String text = str(msgs, lang) != null ? str(msgs, lang) : str(msgs, "en");
            return ok(text, text == null ? "No message for this language" : "Success");
        }, "clinic/getSharingMessage");
        b.on(r -> {
            JsonObject m = r.copy();
            String phone = need(str(m, "phoneNumber"), "Phone number");
            String text = need(str(m, "message"), "Message");
            db.insert("clinicMessages", m);
            String cc = str(m, "countryCode");
            b.sms((cc == null ? "" : "+" + cc) + phone, "Clinic message", text, null, null);
            return ok(text, "Message sent");
        }, "clinicMessages/add");

        b.on(r -> ok(Store.array(db.where("referencePhysicians", o -> Store.eq(o, "clinicId", r.clinicId())))), "referencePhysicians/getAll");
        b.on(r -> ok(Store.array(db.where("billGeneratedByUsers", o -> Store.eq(o, "clinicId", r.clinicId())))),
                "billGeneratedByUsers/getAllByClinicId");
        b.on(r -> {
            boolean mr = r.b("isMR");
            return ok(Store.array(db.where("appointmentVisitPurposes",
                    o -> Store.eq(o, "clinicId", r.clinicId()) && Store.bool(o, "isMR") == mr)));
        }, "appointmentVisitPurposes/getAllByPatientAndClinic");
        b.on(r -> ok(Store.array(db.table("visitPurposes"))), "visitPurposes/getAll");
        b.on(r -> ok(Store.array(db.table("vaccines"))), "vaccines/getAll");
        b.on(r -> ok(Store.array(db.table("fileTypes"))), "fileTypes/getAll");
        b.on(r -> ok(Store.array(db.table("vitals"))), "vitals/getMyVitals");
        b.on(r -> ok(Store.array(db.table("infermedicaSymptoms"))), "infermedicaSymptoms/getAll");
        b.on(r -> {
            String q = need(r.s("query"), "Query").toLowerCase();
            Integer type = r.s("type") == null ? null : r.i("type", 0);
            List<JsonObject> hits = db.where("snomed", o -> String.valueOf(str(o, "name")).toLowerCase().contains(q)
                    && (type == null || Store.num(o, "fieldType", 0) == type));
            hits.sort((x, y) -> Store.num(y, "usedCount", 0) - Store.num(x, "usedCount", 0));
            return ok(Store.array(hits));
        }, "snomed/search");

        b.on(r -> {
            JsonObject t = new JsonObject();
            // The text comes back untranslated, exactly as sent in q, or empty when q is missing,
            // whereas a translation service returns the text translated into the target language.
            t.addProperty("translatedText", r.s("q") == null ? "" : r.s("q"));
            JsonArray list = new JsonArray();
            list.add(t);
            JsonObject d = new JsonObject();
            d.add("translations", list);
            return ok(d);
        }, "language/translate/v2");
    }
}
