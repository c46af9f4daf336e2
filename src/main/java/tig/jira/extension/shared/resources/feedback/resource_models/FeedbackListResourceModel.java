/*
 * JAXB-annotated wrapper that serializes a collection of feedback models under a single feedback
 * element, for use as a REST response body.
 */
package tig.jira.extension.shared.resources.feedback.resource_models;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class FeedbackListResourceModel {

    @XmlElement
    private Collection<FeedbackResourceModel> feedback;

    public FeedbackListResourceModel(Collection<FeedbackResourceModel> feedback) { this.feedback = feedback; }
    /**
     * JAXB needs this no-argument constructor to instantiate the class when unmarshalling. The
     * collection stays null until it is set.
     */
    public FeedbackListResourceModel() {}

    public Collection<FeedbackResourceModel> getFeedback() {
        return feedback;
    }
    public void setFeedback(Collection<FeedbackResourceModel> feedback) {
        this.feedback = feedback;
    }
}
