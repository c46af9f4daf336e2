/*
 * Declares footer storage: reading and saving the CSS and JavaScript for the customer portal and
 * for internal Jira, and seeding the internal footer with bundled sample code.
 */
package tig.jira.extension.tigGlobalScriptExtension.repository.footer;

import java.util.Optional;

import tig.jira.extension.tigGlobalScriptExtension.entity.Footer;
import tig.jira.extension.tigGlobalScriptExtension.exceptions.NoSuchLocationException;

public interface FooterRepository {
    Optional<Footer> getFooterCustomerConfig();
    Optional<Footer> getFooterInternalConfig();
    void saveInternalFooter(String css, String javascript) throws NoSuchLocationException;
    void saveCustomerFooter(String css, String javascript) throws NoSuchLocationException;
    void addSampleCode();
}
