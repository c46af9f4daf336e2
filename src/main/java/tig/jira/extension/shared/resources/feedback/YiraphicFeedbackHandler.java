/*
 * Handles a user's feedback submission. Non-blank text is first stored through the feedback
 * repository, then posted as a URL-encoded form to an external feedback endpoint, together with
 * the user's name, email and the plugin's support entitlement number. The result is a JAX-RS
 * Response: 400 for blank input, 500 when the HTTP post fails, and 200 with a success message
 * otherwise. A failure to store the feedback is only logged and does not stop the post.
 */
package tig.jira.extension.shared.resources.feedback;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.ws.rs.core.Response;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tig.jira.extension.shared.resources.feedback.repository.YiraphicFeedbackRepository;
import tig.jira.extension.shared.resources.feedback.resource_models.FeedbackSuccessMessageResourceModel;

@Named
public class YiraphicFeedbackHandler {

    private final static Logger log = LoggerFactory.getLogger(YiraphicFeedbackHandler.class);

    // ERRORS
    private static final String couldNotSaveFeedbackError = "Feedback could not be saved: ";
    /**
     * Log prefixes; the caught exception's text is appended directly after the colon.
     */
    private static final String couldNotSendFeedbackError = "Feedback could not be send: ";

    /**
     * Used only to read the plugin license so its support entitlement number can be sent along
     * with the feedback.
     */
    @ComponentImport
    private final PluginLicenseManager pluginLicenseManager;

    private final YiraphicFeedbackRepository feedbackRepository;


    @Inject
    public YiraphicFeedbackHandler(
            PluginLicenseManager pluginLicenseManager,
            YiraphicFeedbackRepository feedbackRepository
    ) {
        this.pluginLicenseManager = pluginLicenseManager;
        this.feedbackRepository = feedbackRepository;
    }

    /**
     * Sends feedback to the feedback system.
     * @param feedback  The feedback that should be send to the feedback system.
     * @param user The current user.
     * @param appTitle The title of the app.
     * @return Response.
     */
    public Response sendFeedback(String feedback, ApplicationUser user, String appTitle) {
        // Check if the given feedback has the right value.
        if(feedback != null && feedback.trim().length() > 0) {
            // Save the feedback in the database.
            try {
                // Storing is best effort: any exception is logged and the method goes on to send
                // the feedback, so a database failure never changes the response.
                this.feedbackRepository.saveFeedback(feedback);
            } catch (Exception e) {
                log.warn(couldNotSaveFeedbackError + e);
            }

            // Build the post.
            String subject = appTitle + " - " + user.getDisplayName();
            // The user must be non-null. The subject line above already dereferences it outside
            // any try block, so a null user throws instead of producing an error response.
            String email = user.getEmailAddress();
            String name = user.getDisplayName();
            // Three outcomes: an empty string when no plugin license is present, "unknown" when a
            // license has no support entitlement number, and otherwise the number itself.
            String license = "";

            // Get the SEN.
            Option<PluginLicense> licenseOption = this.pluginLicenseManager.getLicense();
            if(licenseOption.isDefined()) {
                Option<String> SENOption = licenseOption.get().getSupportEntitlementNumber();
                if(SENOption.isDefined()) {
                    license = SENOption.get();
                } else {
                    license = "unknown";
                }
            }

            // A fresh cookie store and client are built on every call, so no session state carries
            // over between submissions.
            CookieStore httpCookieStore = new BasicCookieStore();

            HttpClientBuilder builder = HttpClientBuilder.create().setDefaultCookieStore(httpCookieStore);

            // Try-with-resources closes the client even if the post throws. Any exception in this
            // block, such as an encoding or connection failure, becomes a 500 response.
            try (CloseableHttpClient client = builder.build()) {
                // The target URL is read from the tig.feedback.url JVM system property on each
                // call, falling back to the built-in default when the property is unset.
                HttpPost post = new HttpPost(System.getProperty("tig.feedback.url", "https://feedback.example/atlassian/feedback/create"));

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("name", name));
                params.add(new BasicNameValuePair("license", license));
                params.add(new BasicNameValuePair("email_contents", feedback));
                params.add(new BasicNameValuePair("email", email));
                params.add(new BasicNameValuePair("subject", subject));

                // UTF-8 form encoding keeps non-ASCII names and feedback text intact.
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                // Only exceptions count as failure here; the reply is closed without reading its
                // status or body.
                CloseableHttpResponse response = client.execute(post);

                response.close();
            } catch (Exception e) {
                log.warn(couldNotSendFeedbackError + e);
                return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity("Oops! It looks like you feedback could not be send. Please try again later!").build();
            }

            // Wrapping the message in a model makes it serialize as an object with a
            // successMessage field. The user's email address is appended to the message.
            return Response.ok(new FeedbackSuccessMessageResourceModel("Thanks for the feedback, we are on it! We will reply to " + email)).build();
        }

        // Null, empty or whitespace-only input reaches this point without touching the database or
        // the network. For example, "   " trims to length 0.
        return Response.status(Response.Status.BAD_REQUEST).entity("Oops! It looks like you did not enter anything in the suggestion box. Please try again!").build();
    }

}
