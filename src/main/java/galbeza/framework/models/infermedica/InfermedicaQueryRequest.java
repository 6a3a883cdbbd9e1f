/*
 * Query input made of an evidence list, age and sex. age is a boxed Float, so it may be null.
 */
package galbeza.framework.models.infermedica;

import java.io.Serializable;
import java.util.List;

public class InfermedicaQueryRequest implements Serializable {
    public List<InfermedicaEvidencePojo> evidence;
    public Float age;
    public String sex;
}
