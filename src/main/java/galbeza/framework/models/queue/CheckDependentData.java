/*
 * Adds one boolean, allreadyExist, to the inherited dependent fields; its value comes from the
 * response or a setter.
 */
package galbeza.framework.models.queue;

import galbeza.framework.models.patient.depepndent.DependentsData;

public class CheckDependentData extends DependentsData {

    private boolean allreadyExist;

    public boolean isAllreadyExist() {
        return allreadyExist;
    }

    public void setAllreadyExist(boolean allreadyExist) {
        this.allreadyExist = allreadyExist;
    }
}
