/*
 * Storage contract for feedback texts: save one string, or read back every stored Feedback entity.
 */
package tig.jira.extension.shared.resources.feedback.repository;

import java.util.List;

import tig.jira.extension.shared.resources.feedback.entity.Feedback;

public interface YiraphicFeedbackRepository {

    List<Feedback> getAllFeedback();

    void saveFeedback(String feedbackString);
}
