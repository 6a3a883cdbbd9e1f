/*
 * Gender choices, each carrying its text form.
 */
package galbeza.framework.enums;

public enum  Gender {
    MALE("Male"), FEMALE("Female"), OTHER("Other"), NOT_DEFINE("NotDefine");
    String gender;

    Gender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }
}
