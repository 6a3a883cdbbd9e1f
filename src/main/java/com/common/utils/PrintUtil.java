/*
 * Builds the HTML of a printed prescription by filling markers in a template string, and sends
 * bitmaps or PDF files to Android printing. replacePrescriptionData is the entry point: it escapes
 * patient and prescription text with escapeHtml, gathers clinical sections through
 * prescriptionDetail, setVitalData and templateConvertedArray, builds the medicine table through
 * getMedicineHtml and isEveningExists, and swaps each result into its marker. The HTML methods are
 * static and keep no state, while printBitmap and PrintPDF use the Context given to the
 * constructor to reach the print services.
 */
package com.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.TextUtils;

import androidx.print.PrintHelper;

import com.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import galbeza.framework.models.LanguageKeywordsResponse;
import galbeza.framework.models.MedicineData;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.prescriptions.MedicineFrequency;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.models.snomed.SnomedSearchData;
import galbeza.framework.models.ui.Vital;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.RaltatroDateUtils;

/**
 * Purpose: Print Util class for all print functions
 */

public class PrintUtil {
    private Context context;

    public PrintUtil(Context context) {
        this.context = context;
    }

    /**
     * Needs non-null prescription, patient and physician data and a non-null template. Each
     * replace swaps every copy of its marker and scans the whole string built so far, so text
     * written by an earlier step is also searched by later ones.
     */
    public static String replacePrescriptionData(PrescriptionData prescriptionData, String html, String languageCode) {
        PatientData patientData = prescriptionData.getPatientData();
        String patientName = patientData.getName();
        String age = patientData.getAge();
        String gender = patientData.getGender();
        String upId = patientData.getUpId();
        String phoneNo = patientData.getPhoneNumber();
        String patientSrNo = "";
        if (!TextUtils.isEmpty(patientData.getFileCode())) {
            patientSrNo = patientData.getFileCode();
        }
        // Gives "name(gender)<br>upid; AGE: age(phone)", with every field escaped.
        String htmlPresCont = "<p>" + escapeHtml(patientName) + "(" + escapeHtml(gender) + ")" + "<br>" + escapeHtml(upId) + "; AGE: " + escapeHtml(age) + "(" + escapeHtml(phoneNo) + ")</p>";
        // The date comes from the device clock at call time; "MMMM dd,yyyy" gives the full month
        // name, a two-digit day, a comma with no space, then the four-digit year.
        String prescriptionDate = RaltatroDateUtils.formatDate(new Date(), "MMMM dd,yyyy");
        // A null height or weight is set to "" on the passed object itself, so the caller sees the
        // change and the line below prints "Ht: cms," with no number.
        if (prescriptionData.getPatientHeight() == null) {
            prescriptionData.setPatientHeight("");
        }
        if (prescriptionData.getPatientWeight() == null) {
            prescriptionData.setPatientWeight("");
        }
        String htmlPatinetTags = "<p>Ht: " + escapeHtml(prescriptionData.getPatientHeight()) + "cms, ";
        htmlPatinetTags += "Wt: " + escapeHtml(prescriptionData.getPatientWeight()) + " kgs</p>";
        html = html.replace("*patientData*", htmlPresCont);
        String follwoupAndNotes = "";
        // These items are built whether or not their data exists; prescriptionDetail decides which
        // of them reach the output.
        String chiefcomplaints = "<li><label>Chief Complaints</label><p>" + templateConvertedArray(prescriptionData.getChiefComplaintsList()) + "<br></p></li>";
        String caseStudy = "<li><label>Notes</label><p>" + escapeHtml(prescriptionData.getCaseStudy()) + "<br></p></li>";
        html = html.replace("*prescriptionDate*", "<p class=boldFont>" + prescriptionDate + "</p>" + htmlPatinetTags);
        // setVitalData is called only for a non-null vitals list; otherwise an empty string is
        // passed in its place.
        html = html.replace("*prescriptionDetails*", prescriptionDetail(prescriptionData, chiefcomplaints, prescriptionData.getVitals() != null ? "<li><label>Vitals</label><p> " + setVitalData(prescriptionData.getVitals()) + "<br></p></li>" : "", "<li><label>Diagnosis</label><p>" + templateConvertedArray(prescriptionData.getDiagnosisList()) + "<br></p></li>", caseStudy));

        // With no physician preferences, constituent names are shown; with them,
        // isShowMedicineGeneric decides.
        boolean showGenericData = false;
        if (prescriptionData.getPhysicianData().getPreferences() != null) {
            showGenericData = prescriptionData.getPhysicianData().getPreferences().isShowMedicineGeneric();
        } else {
            showGenericData = true;
        }
        html = html.replace("*medicineData*", getMedicineHtml(prescriptionData.getMedications(), languageCode, showGenericData));

        // Investigations, patient note and follow-up are appended in that order, each only when it
        // has content; if none has, the marker becomes "".
        if (CollectionUtils.isNotEmpty(prescriptionData.getFurtherAnalysisList())) {
            String furtherAnalysis = "<li><label><br>Investigations</label><p>" + templateConvertedArray(prescriptionData.getFurtherAnalysisList()) + "<br></p></li>";
            follwoupAndNotes = follwoupAndNotes + furtherAnalysis;
        }
        if (!TextUtils.isEmpty(prescriptionData.getPatientNote())) {
            // The second-language note follows the first directly, with no separator.
            String patientNote = "<li><label>Patient Note</label><p>" + escapeHtml(prescriptionData.getPatientNote()) + escapeHtml(prescriptionData.getPatientNote_SL()) + "<br></p></li>";
            follwoupAndNotes = follwoupAndNotes + patientNote;
        }

        if (!TextUtils.isEmpty(prescriptionData.getFollowUpDate())) {
            String followUp = "<li><label>Follow Up</label><p>" + escapeHtml(prescriptionData.getFollowUpDate()) + "<br></p></li>";
            follwoupAndNotes = follwoupAndNotes + followUp;
        }

        html = html.replace("*followUpAndPatientDetail*", follwoupAndNotes);


        return html;
    }

