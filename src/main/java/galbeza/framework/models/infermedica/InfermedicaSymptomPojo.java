/*
 * Symptom record built on BaseApiData. Each field maps to the JSON key of the same name under
 * Gson's default naming.
 */
package galbeza.framework.models.infermedica;

import java.util.List;

import galbeza.framework.models.BaseApiData;

public class InfermedicaSymptomPojo extends BaseApiData {

    public String name;
    public String commonName;
    public String sexFilter;
    public String category;
    public String imageUrl;
    public String imageSource;
    public List<InfermedicaSymptomChildPojo> children;
    public String parentId;
    public String parentRelation;
    /**
     * Primitive flag, so it reads false whenever the JSON leaves it out.
     */
    public boolean select;
    public String seriousness;


}
