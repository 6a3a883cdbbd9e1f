/*
 * Body of a query reply: conditions, a stop flag, a triage level and the next question.
 * should_stop keeps its underscore because the field name is the JSON key.
 */
package galbeza.framework.models.infermedica;

import java.io.Serializable;
import java.util.List;

public class InfermedicaQueryData implements Serializable {
    public List<InfermedicaConditionResponse> conditions;
    public boolean should_stop;
    public String triageLevel;
    public InfermedicaQuestionPojo question;
}