    /**
     * String.valueOf turns any object into text, then TextUtils.htmlEncode escapes characters such
     * as <, > and & so data cannot open tags in the template.
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * A null or empty list gives "", so the marker disappears; otherwise a table with one header
     * row and one row per medicine, in list order.
     */
    private static String getMedicineHtml(List<MedicineData> medicineList, String languageCode, boolean showGeneric) {
        StringBuilder sb = new StringBuilder();

        if (CollectionUtils.isNotEmpty(medicineList)) {
            sb.append("<table class='medicineInstGrid' style='margin-top:10px; margin-bottom:10px;display: table;'>");
            sb.append("<tr class='head'>");
            sb.append("<th width='25%'>");
            sb.append("NAME OF MEDICINE");
            // Each header cell holds the English label followed directly by whatever
            // getTranslatedHeaderData returns for languageCode.
            sb.append(LanguageKeywordsResponse.getTranslatedHeaderData("NAME OF MEDICINE", languageCode));
            sb.append("</th>");
            sb.append("<th width='2%'>");
            sb.append("BREAKFAST");
            sb.append(LanguageKeywordsResponse.getTranslatedHeaderData("BREAKFAST", languageCode));
            sb.append("</th>");
            sb.append("<th width='2%'>");
            sb.append("LUNCH");
            sb.append(LanguageKeywordsResponse.getTranslatedHeaderData("LUNCH", languageCode));
            sb.append("</th>");

            // The evening column goes into the header and every row only when some medicine has an
            // evening dose, which keeps header and row cells aligned.
            boolean isEveningExist = isEveningExists(medicineList);

            if (isEveningExist) {
                sb.append("<th width='2%'>");
                sb.append("EVENING SNACK");
                sb.append(LanguageKeywordsResponse.getTranslatedHeaderData("EVENING SNACK", languageCode));
                sb.append("</th>");
            }

            sb.append("<th width='2%'>");
            sb.append("DINNER");
            sb.append(LanguageKeywordsResponse.getTranslatedHeaderData("DINNER", languageCode));
            sb.append("</th>");
            sb.append("<th>");
            sb.append("COMMENTS");
            sb.append(LanguageKeywordsResponse.getTranslatedHeaderData("COMMENTS", languageCode));
            sb.append("</th>");
            sb.append("</tr>");

            for (MedicineData data : medicineList) {
                sb.append("<tr>");
                sb.append("<td style='padding: 8px 0px;'>");
                sb.append("<p>" + escapeHtml(data.getMedicineName()) + "</p>");
                String constituentsName = data.getConstituentsString();
                if (showGeneric && !TextUtils.isEmpty(constituentsName)) {
                    sb.append("<p class='constituentsTextWrap'>" + escapeHtml(constituentsName) + "</p>");
                }
                sb.append("</td>");
                // These cells come from MedicineData as ready markup and are appended unescaped;
                // their order must match the header columns.
                sb.append(data.getMorningHtml());
                sb.append(data.getNoonHtml());
                if (isEveningExist) {
                    sb.append(data.getEveningHtml());
                }
                sb.append(data.getNightHtml());
                sb.append(data.getCommentHtml(languageCode));
                sb.append("</tr>");
            }

            sb.append("</table>");
        }
        return sb.toString();
    }

