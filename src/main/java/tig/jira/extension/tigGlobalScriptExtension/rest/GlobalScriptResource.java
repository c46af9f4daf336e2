/*
 * Exposes the app's REST endpoints: saving and reading footer CSS and JavaScript, seeding sample
 * code, listing and sending feedback, toggling a user's dark mode and saving the app
 * configuration. Each handler reads the logged-in user from Jira's authentication context. The
 * admin-only calls check that user with UserPermissionChecker before calling a repository.
 * Non-admins get 401 from the footer save, sample-code and feedback-list calls but 403 from the
 * config call. Reading the customer footer, sending feedback and toggling dark mode carry no admin
 * check here.
 */
package tig.jira.extension.tigGlobalScriptExtension.rest;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import tig.jira.extension.shared.resources.feedback.YiraphicFeedbackHandler;
import tig.jira.extension.shared.resources.feedback.repository.YiraphicFeedbackRepository;
import tig.jira.extension.shared.resources.feedback.resource_models.FeedbackListResourceModel;
import tig.jira.extension.shared.resources.feedback.resource_models.FeedbackResourceModel;
import tig.jira.extension.shared.resources.value_checkers.UserPermissionChecker;
import tig.jira.extension.tigGlobalScriptExtension.entity.Footer;
import tig.jira.extension.tigGlobalScriptExtension.exceptions.NoSuchLocationException;
import tig.jira.extension.tigGlobalScriptExtension.repository.app_config.AppConfigRepository;
import tig.jira.extension.tigGlobalScriptExtension.repository.footer.FooterRepository;
import tig.jira.extension.tigGlobalScriptExtension.repository.user_preference.UserPreferenceRepository;
import tig.jira.extension.tigGlobalScriptExtension.rest.resource_models.ConfigurationResourceModel;
import tig.jira.extension.tigGlobalScriptExtension.rest.resource_models.FooterResourceModel;

@Path("/")
public class GlobalScriptResource {
    /**
     * Passed to the feedback handler with each message so the feedback is labelled with this app.
     */
    private static final String appTitle = "Global CSS & JS";
    private final AppConfigRepository appConfigRepository;
    private final FooterRepository repository;
    private final YiraphicFeedbackHandler feedbackHandler;
    private final YiraphicFeedbackRepository feedbackRepository;
    private final UserPermissionChecker userPermissionChecker;
    private final UserPreferenceRepository userPreferenceRepository;


    /**
     * Keeps the six collaborators it is given; the class creates none of them itself.
     */
    public GlobalScriptResource(AppConfigRepository appConfigRepository,
                                FooterRepository repository,
                                YiraphicFeedbackHandler feedbackHandler,
                                YiraphicFeedbackRepository feedbackRepository,
                                UserPermissionChecker userPermissionChecker,
                                UserPreferenceRepository userPreferenceRepository) {
        this.appConfigRepository = appConfigRepository;
        this.repository = repository;
        this.feedbackHandler = feedbackHandler;
        this.feedbackRepository = feedbackRepository;
        this.userPermissionChecker = userPermissionChecker;
        this.userPreferenceRepository = userPreferenceRepository;
    }

    @POST
    @Path("/footer/save/internalJira")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response saveInternalJiraFooter(final FooterResourceModel content) {
        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
        if (userPermissionChecker.isUserAdmin(user)) {
            try {
                // Only the css and javascript fields of the body are stored. A
                // NoSuchLocationException from the repository is turned into a 500 with no body.
                repository.saveInternalFooter(content.getCss(), content.getJavascript());
                return Response.ok().build();
            } catch (NoSuchLocationException e) {
                return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
            }
        } else {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        }
    }

    @POST
    @Path("/footer/save/customerPortal")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response saveCustomerPortalFooter(final FooterResourceModel content) {
        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
        if (userPermissionChecker.isUserAdmin(user)) {
            try {
                // Same flow as saveInternalJiraFooter, but it writes the customer portal row.
                repository.saveCustomerFooter(content.getCss(), content.getJavascript());
                return Response.ok().build();
            } catch (NoSuchLocationException e) {
                return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
            }
        } else {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        }
    }


    @GET
    @Path("/footer/get/customerPortal/")
    @Consumes(MediaType.APPLICATION_JSON)
    @AnonymousAllowed
    public Response getCustomerPortalFooter() {
        // The endpoint is open without login. When no customer row exists, the model is returned
        // with nothing set on it and status 200, not 404.
        FooterResourceModel footerResourceModel = new FooterResourceModel();

        Optional<Footer> footerOptional = repository.getFooterCustomerConfig();
        if (footerOptional.isPresent()) {
            Footer footer = footerOptional.get();
            footerResourceModel.setCss(footer.getCss());
            footerResourceModel.setJavascript(footer.getJavascript());
        }

        return Response.ok(footerResourceModel).build();
    }


    @POST
    @Path("/addSampleCode/")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response addSampleCode() {
        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
        if (userPermissionChecker.isUserAdmin(user)) {
            // Puts the bundled samples in front of the internal footer's content, creating the
            // footer if it is absent.
            repository.addSampleCode();
            return Response.ok().build();
        } else {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        }
    }



    @GET
    @Path("/feedback/")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getFeedback() {
        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
        if (!userPermissionChecker.isUserAdmin(user)) {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        }
        // Each stored feedback becomes a model holding its text and its creation time, rendered
        // with toString.
        List<FeedbackResourceModel> feedbackCollection = feedbackRepository.getAllFeedback().stream()
                .map(feedback -> new FeedbackResourceModel(feedback.getFeedback(),
                        feedback.getCreated().toString()))
                .collect(Collectors.toList());

        return Response.ok(new FeedbackListResourceModel(feedbackCollection)).build();
    }



    @POST
    @Path("/feedback/")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response sendFeedbackMail(final FeedbackResourceModel content) {
        String feedback = content.getFeedback();
        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();

        // The handler builds the whole response. No admin check is made here, and the user from
        // the context is passed as is.
        return feedbackHandler.sendFeedback(feedback, user, appTitle);
    }

    @POST
    @Path("/toggleDarkMode/")
    public Response toggleDarkMode() {
        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
        // Toggles the calling user's own preference by Jira user id, with no admin check.
        userPreferenceRepository.toggleDarkMode(user.getId());

        return Response.ok().build();
    }


    // config REST API
    @POST
    @Path("/config/")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response saveConfig(final ConfigurationResourceModel configurationResourceModel) {
        ApplicationUser user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();

        if (userPermissionChecker.isUserAdmin(user)) {
            // Only the dark mode functionality flag from the body is stored.
            appConfigRepository.saveAppConfig(configurationResourceModel.isDarkModeFunctionality());
            return Response.ok().build();
        } else {
            return Response.status(Response.Status.FORBIDDEN).build();
        }
    }
}
