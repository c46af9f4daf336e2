/*
 * Active Objects entity holding one stored feedback text and its creation time. @Preload loads its
 * columns in the initial query rather than on first access.
 */
package tig.jira.extension.shared.resources.feedback.entity;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.StringLength;

@Preload
public interface Feedback extends Entity {

    Date getCreated();
    void setCreated(Date date);

    @StringLength(StringLength.UNLIMITED)
    String getFeedback();

    @StringLength(StringLength.UNLIMITED)
    void setFeedback(String feedback);
}
