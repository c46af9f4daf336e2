package tig.jira.extension.shared.resources.feedback.resource_models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One feedback entry: the text and when it was created. The empty constructor lets JAXB build an
 * instance from a request body.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class FeedbackResourceModel {

    @XmlElement
    private String feedback;

    @XmlElement
    private String created;

    public FeedbackResourceModel(String feedback, String created) {
        this.feedback = feedback;
        this.created = created;
    }
    public FeedbackResourceModel() {}

    public String getFeedback() {
        return feedback;
    }
}
