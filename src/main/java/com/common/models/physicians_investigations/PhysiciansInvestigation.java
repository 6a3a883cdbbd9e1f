/*
 * Describes one physician investigation: its id, a parent string, the owning physician id and a
 * list of SNOMED search entries under it. It implements Serializable, so instances can pass
 * through Java serialization.
 */
package com.common.models.physicians_investigations;

import java.io.Serializable;
import java.util.List;

import galbeza.framework.models.snomed.SnomedSearchData;

/**
 * Java serialization writes childsList element by element, so each SnomedSearchData in it must
 * itself be Serializable or writing throws NotSerializableException.
 */
public class PhysiciansInvestigation implements Serializable {

    private String physiciansInvestigationId;
    private String parent;
    private String physicianId;
    /**
     * Stays null when the JSON has no such array.
     */
    private List<SnomedSearchData> childsList;

    public String getPhysiciansInvestigationId() {
        return physiciansInvestigationId;
    }

    public void setPhysiciansInvestigationId(String physiciansInvestigationId) {
        this.physiciansInvestigationId = physiciansInvestigationId;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public List<SnomedSearchData> getChildsList() {
        return childsList;
    }

    public void setChildsList(List<SnomedSearchData> childsList) {
        this.childsList = childsList;
    }
}
