package com.common.enums;

/**
 * Case spinner of a consultation rule: position 0 is the placeholder, 1 a new case, 2 a follow-up.
 */
public enum CaseType {
    SELECT_CASE("Select Case"), NEW("New"), FOLLOW_UP("Follow up");

    private String name;

    CaseType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
