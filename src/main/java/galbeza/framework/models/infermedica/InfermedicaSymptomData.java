/*
 * Symptom as listed in responses, adding its own symptom id to the inherited fields.
 */
package galbeza.framework.models.infermedica;

public class InfermedicaSymptomData extends InfermedicaSymptomPojo {
    public String infermedicaSymptomId;

}
