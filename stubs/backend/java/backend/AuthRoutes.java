// Stands in for the clinic backend's login, registration, OTP and receptionist endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Reply.found;
import static backend.Reply.need;
import static backend.Reply.ok;
import static backend.Reply.refuse;
import static backend.Store.str;

final class AuthRoutes {

    private AuthRoutes() {
    }

    static void register(StandInBackend b) {
        Store db = b.db;
        Views v = b.views;

        b.on(r -> {
            String login = need(r.s("login"), "Login id");
            JsonObject rec = byLogin(db, login);
            if (rec == null || !samePin(str(rec, "pin"), r.s("pin"))) throw refuse("403", "Invalid login id or PIN");
            if (str(rec, "token") == null) rec.addProperty("token", "tok-" + str(rec, "receptionistId"));
            if (r.s("fcmToken") != null) rec.addProperty("fcmToken", r.s("fcmToken"));
            return ok(v.receptionist(rec), "Logged in successfully");
        }, "receptionist/login");

        b.on(r -> {
            JsonObject rec = r.user != null ? r.user : db.get("receptionists", r.s("receptionistId"));
            found(rec, "Receptionist");
            String clinicId = need(r.s("clinicId"), "Clinic");
            found(db.get("clinics", clinicId), "Clinic");
            rec.addProperty("currentClinicId", clinicId);
            return ok(null, "Logged in to the clinic");
        }, "receptionist/loginToClinic");

        b.on(r -> {
            String phone = need(r.s("phoneNumber"), "Phone number");
            b.otp(phone, "0", "%s is your verification code." + (r.s("smsKey") == null ? "" : " " + r.s("smsKey")));
            return ok(null, "OTP sent to " + phone);
        }, "users/getByPhoneNumber");

        b.on(r -> {
            String phone = need(r.s("phoneNumber"), "Phone number");
            if (!b.checkOtp(phone, r.s("otp"))) throw refuse("INV_OTP", "Invalid OTP");
            JsonObject data = new JsonObject();
            JsonObject rec = db.first("receptionists", o -> Store.eq(o, "phoneNumber", phone));
            if (rec != null) data.add("receptionistData", v.receptionist(rec));
            JsonObject pat = db.first("patients", o -> Store.eq(o, "phoneNumber", phone));
            if (pat != null) data.add("patientData", v.patient(str(pat, "patientId"), null));
            JsonObject phy = db.first("physicians", o -> Store.eq(Store.obj(o, "profile"), "phoneNumber", phone));
            if (phy != null) data.add("physicianData", v.physician(str(phy, "physicianId")));
            return ok(data, "OTP verified");
        }, "sms/validateAndGetUser");

        b.on(r -> {
            JsonObject in = r.copy();
            need(str(in, "firstName"), "First name");
            String phone = need(str(in, "phoneNumber"), "Phone number");
            need(str(in, "pin"), "PIN");
            if (db.first("receptionists", o -> Store.eq(o, "phoneNumber", phone)) != null) {
                throw refuse("409", "A receptionist with this phone number is already registered");
            }
            in.remove("receptionistId");
            in.remove("token");
            in.add("clinicList", clinicRefs(Store.arr(in, "clinicList")));
            return ok(v.receptionist(db.insert("receptionists", in)), "Registered successfully");
        }, "receptionist/create");

        b.on(r -> {
            JsonObject in = r.copy();
            JsonObject rec = found(db.get("receptionists", need(str(in, "receptionistId"), "Receptionist id")), "Receptionist");
            if (str(in, "pin") == null) in.remove("pin");
            in.remove("token");
            if (in.has("clinicList")) in.add("clinicList", clinicRefs(Store.arr(in, "clinicList")));
            Store.merge(rec, in);
            return ok(v.receptionist(rec), "Profile updated");
        }, "receptionist/update");

        b.on(r -> {
            String phone = need(r.s("number"), "Number");
            JsonObject rec = found(db.first("receptionists", o -> Store.eq(o, "phoneNumber", phone)), "Receptionist");
            // The OTP login takes its session token from this reply.
            if (str(rec, "token") == null) rec.addProperty("token", "tok-" + str(rec, "receptionistId"));
            return ok(v.receptionist(rec));
        }, "receptionist/findByNumber");

        b.on(r -> {
            String phone = need(r.s("value"), "Phone number");
            String text = "2".equals(r.s("otpType"))
                    ? "%s is the PIN to confirm your visit at " + decodeAll(r.s("extraData")) + "."
                    : "%s is your one-time PIN.";
            return ok(otpData(b.otp(phone, r.s("otpType"), text)), "OTP sent");
        }, "sms/generateOtpByType", "sms/generateOtp");

        b.on(r -> {
            if (!b.checkOtp(need(r.s("value"), "Phone number"), r.s("otp"))) throw refuse("INV_OTP", "Invalid OTP");
            return ok(null, "OTP verified");
        }, "sms/validateOtp");

        b.on(r -> {
            String value = need(r.s("value"), "Phone number or e-mail");
            JsonObject rec = found(byLogin(db, value), "User");
            String pin = String.format("%04d", (int) (Math.random() * 10000));
            rec.addProperty("pin", pin);
            b.sms(str(rec, "phoneNumber"), "PIN", pin + " is your new login PIN.", null, null);
            return ok(otpData(pin), "A new PIN has been sent");
        }, "sms/setPhysicianPin");

        b.on(r -> {
            if (r.user != null) {
                r.user.remove("token");
                r.user.remove("fcmToken");
            }
            return ok(null, "Logged out");
        }, "users/logout");

        b.on(r -> {
            JsonObject rec = found(db.get("receptionists", need(r.s("userId"), "User")), "User");
            String phone = need(r.s("phoneNumber"), "New phone number");
            if (db.first("receptionists", o -> Store.eq(o, "phoneNumber", phone)) != null) throw refuse("409", "This number is already in use");
            b.otp(str(rec, "phoneNumber"), "old", "%s is the code to confirm the change of your number.");
            b.otp(phone, "new", "%s is the code to confirm your new number.");
            return ok(null, "OTPs sent to the old and the new number");
        }, "users/changePhoneNumber");

        b.on(r -> {
            JsonObject rec = found(db.get("receptionists", need(r.s("userId"), "User")), "User");
            String phone = need(r.s("phoneNumber"), "New phone number");
            if (!b.checkOtp(str(rec, "phoneNumber"), r.s("oldOtp")) || !b.checkOtp(phone, r.s("newOtp"))) {
                throw refuse("INV_OTP", "Invalid OTP");
            }
            rec.addProperty("phoneNumber", phone);
            return ok(null, "Phone number changed");
        }, "users/validateChangePhoneNumber");
    }

    private static JsonObject byLogin(Store db, String login) {
        return db.first("receptionists", o -> login.equals(str(o, "phoneNumber")) || login.equalsIgnoreCase(String.valueOf(str(o, "emailId"))));
    }

    private static boolean samePin(String stored, String sent) {
        try {
            return stored != null && sent != null && Integer.parseInt(stored.trim()) == (int) Double.parseDouble(sent.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Keeps only the ids of the sent clinics. */
    private static JsonArray clinicRefs(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject ref = new JsonObject();
            ref.addProperty("clinicId", str(e.getAsJsonObject(), "clinicId"));
            out.add(ref);
        }
        return out;
    }

    private static JsonObject otpData(String code) {
        JsonObject d = new JsonObject();
        d.addProperty("oneTimePassword", code);
        d.addProperty("debugMode", true);
        return d;
    }

    /** Decodes URL-encoding until the text no longer changes (the app may encode it twice). */
    private static String decodeAll(String s) {
        if (s == null) return "the clinic";
        String prev;
        do {
            prev = s;
            s = Req.decode(s);
        } while (!s.equals(prev));
        return s;
    }
}
