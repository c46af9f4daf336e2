/*
 * Carries one footer's CSS and JavaScript as JSON between the REST layer and Java code: JAXB reads
 * and writes the two fields directly, and the getters and setters serve Java callers, with an
 * unset field left as null.
 */
package tig.jira.extension.tigGlobalScriptExtension.rest.resource_models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The CSS and JavaScript of one footer, as saved and read over REST.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class FooterResourceModel {

    @XmlElement
    private String css;

    @XmlElement
    private String javascript;

    /**
     * JAXB needs this no-argument constructor to build an instance from a request body, and it
     * leaves both fields null until they are set or read in.
     */
    public FooterResourceModel() {}

    public String getCss() {
        return css;
    }
    public void setCss(String css) {
        this.css = css;
    }

    public String getJavascript() {
        return javascript;
    }
    public void setJavascript(String javascript) {
        this.javascript = javascript;
    }
}
