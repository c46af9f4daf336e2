/*
 * Stand-in for the remote feedback service the plugin posts to: it takes the form, logs and keeps
 * each submission, and answers 200.
 */
package standin.jira;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeedbackService extends HttpServlet {

    private static final Logger log = LoggerFactory.getLogger(FeedbackService.class);
    private static final String[] FIELDS = {"name", "license", "email", "subject", "email_contents"};

    public final List<Map<String, String>> submissions = new CopyOnWriteArrayList<>();

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) {
        Map<String, String> submission = new TreeMap<>();
        for (String field : FIELDS) {
            submission.put(field, request.getParameter(field));
        }
        submissions.add(submission);
        log.info("Feedback received: {}", submission);
        response.setStatus(HttpServletResponse.SC_OK);
    }
}
