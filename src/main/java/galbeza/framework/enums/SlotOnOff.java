/*
 * Slot availability states keyed by integer code. Null or an unknown code resolves to OFF, so an
 * unrecognised slot reads as switched off.
 */
package galbeza.framework.enums;

public enum SlotOnOff {
    ON("ON", 1),
    OFF("OFF", 2),
    RESERVE("RESERVE", 3);
    private String title;
    private Integer code;

    public String getTitle() {
        return title;
    }

    public Integer getCode() {
        return code;
    }

    SlotOnOff(String title, Integer code) {
        this.title = title;
        this.code = code;
    }

    public static SlotOnOff findByCode(Integer code){
        if(code!=null){
            for(SlotOnOff onOff : SlotOnOff.values()){
                if(onOff.code.equals(code))
                    return onOff;
            }
        }
        return OFF;
    }
}
