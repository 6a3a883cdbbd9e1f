// Stands in for the clinic backend's prescription, bill, follow-up, print-template and charge-rule endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Reply.found;
import static backend.Reply.need;
import static backend.Reply.ok;
import static backend.Reply.refuse;
import static backend.Store.str;

final class PrescriptionRoutes {

    private static final Comparator<JsonObject> NEWEST = (x, y) -> Long.compare(y.get("created").getAsLong(), x.get("created").getAsLong());

    private PrescriptionRoutes() {
    }

    static void register(StandInBackend b) {
        Store db = b.db;
        Views v = b.views;

        b.on(r -> ok(found(v.prescription(db.get("prescriptions", r.s("id"))), "Prescription")), "prescription/get");
        b.on(r -> ok(found(v.prescription(db.first("prescriptions", o -> Store.eq(o, "queueId", r.s("id")))), "Saved prescription")),
                "prescription/getSavedPrescription");
        b.on(r -> ok(v.prescription(save(b, r.copy())), "Bill saved"), "prescription/create");
        b.on(r -> ok(v.prescription(save(b, r.copy())), "Prescription added successfully"), "prescription/createOffline");
        b.on(r -> {
            save(b, r.copy());
            return ok(null, "Prescription saved");
        }, "prescription/genrateTextPrescription");

        b.on(r -> {
            JsonObject pr = found(db.get("prescriptions", need(r.s("prescriptionId"), "Prescription")), "Prescription");
            LocalDate d = Store.parseDay(need(r.s("followUpDate"), "Follow-up date"));
            if (d == null || d.isBefore(LocalDate.now())) throw refuse("400", "Choose a follow-up date from today on");
            pr.addProperty("followUpRequired", true);
            pr.addProperty("followUpDate", Store.day(d));
            pr.addProperty("followupStatus", 1);
            return ok(null, "Follow-up set for " + Store.day(d));
        }, "prescription/update");
        b.on(r -> {
            JsonObject pr = found(db.get("prescriptions", need(r.s("prescriptionId"), "Prescription")), "Prescription");
            pr.addProperty("followupStatus", r.i("followupStatus", 3));
            return ok(null, "Follow-up skipped");
        }, "prescription/changeFollowupStatus");
        b.on(r -> {
            String clinicId = need(r.clinicId(), "Clinic"), date = need(r.s("date"), "Date");
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject pr : db.where("prescriptions", o -> Store.eq(o, "clinicId", clinicId) && Store.eq(o, "followUpDate", date)
                    && Store.bool(o, "followUpRequired") && Store.num(o, "followupStatus", 1) != 3)) {
                groups.computeIfAbsent(str(pr, "physicianId"), k -> new JsonArray()).add(v.prescription(pr));
            }
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject group = new JsonObject();
                group.add("physicianData", v.physician(g.getKey()));
                group.addProperty("physicianId", g.getKey());
                group.add("prescriptions", g.getValue());
                group.addProperty("itemCount", g.getValue().size());
                out.add(group);
            }
            return Reply.page(out, 0, 0);
        }, "prescription/getFollowupByDate");

        b.on(r -> list(v, byDay(db, "clinicId", r.clinicId(), r.s("date")), r), "prescription/getTodaysPrescriptions", "prescription/getCompletedPrescriptions");
        b.on(r -> list(v, byDay(db, "physicianId", r.s("physicianId") != null ? r.s("physicianId") : r.s("user_id"), r.s("date")), r),
                "prescription/findByDate");
        b.on(r -> list(v, inRange(db, r), r), "prescription/getPastPrescriptionsByClinic");
        b.on(r -> {
            StringBuilder csv = new StringBuilder("Date,Prescription,Patient,Physician,Bill total\n");
            for (JsonObject pr : inRange(db, r)) {
                JsonObject pv = v.prescription(pr);
                csv.append(Store.day(created(pr))).append(',').append(str(pr, "prescriptionNo")).append(',').append(str(pv, "patientName")).append(',')
                        .append(str(Store.obj(Store.obj(pv, "physicianData"), "profile"), "fullname")).append(',')
                        .append(Store.dbl(Store.obj(pr, "billData"), "totalAmount")).append('\n');
            }
            return ok(b.saveFile("prescriptions.csv", csv.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)), "Prescriptions exported");
        }, "prescription/exportPastPrescriptions");

        b.on(r -> ok(template(db, r.s("physicianId"), r.clinicId())), "prescriptionPrintTemplates/getByClinicAndPhysician");
        b.on(r -> {
            String id = need(r.s("id"), "Bill");
            JsonObject pr = found(db.first("prescriptions", o -> Store.obj(o, "billData") != null && (Store.eq(o, "appointmentId", id)
                    || Store.eq(o, "prescriptionId", id) || Store.eq(Store.obj(o, "billData"), "prescriptionBillId", id))), "Bill");
            return ok(billHtml(db, v, pr));
        }, "prescriptionBills/getPrintHtml");
        b.on(r -> {
            JsonObject bill = r.copy();
            JsonObject patient = found(db.get("patients", need(str(bill, "patientId"), "Patient")), "Patient");
            double due = Store.dbl(bill, "remainingAmount") > 0 ? Store.dbl(bill, "remainingAmount") : Store.dbl(bill, "payableAmount");
            if (due <= 0) throw refuse("400", "Nothing is due on this bill");
            db.insert("paymentRequests", bill);
            b.sms(str(patient, "phoneNumber"), "Payment request", "Please pay Rs " + due + " for bill " + str(bill, "billNumber") + ".",
                    str(patient, "patientId"), str(bill, "appointmentId"));
            return ok(null, "Payment request sent to the patient");
        }, "prescriptionBills/requestPayment");

        b.on(r -> ok(Store.array(db.where("clinicsChargesRules", o -> Store.eq(o, "clinicId", r.clinicId())))), "clinicsChargesRules/getAllByClinic");
        b.on(r -> {
            JsonObject in = chargeRule(r);
            in.remove("clinicsChargesRuleId");
            db.insert("clinicsChargesRules", in);
            return ok(null, "Charge rule added");
        }, "clinicsChargesRules/add");
        b.on(r -> {
            found(db.update("clinicsChargesRules", chargeRule(r)), "Charge rule");
            return ok(null, "Charge rule updated");
        }, "clinicsChargesRules/update");
        b.on(r -> {
            if (!db.delete("clinicsChargesRules", r.s("id"))) throw refuse("404", "Charge rule not found");
            return ok(null, "Charge rule deleted");
        }, "clinicsChargesRules/delete");
    }

    private static JsonObject chargeRule(Req r) {
        JsonObject in = r.copy();
        in.remove("score");
        if (str(in, "clinicId") == null) in.addProperty("clinicId", need(r.clinicId(), "Clinic"));
        if (Store.obj(in, "visitPurposeData") == null) throw refuse("400", "Visit purpose is required");
        if (Store.dbl(in, "charges") < 0) throw refuse("400", "Charges cannot be negative");
        return in;
    }

    static LocalDate created(JsonObject o) {
        return Instant.ofEpochMilli(o.get("created").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static List<JsonObject> byDay(Store db, String key, String value, String date) {
        LocalDate d = Store.parseDay(date) != null ? Store.parseDay(date) : LocalDate.now();
        return db.where("prescriptions", o -> Store.eq(o, key, value) && created(o).equals(d));
    }

    private static List<JsonObject> inRange(Store db, Req r) {
        String clinicId = need(r.clinicId(), "Clinic");
        String name = r.s("patientName") == null ? null : r.s("patientName").toLowerCase();
        LocalDate from = Store.parseDay(r.s("fromDate")), to = Store.parseDay(r.s("toDate"));
        return db.where("prescriptions", o -> {
            LocalDate d = created(o);
            JsonObject p = db.get("patients", str(o, "patientId"));
            return Store.eq(o, "clinicId", clinicId) && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))
                    && (name == null || String.valueOf(str(p, "name")).toLowerCase().contains(name));
        });
    }

    private static Reply list(Views v, List<JsonObject> rows, Req r) {
        return Reply.page(Store.sorted(rows, NEWEST).stream().map(v::prescription).toList(), r.offset(), r.limit());
    }

    /** The prescription record of a completed visit, made (empty) when the physician has not written one. */
    static JsonObject forVisit(Store db, JsonObject q) {
        JsonObject pr = db.first("prescriptions", o -> Store.eq(o, "queueId", str(q, "queueId")));
        if (pr != null) return pr;
        pr = new JsonObject();
        for (String k : new String[]{"queueId", "appointmentId", "patientId", "physicianId", "clinicId", "fileCode"}) pr.addProperty(k, str(q, k));
        pr.addProperty("prescriptionNo", "PN-" + db.next());
        pr.addProperty("billGenerated", false);
        pr.addProperty("followUpRequired", false);
        for (String k : new String[]{"chiefComplaintsList", "diagnosisList", "systemReviewsList", "furtherAnalysisList", "vitals", "medications"}) {
            pr.add(k, new JsonArray());
        }
        return db.insert("prescriptions", pr);
    }

    /** Upserts a prescription from the app's body; a bill in it gets its ids and marks prescription and appointment billed. */
    private static JsonObject save(StandInBackend b, JsonObject in) {
        Store db = b.db;
        for (String k : new String[]{"patientData", "physicianData", "clinicData", "patientName", "prescriptions", "itemCount"}) in.remove(k);
        JsonObject pr = db.get("prescriptions", str(in, "prescriptionId"));
        if (pr == null) {
            need(str(in, "patientId"), "Patient");
            need(str(in, "physicianId"), "Physician");
            in.remove("prescriptionId");
            if (str(in, "prescriptionNo") == null) in.addProperty("prescriptionNo", "PN-" + db.next());
            pr = db.insert("prescriptions", in);
        } else {
            Store.merge(pr, in);
        }
        JsonObject bill = Store.obj(pr, "billData");
        if (bill != null) {
            if (Store.arr(bill, "amountData").size() == 0) throw refuse("400", "Add at least one bill item");
            if (str(bill, "prescriptionBillId") == null) bill.addProperty("prescriptionBillId", "prescriptionBill-" + db.next());
            if (str(bill, "billNumber") == null) bill.addProperty("billNumber", "B-" + db.next());
            bill.addProperty("prescriptionNumber", str(pr, "prescriptionNo"));
            pr.addProperty("billGenerated", true);
            JsonObject a = db.get("appointments", str(pr, "appointmentId"));
            if (a != null) a.addProperty("billGenerated", true);
            String by = str(bill, "generatedBy"), clinicId = str(pr, "clinicId");
            if (by != null && db.first("billGeneratedByUsers", o -> Store.eq(o, "clinicId", clinicId) && by.equalsIgnoreCase(str(o, "userName"))) == null) {
                JsonObject u = new JsonObject();
                u.addProperty("clinicId", clinicId);
                u.addProperty("userName", by);
                db.insert("billGeneratedByUsers", u);
            }
        }
        return pr;
    }

    /** The template of the physician at the clinic, else the default one (no physician, no clinic). */
    private static JsonObject template(Store db, String physicianId, String clinicId) {
        JsonObject t = db.first("printTemplates", o -> Store.eq(o, "physicianId", physicianId) && Store.eq(o, "clinicId", clinicId));
        if (t == null) t = db.first("printTemplates", o -> str(o, "physicianId") == null);
        return t;
    }

    private static JsonObject billHtml(Store db, Views v, JsonObject pr) {
        JsonObject bill = Store.obj(pr, "billData"), pv = v.prescription(pr);
        JsonObject clinic = Store.obj(pv, "clinicData");
        StringBuilder h = new StringBuilder("<body><h3>").append(str(clinic, "name")).append("</h3><p>").append(str(clinic, "fullAddress"))
                .append("</p><p>Bill ").append(str(bill, "billNumber")).append(" &middot; ").append(str(bill, "billDate"))
                .append("</p><p>Patient: ").append(str(pv, "patientName")).append("</p><table><tr><th>Item</th><th>Amount</th></tr>");
        for (JsonElement e : Store.arr(bill, "amountData")) {
            JsonObject line = e.getAsJsonObject();
            h.append("<tr><td>").append(str(line, "description")).append("</td><td>").append(Store.dbl(line, "amount")).append("</td></tr>");
        }
        h.append("</table><p>Discount: ").append(Store.dbl(bill, "discount")).append("</p><p>Total: ").append(Store.dbl(bill, "totalAmount"))
                .append("</p><p>Paid: ").append(Store.dbl(bill, "paidAmount")).append("</p><p>Due: ").append(Store.dbl(bill, "remainingAmount"))
                .append("</p></body>");
        JsonObject d = new JsonObject();
        d.addProperty("style", str(template(db, str(pr, "physicianId"), str(pr, "clinicId")), "style"));
        d.addProperty("body", h.toString());
        return d;
    }
}
