/*
 * Roles for market users, each pairing an integer code with a display name. Unknown codes resolve
 * to the executive role.
 */
package galbeza.framework.enums;

public enum MarketUserRoleType {

    ADMIN(1, "Admin"),
    MANAGER(2, "Manager"),
    MR(3, "Executive");

    private int code;
    private String name;

    MarketUserRoleType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Boxes the code so the lookup below can compare it with equals against an Integer.
     */
    public Integer getIntegerCode() {
        return code;
    }

    /**
     * Null or an unknown code such as 9 returns MR instead of null.
     */
    public static MarketUserRoleType findByCode(Integer code) {
        if (code != null) {
            for (MarketUserRoleType roleType : MarketUserRoleType.values()) {
                if (roleType.getIntegerCode().equals(code))
                    return roleType;
            }
        }
        return MR;
    }

}
