/*
 * Extra condition details. There are no accessors, so Gson fills the private fields by reflection.
 */
package galbeza.framework.models.infermedica;

import java.io.Serializable;

public class InfermedicaExtraPojo implements Serializable {
    private String icd10_code;
    private String hint;
}
