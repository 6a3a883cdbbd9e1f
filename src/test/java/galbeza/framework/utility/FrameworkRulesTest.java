/*
 * Checks static helpers directly: RaltatroDateUtils parsing and formatting, CollectionUtils null
 * handling, joining and sorting, the request objects from BaseApiRequestGenerator, the
 * ActiveChatDuration lookup and QualificationResponse's saved copy. The request test first seeds
 * Preferences with the clinic id and user id that the generator reads.
 */
package galbeza.framework.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonParseException;

import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.enums.ActiveChatDuration;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.clinics.GetClinicPhysicianResponse;
import galbeza.framework.models.qualifications.QualificationResponse;
import galbeza.framework.models.snomed.SnomedSearchData;

/**
 * The date, collection and request-building rules the framework's screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

    @Test
    public void datesAreReformattedAndBadTextIsKept() throws Exception {
        // Read as day-month-year, 05-03-2024 is 5 March. It is written back with the full month
        // name and no space after the comma.
        assertEquals("March 05,2024", RaltatroDateUtils.convertDateFormat("05-03-2024", "dd-MM-yyyy", "MMMM dd,yyyy"));
        // Text that does not parse comes back unchanged, rather than as null or an exception.
        assertEquals("not a date", RaltatroDateUtils.convertDateFormat("not a date", "dd-MM-yyyy", "MMMM dd,yyyy"));
        assertEquals("05-03-2024", RaltatroDateUtils.formatDate(RaltatroDateUtils.parseDate("05-03-2024", "dd-MM-yyyy"), "dd-MM-yyyy"));
        // convertStringToDate gives null when the text lacks the pattern's time part, whereas
        // parseDate below throws ParseException on a mismatch.
        assertNull(RaltatroDateUtils.convertStringToDate("05-03-2024", "dd-MM-yyyy hh:mm aa"));
        try {
            RaltatroDateUtils.parseDate("2024/03/05", "dd-MM-yyyy");
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void collectionsAreNullSafeAndUsedCountsSortFirst() {
        assertFalse(CollectionUtils.isNotEmpty(null));
        assertTrue(CollectionUtils.isEmpty(new ArrayList<String>()));
        assertFalse(CollectionUtils.isMapNotEmpty(Collections.emptyMap()));
        // Empty strings and nulls are skipped, and the rest are joined with a comma and a space.
        assertEquals("9822000001, 9822000002", CollectionUtils.stringListToString(Arrays.asList("9822000001", "", null, "9822000002")));
        // A null list gives null, not an empty string.
        assertNull(CollectionUtils.stringListToString(null));

        List<SnomedSearchData> list = new ArrayList<>();
        // Counts in the order null, 3, 10. After sorting, the largest comes first and the null
        // last.
        for (Integer count : Arrays.asList(null, 3, 10)) {
            SnomedSearchData data = new SnomedSearchData();
            data.setUsedCount(count);
            list.add(data);
        }
        CollectionUtils.sortByUsedCount(list);
        assertEquals(Integer.valueOf(10), list.get(0).getUsedCount());
        assertNull(list.get(2).getUsedCount());
    }

    @Test
    public void requestsCarryMethodUrlAndParameters() {
        Preferences.initSharedPreferences(RuntimeEnvironment.getApplication(), "test");
        // The generator reads these two keys: the clinic id for request parameters and the user id
        // as the receptionist id.
        Preferences.saveData("selected_clinic_id", "c1");
        Preferences.saveData("user_id", "r1");

        HttpParamObject physicians = BaseApiRequestGenerator.getPhysicianList();
        assertEquals(HttpParamObject.GET, physicians.getMethod());
        assertEquals("https://api.clinic.example/app/clinic/getPhysicians", physicians.getUrl());
        // The stored clinic id goes out as the parameter id.
        assertEquals("c1", physicians.getParameters().get("id"));
        assertEquals(GetClinicPhysicianResponse.class, physicians.getClassType());

        AppointmentData appointment = new AppointmentData();
        appointment.setAppointmentId("ap1");
        HttpParamObject book = BaseApiRequestGenerator.bookAppointment(appointment);
        assertEquals(HttpParamObject.POST, book.getMethod());
        assertTrue(book.isJsonContentType());
        // The appointment is serialized to JSON, so its id appears under appointmentId in the
        // body.
        assertTrue(book.getJson().contains("\"appointmentId\":\"ap1\""));

        HttpParamObject delete = BaseApiRequestGenerator.deletePatientFileById("f1");
        assertEquals(HttpParamObject.DELETE, delete.getMethod());
        assertEquals("f1", delete.getParameters().get("id"));

        // loginToClinic puts clinicId and receptionistId into the URL itself, in that order, taken
        // from the stored clinic and user ids.
        assertEquals("https://api.clinic.example/app/receptionist/loginToClinic?clinicId=c1&receptionistId=r1",
                BaseApiRequestGenerator.loginToClinic().getUrl());
    }

    @Test
    public void thirtyDaysChatDurationIsThirtyDaysOfMillis() {
        // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which is above Integer.MAX_VALUE
        // (2,147,483,647), so starting from 30L keeps the product in long arithmetic.
        assertEquals(Long.valueOf(30L * 24 * 60 * 60 * 1000), ActiveChatDuration.THIRTY_DAYS.getCode());
        // findByDuration maps the same millisecond value back to the constant.
        assertEquals(ActiveChatDuration.THIRTY_DAYS, ActiveChatDuration.findByDuration(30L * 24 * 60 * 60 * 1000));
    }

    @Test
    public void aTruncatedQualificationReplyKeepsTheCachedCopy() {
        // A well-formed reply with one data entry is saved first, so there is a copy to keep.
        QualificationResponse.parseJson("{\"error\":false,\"data\":[{}]}");
        try {
            // The cut-off JSON makes parseJson throw JsonParseException.
            QualificationResponse.parseJson("{\"error\":false,\"data\":[{\"na");
            fail();
        } catch (JsonParseException expected) {
        }
        // The saved copy still holds the single entry from the first reply.
        assertEquals(1, QualificationResponse.getSavedData().getData().size());
    }
}