    /**
     * True when any frequency of any medicine is evening; the break leaves only the inner loop, so
     * scanning goes on without changing a true result.
     */
    private static boolean isEveningExists(List<MedicineData> medicineList) {
        boolean isEveningExist = false;
        if (CollectionUtils.isNotEmpty(medicineList)) {
            for (MedicineData data : medicineList) {
                List<MedicineFrequency> frequenciesList = data.getFrequencies();
                if (CollectionUtils.isNotEmpty(frequenciesList)) {
                    for (MedicineFrequency frequency : frequenciesList) {
                        if (frequency.isEvening()) {
                            isEveningExist = true;
                            break;
                        }
                    }
                }
            }
        }
        return isEveningExist;
    }

    /**
     * Appends each supplied section only when its source data is non-empty, in the order
     * complaints, vitals, diagnosis, notes; null prescriptionData gives "".
     */
    public static String prescriptionDetail(PrescriptionData prescriptionData, String chiefcomplaints, String vitals, String diagnosis, String caseStudy) {
        String prescriptionDetail = "";
        if (prescriptionData != null) {
            if (CollectionUtils.isNotEmpty(prescriptionData.getChiefComplaintsList())) {
                prescriptionDetail = prescriptionDetail + chiefcomplaints;
            }
            if (CollectionUtils.isNotEmpty(prescriptionData.getVitals()))
                prescriptionDetail = prescriptionDetail + vitals;
            if (CollectionUtils.isNotEmpty(prescriptionData.getDiagnosisList()))
                prescriptionDetail = prescriptionDetail + diagnosis;
            if (!TextUtils.isEmpty(prescriptionData.getCaseStudy())) {
                // Escaping leaves newlines alone, so each "\n" in the already escaped notes
                // becomes a "<br>" line break here.
                caseStudy = caseStudy.replace("\n", "<br>");
                prescriptionDetail = prescriptionDetail + caseStudy;
            }
        }
        return prescriptionDetail;
    }

