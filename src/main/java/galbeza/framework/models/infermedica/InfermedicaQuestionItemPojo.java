/*
 * One item inside a question, with its id, name and the answer choices offered for it.
 */
package galbeza.framework.models.infermedica;

import java.io.Serializable;
import java.util.List;

public class InfermedicaQuestionItemPojo implements Serializable {
    public String id;
    public String name;
    public List<InfermedicaChoice> choices;
}
