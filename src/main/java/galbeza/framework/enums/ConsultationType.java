/*
 * Consultation kinds, each pairing a display title with an integer code from 1 to 3.
 */
package galbeza.framework.enums;

public enum ConsultationType {
    CHAT("Chat", 1), AUDIO("Audio", 2), VIDEO("Video", 3);
    String title;
    Integer consultationType;

    ConsultationType(String title, Integer consultationType) {
        this.title = title;
        this.consultationType = consultationType;
    }

    public String getTitle() {
        return title;
    }

    public Integer getConsultationType() {
        return consultationType;
    }
}
