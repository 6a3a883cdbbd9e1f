/*
 * Holds the pieces of a prescription template as plain strings: a body, a style and a hidden
 * style, their web counterparts, and two web template styles for the body and for hidden data.
 * Every field is optional text and stays null when the JSON omits it.
 */
package com.common.models.prescription;

public class PrescriptionTemplateData {
    private String style;
    private String body;
    private String hiddenStyle;
    private String webStyle;
    private String webHiddenStyle;

    /**
     * These two map to the JSON keys "webTemplateBodyStyle" and "webTemplateHiddenDataStyle" by
     * field name, so their names must match the keys the JSON uses.
     */
    private String webTemplateBodyStyle;
    private String webTemplateHiddenDataStyle;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHiddenStyle() {
        return hiddenStyle;
    }

    public void setHiddenStyle(String hiddenStyle) {
        this.hiddenStyle = hiddenStyle;
    }

    public String getWebStyle() {
        return webStyle;
    }

    public void setWebStyle(String webStyle) {
        this.webStyle = webStyle;
    }

    public String getWebHiddenStyle() {
        return webHiddenStyle;
    }

    public void setWebHiddenStyle(String webHiddenStyle) {
        this.webHiddenStyle = webHiddenStyle;
    }

    public String getWebTemplateBodyStyle() {
        return webTemplateBodyStyle;
    }

    public void setWebTemplateBodyStyle(String webTemplateBodyStyle) {
        this.webTemplateBodyStyle = webTemplateBodyStyle;
    }

    public String getWebTemplateHiddenDataStyle() {
        return webTemplateHiddenDataStyle;
    }

    public void setWebTemplateHiddenDataStyle(String webTemplateHiddenDataStyle) {
        this.webTemplateHiddenDataStyle = webTemplateHiddenDataStyle;
    }
}
