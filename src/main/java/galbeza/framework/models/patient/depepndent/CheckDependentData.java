/*
 * Extends the dependent data model with a single flag, allreadyExist, carried alongside the
 * inherited dependent fields.
 */
package galbeza.framework.models.patient.depepndent;

public class CheckDependentData extends DependentsData {


    private boolean allreadyExist;

    public boolean isAllreadyExist() {
        return allreadyExist;
    }

    public void setAllreadyExist(boolean allreadyExist) {
        this.allreadyExist = allreadyExist;
    }
}
