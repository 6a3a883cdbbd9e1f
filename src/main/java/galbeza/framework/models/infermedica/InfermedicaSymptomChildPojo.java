/*
 * Child link of a symptom. Its private fields have no accessors, so Gson fills them by reflection.
 */
package galbeza.framework.models.infermedica;

public class InfermedicaSymptomChildPojo {
    private String parentRelation;
    private String sId;
}
