/*
 * A question: its type and text, the items it asks about, and any answers given as evidence
 * entries.
 */
package galbeza.framework.models.infermedica;

import java.io.Serializable;
import java.util.List;

public class InfermedicaQuestionPojo implements Serializable {
    public String type;
    public String text;
    public List<InfermedicaQuestionItemPojo> items;
    public List<InfermedicaEvidencePojo> answers;
}
