/*
 * Stores and reads footer CSS and JavaScript as Active Objects Footer entities, one per target
 * location: the customer portal or internal Jira. Each lookup takes the first element of the
 * entity array that find returns, so extra matches are ignored, and turns any exception into an
 * empty Optional. Both save paths go through saveFooter. It reuses the row that the matching
 * getter returns, or creates one, then writes css, javascript and location and saves.
 * addSampleCode also goes through the internal getter, so it acts on the same row as
 * saveInternalFooter.
 */
package tig.jira.extension.tigGlobalScriptExtension.repository.footer;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.Query;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tig.jira.extension.tigGlobalScriptExtension.entity.Footer;
import tig.jira.extension.tigGlobalScriptExtension.exceptions.NoSuchLocationException;

@Named
public class FooterActiveObjectRepository implements FooterRepository {
    private static final Logger log = LoggerFactory.getLogger(FooterActiveObjectRepository.class);
    /**
     * These two values are written to the entity's target location and matched in the queries.
     * They are also the only strings that saveFooter's switch accepts.
     */
    private static final String LOCATION_CUSTOMER_PORTAL = "Customer";
    private static final String LOCATION_INTERNAL_JIRA = "Internal";


    @ComponentImport
    private final ActiveObjects ao;

    @Inject
    public FooterActiveObjectRepository(ActiveObjects ao) {
        this.ao = ao;
    }


    /**
     * Returns the first Footer of the whole table, whatever its location. Only
     * getFooterInternalConfig uses it, to find a row that has no location yet.
     */
    private Optional<Footer> getFooterConfig() {
        try {
            return Stream.of(ao.find(Footer.class)).findFirst();
        } catch (Exception e) {
            log.warn("Could not retrieve checklist configuration: " + e);
            return Optional.empty();
        }
    }

    @Override
    public Optional<Footer> getFooterCustomerConfig() {
        try {
            return Stream.of(ao.find(Footer.class,
                    Query.select().where("TARGET_LOCATION = ?", LOCATION_CUSTOMER_PORTAL))).findFirst();
        } catch (Exception e) {
            // A failed query is logged and reported as empty. A later saveCustomerFooter then
            // creates a new row instead of failing.
            log.warn("Could not retrieve customer footer configuration: " + e);
            return Optional.empty();
        }
    }


    @Override
    public Optional<Footer> getFooterInternalConfig() {
        try {
            Optional<Footer> footerOptional =
                    Stream.of(ao.find(Footer.class,
                            Query.select().where("TARGET_LOCATION = ?", LOCATION_INTERNAL_JIRA))).findFirst();

            if (footerOptional.isPresent()) {
                return footerOptional;
            } else {
                // No row is tagged Internal, so the code falls back to the first row of any
                // location. Only that one row is checked: if it carries another location, the
                // result is empty even when an untagged row exists elsewhere.
                footerOptional = getFooterConfig();

                if (footerOptional.isPresent()) {
                    Footer footer = footerOptional.get();

                    // An untagged row is claimed for internal Jira and saved, so the next call
                    // finds it through the Internal query. A row tagged with another location is
                    // left untouched.
                    if (footer.getTargetLocation() == null) {
                        footer.setTargetLocation(LOCATION_INTERNAL_JIRA);
                        footer.save();
                        return footerOptional;
                    }
                }
            }
            return Optional.empty();
        } catch (Exception e) {
            log.warn("Could not retrieve internal footer configuration: " + e);
            return Optional.empty();
        }
    }


    @Override
    public void saveInternalFooter(String css, String javascript) throws NoSuchLocationException {
        saveFooter(css, javascript, LOCATION_INTERNAL_JIRA);
    }


    @Override
    public void saveCustomerFooter(String css, String javascript) throws NoSuchLocationException {
        saveFooter(css, javascript, LOCATION_CUSTOMER_PORTAL);
    }

    private void saveFooter(String css, String javascript, String targetLocation) throws NoSuchLocationException {
        Optional<Footer> footerConfigOptional;

        // The two public save methods pass only the constants, so the default branch is reached
        // only if some other caller passes a different string.
        switch (targetLocation) {
            case LOCATION_CUSTOMER_PORTAL:
                footerConfigOptional = getFooterCustomerConfig();
                break;

            case LOCATION_INTERNAL_JIRA:
                footerConfigOptional = getFooterInternalConfig();
                break;

            default:
                throw new NoSuchLocationException(targetLocation);
        }

        // When the getter returns empty, including after a swallowed lookup failure, a new entity
        // is created. Setting the location below is what tags that new row so later lookups find
        // it.
        Footer config = footerConfigOptional.orElseGet(() -> ao.create(Footer.class));

        config.setCss(css);
        config.setJavascript(javascript);
        config.setTargetLocation(targetLocation);
        config.save();
    }


    @Override
    public void addSampleCode() {
        String sampleJavascript;
        // Each sample is read from the classpath and wrapped in its tag. For example, a CSS body
        // a{} becomes "<style>\na{}\n</style>". An IOException is rethrown unchecked, and nothing
        // is saved.
        try (InputStream stream = getClass().getResourceAsStream("/js/javascriptExample.js")) {
            sampleJavascript = "<script>\n" + IOUtils.toString(stream) + "\n</script>";
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        String sampleCSS;
        try (InputStream stream = getClass().getResourceAsStream("/css/cssExample.css")) {
            sampleCSS = "<style>\n" + IOUtils.toString(stream) + "\n</style>";
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        Optional<Footer> footerConfigOptional = getFooterInternalConfig();
        Footer config;

        // Existing internal content is kept after the sample, separated by a blank line. For
        // example, an existing script S gives sample + "\n\n" + S, so repeated calls stack the
        // sample again each time.
        if (footerConfigOptional.isPresent()) {
            config = footerConfigOptional.get();
            sampleJavascript += "\n\n" + config.getJavascript();
            sampleCSS += "\n\n" + config.getCss();
        } else {
            config = ao.create(Footer.class);
        }

        config.setCss(sampleCSS);
        config.setJavascript(sampleJavascript);
        // The location is set again so that a newly created entity is tagged Internal.
        config.setTargetLocation(LOCATION_INTERNAL_JIRA);
        config.save();
    }

}
