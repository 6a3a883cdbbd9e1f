/*
 * Message delivery states keyed by integer codes 1 to 5; the lookup returns null for null or
 * unknown codes.
 */
package galbeza.framework.enums;

public enum MessageStatus {
    SENT(1), DELIVERED(2), FAILED(3), REJECTED(4), READ(5);

    private Integer code;

    MessageStatus(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static MessageStatus findByCode(Integer code) {
        if (code != null) {
            for (MessageStatus messageStatus : MessageStatus.values()) {
                if (messageStatus.code.equals(code))
                    return messageStatus;
            }
        }
        return null;
    }
}
