/*
 * Translates a prescription's free-text notes on a background thread and writes the results back
 * into the same PrescriptionData object. translate fills in and starts a fresh task.
 * doInBackground sends the patient note first, then each medication frequency comment, as one
 * blocking request each to the Google Cloud Translation v2 endpoint, with English as the source.
 * Results go to the _SL setters, and a failed lookup keeps the English text. The task returns null
 * and defines no onPostExecute, so callers only see the results by reading the shared object
 * later.
 */
package galbeza.framework.services;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;

import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.asyncmanager.Service;
import galbeza.framework.asyncmanager.ServiceFactory;
import galbeza.framework.exceptionhandler.RestException;
import galbeza.framework.models.MedicineData;
import galbeza.framework.models.prescriptions.MedicineFrequency;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.models.translation.Translation;
import galbeza.framework.models.translation.TranslationData;
import galbeza.framework.models.translation.TranslationResponse;
import galbeza.framework.utility.CollectionUtils;

public class PrescriptionTranslateTask extends AsyncTask<String, Integer, String> {
    private PrescriptionData data;

    private Context context;
    private String apiKey;

    /**
     * Creates a new task on each call, because an AsyncTask instance can be executed only once.
     */
    public static void translate(Context context, PrescriptionData data, String apiKey) {
        PrescriptionTranslateTask task = new PrescriptionTranslateTask();
        task.data = data;
        task.context = context;
        task.apiKey = apiKey;
        task.execute();
    }

    @Override
    protected String doInBackground(String... strings) {
        data.setPatientNote_SL(getTranslatedData(data.getPatientNote()));
        List<MedicineData> medications = data.getMedications();
        for (MedicineData m : medications) {
            List<MedicineFrequency> frequencies = m.getFrequencies();
            for (MedicineFrequency item : frequencies) {
                item.setComments_SL(getTranslatedData(item.getComments()));
            }
        }
        return null;
    }

    /**
     * Sends one request per text and returns the first translation in the reply. The input text
     * comes back unchanged if the reply has no data, the list is empty, the first entry is null,
     * or one of the four caught exceptions is thrown.
     */
    private String getTranslatedData(String data) {
        HttpParamObject paramObject = new HttpParamObject();
        paramObject.setUrl("https://translation.googleapis.com/language/translate/v2");
        paramObject.addParameter("key", apiKey);
        paramObject.addParameter("q", data);
        paramObject.addParameter("source", "en");
        // The text parameter shadows the prescription field, so the field is reached here as
        // this.data.
        paramObject.addParameter("target", this.data.getLanguageCode());
        paramObject.setClassType(TranslationResponse.class);
        Service service = ServiceFactory.getInstance(context, 1111);
        try {
            TranslationResponse response = (TranslationResponse) service.getData(paramObject);
            TranslationData translationData = response.getData();
            if (translationData != null) {
                List<Translation> translations = translationData.getTranslations();
                if (CollectionUtils.isNotEmpty(translations)) {
                    Translation translation = translations.get(0);
                    if (translation != null) {
                        return translation.getTranslatedText();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (RestException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // fall back to the untranslated text
        return data;
    }

}
