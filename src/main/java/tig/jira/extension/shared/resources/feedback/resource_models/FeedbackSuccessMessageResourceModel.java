/*
 * JAXB-annotated model carrying one success message string. The feedback handler returns it so a
 * successful submission serializes as an object with a successMessage field.
 */
package tig.jira.extension.shared.resources.feedback.resource_models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class FeedbackSuccessMessageResourceModel {

    @XmlElement
    private String successMessage;

    public FeedbackSuccessMessageResourceModel(String successMessage) { this.successMessage = successMessage; }
    /**
     * JAXB needs this no-argument constructor; without it the class cannot be unmarshalled.
     */
    public FeedbackSuccessMessageResourceModel() {}

    public String getSuccessMessage() {
        return successMessage;
    }
    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }
}
