/*
 * One answer option of a question item: an id together with its label.
 */
package galbeza.framework.models.infermedica;

import java.io.Serializable;

public class InfermedicaChoice implements Serializable {
    public String id;
    public String label;
}
