/*
 * Queue states for a patient, keyed by integer code. Null or an unknown code resolves to ADDED.
 */
package galbeza.framework.enums;

public enum PatientQueueStatus {
    ADDED(1), VERITUAL_ADDED(2), CHECK_IN(3), COMPLETED(4);
    private Integer code;

    public Integer getCode() {
        return code;
    }

    PatientQueueStatus(Integer code) {
        this.code = code;
    }

    public static PatientQueueStatus findByCode(Integer code) {
        if (code != null) {
            for (PatientQueueStatus status : PatientQueueStatus.values()) {
                if (status.code.equals(code))
                    return status;
            }
        }
        return ADDED;
    }
}
