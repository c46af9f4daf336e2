/*
 * Active Objects implementation of the feedback repository. Each save inserts a new Feedback row
 * stamped with the current time, and the read returns every stored row.
 */
package tig.jira.extension.shared.resources.feedback.repository;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;

import tig.jira.extension.shared.resources.feedback.entity.Feedback;

@Named
public class YiraphicFeedbackActiveObjectRepository implements YiraphicFeedbackRepository {

    @ComponentImport
    private final ActiveObjects ao;

    @Inject
    public YiraphicFeedbackActiveObjectRepository(ActiveObjects ao) {
        this.ao = ao;
    }

    @Override
    public List<Feedback> getAllFeedback() {
        // A find without a query returns all rows. Arrays.asList wraps the array as a fixed-size
        // list, so callers cannot add or remove elements.
        return Arrays.asList(this.ao.find(Feedback.class));
    }

    /**
     * The column names FEEDBACK and CREATED match the entity's feedback and created accessors.
     * Renaming those accessors means changing these strings too.
     */
    @Override
    public void saveFeedback(String feedbackString) {
        // Save the given feedback.
        this.ao.create(
                Feedback.class,
                new DBParam("FEEDBACK", feedbackString),
                new DBParam("CREATED", new Date())
        );
    }
}
