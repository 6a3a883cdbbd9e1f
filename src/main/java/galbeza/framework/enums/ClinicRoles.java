/*
 * Clinic roles, each pairing a label with an integer code, plus a check for whether a code carries
 * ownership.
 */
package galbeza.framework.enums;

public enum ClinicRoles {
    SELECT_ROLE("Select Your Role", 0),
    PHYSICIAN("Physician", 1),
    CLINIC_ADMIN("Clinic Owner", 2),
    PHYSICIAN_CLINIC_ADMIN("Physician And Clinic Owner", 3);

    String name;
    Integer code;

    ClinicRoles(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Only codes 2 and 3 count as owners; code 1, unknown codes and null resolve to other roles
     * and return false.
     */
    public static boolean isOwner(Integer code) {
        ClinicRoles role = findByRole(code);
        if (role != null) {
            switch (role) {
                case CLINIC_ADMIN:
                case PHYSICIAN_CLINIC_ADMIN:
                    return true;
            }
        }
        return false;
    }

    /**
     * Null or an unknown code yields the SELECT_ROLE placeholder instead of null.
     */
    public static ClinicRoles findByRole(Integer code) {
        if (code != null) {
            for (ClinicRoles role : ClinicRoles.values()) {
                if (role.getCode().equals(code))
                    return role;
            }
        }
        return SELECT_ROLE;
    }

    public String getName() {
        return name;
    }

    public Integer getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getName();
    }

}
