/*
 * A search result that can be shown as a chip. It carries a name, an identifier, a hierarchy
 * string and a use count, and it is Serializable.
 */
package galbeza.framework.models.snomed;

import com.plumillonforge.android.chipview.Chip;

import java.io.Serializable;

public class SnomedSearchData implements Serializable, Chip {
    private String name;
    private String snomedId;

    private String hierachy;
    private Integer usedCount;

    /**
     * A null name is replaced by an empty string and stored, so later calls and getText also see
     * the empty string.
     */
    public String getName() {
        if(name==null)
            name="";
        return name;
    }

    public String getSnomedId() {
        return snomedId;
    }

    public String getHierachy() {
        return hierachy;
    }

    public Integer getUsedCount() {
        return usedCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSnomedId(String snomedId) {
        this.snomedId = snomedId;
    }

    public void setHierachy(String hierachy) {
        this.hierachy = hierachy;
    }

    public void setUsedCount(Integer usedCount) {
        this.usedCount = usedCount;
    }

    @Override
    public String getText() {
        // Returns the raw field, so it is still null if getName has never run on a null name.
        return name;
    }
}