    /**
     * Writes each vital flagged isShowWithVitals as "code : valueunit; ", with no space between
     * value and unit.
     */
    public static String setVitalData(List<Vital> vitalList) {
        String vitalsString = "";
        if (CollectionUtils.isNotEmpty(vitalList)) {
            boolean isBPAdded = false;
            StringBuilder stringLine = new StringBuilder();
            for (Vital vital : vitalList) {
                if (!vital.isShowWithVitals()) continue;
                if (vital.getVitalName().toLowerCase().contains("Blood Pressure".toLowerCase())) {
                    if (!isBPAdded) {
                        stringLine.append(escapeHtml(vital.getShortCode()) + " : *sys*/*dias* (mm/Hg)");
                        stringLine.append("; ");
                        isBPAdded = true;
                    }
                } else {
                    stringLine.append(escapeHtml(vital.getShortCode()) + " : " + escapeHtml(vital.getValue()) + escapeHtml(vital.getUnit()));
                    stringLine.append("; ");
                }
            }
            vitalsString = stringLine.toString();
            // This pass fills the pair by exact name. Example: systolic 120, diastolic 80 and
            // heart rate HR 72 bpm give "BP : 120/80 (mm/Hg); HR : 72bpm; ".
            for (Vital vital : vitalList) {
                if (!vital.isShowWithVitals()) continue;
                switch (vital.getVitalName()) {
                    case "Blood Pressure - Systolic":
                        vitalsString = vitalsString.replace("*sys*", escapeHtml(vital.getValue()));
                        break;
                    case "Blood Pressure - Diastolic":
                        vitalsString = vitalsString.replace("*dias*", escapeHtml(vital.getValue()));
                        break;
                }
            }
            vitalsString = vitalsString.replace("/*dias*", "");
            vitalsString = vitalsString.replace("*sys*/", "");
        }
        return vitalsString;
    }


    /**
     * A comma and an en space follow every name, including the last. For example, ["Fever",
     * "Cough"] gives "Fever,&ensp;Cough,&ensp;", and a null list gives "".
     */
    public static String templateConvertedArray(List<SnomedSearchData> list) {
        // Names are escaped; the ",&ensp;" separator is markup and goes in as it is.
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (SnomedSearchData snomedSearchData : list) {
                builder.append(escapeHtml(snomedSearchData.getName()));
                builder.append(",");
                builder.append("&ensp;");
            }
        }
        return builder.toString();
    }


    /**
     * SCALE_MODE_FIT scales the bitmap to fit the printable area while keeping its aspect ratio;
     * prescriptionId becomes the print job name.
     */
    public void printBitmap(Bitmap bitmap, String prescriptionId) {
        PrintHelper printHelper = new PrintHelper(context);
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        printHelper.printBitmap(prescriptionId, bitmap);
    }

    /**
     * Does nothing below API 19. The adapter passes the file's bytes through unchanged, so the
     * file must already be a printable document such as a PDF.
     */
    public void PrintPDF(final File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            String jobName = context.getString(R.string.app_name) + " Document";
            PrintDocumentAdapter pda = new PrintDocumentAdapter() {

                // Copies the whole file in 1024-byte chunks until read returns -1 at end of file,
                // and reports ALL_PAGES whatever range was asked for.
                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                    CancellationSignal cancellationSignal, WriteResultCallback callback) {
                    InputStream in = null;
                    OutputStream out = null;

                    try {
                        in = new FileInputStream(file);
                        out = new FileOutputStream(destination.getFileDescriptor());

                        byte[] buf = new byte[1024];
                        int bytesRead;

                        while ((bytesRead = in.read(buf)) > 0) {
                            out.write(buf, 0, bytesRead);
                        }

                        callback.onWriteFinished(new PageRange[]{
                                PageRange.ALL_PAGES
                        });

                    } catch (FileNotFoundException ee) {
                        callback.onWriteFailed(ee.getMessage());
                    } catch (Exception e) {
                        // Any failure passes the exception message to the print system so the job
                        // ends as failed.
                        callback.onWriteFailed(e.getMessage());
                    } finally {

                        // Errors while closing are ignored because the result has already been
                        // reported.
                        try {
                            in.close();
                            out.close();
                        } catch (Exception e) {
                        }


                    }

                }

                // Reports layout at once unless cancelled; no page count is set, and true marks
                // the content as changed so the framework asks for a write.
                @Override
                public void onLayout(PrintAttributes oldAttributes,
                                     PrintAttributes newAttributes,
                                     CancellationSignal cancellationSignal,
                                     LayoutResultCallback callback,
                                     Bundle metadata) {
                    if (cancellationSignal.isCanceled()) {
                        callback.onLayoutCancelled();
                    } else {
                        PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                        callback.onLayoutFinished(pdi, true);
                    }
                }
            };
            // Null attributes let the print dialog start from its defaults.
            printManager.print(jobName, pda, null);
        }
    }
}
