package tig.jira.extension.tigGlobalScriptExtension.context_providers;

import java.util.Map;
import java.util.Optional;

import javax.inject.Named;

import tig.jira.extension.tigGlobalScriptExtension.entity.Footer;

/**
 * Shared by the customer and internal providers so both produce the same keys and the same comment
 * markers.
 */
@Named
public class GlobalScriptFooterAssigner {

    /**
     * Writes into the given map and returns that same instance. Both keys are always set, so
     * existing entries under those names are overwritten.
     */
    public Map<String,Object> assignFooter(
        Optional<Footer> footerOptional, Map<String,Object> contextMap
    ){
        // These defaults are what reach the map when no footer is present.
        String css = "";
        String javascript = "";
        // A footer is configured
        if(footerOptional.isPresent()) {
            //Get the CSS
            Footer footer = footerOptional.get();
            css = footer.getCss();
            // Get the javascript
            javascript = footer.getJavascript();
            // Set html tag to identify the code as added
            if(css.trim().length() > 0) {
                // Content that is only whitespace counts as empty and gets no markers. For
                // example, "  \n" becomes "", while "a{}" becomes the start marker, then "a{}",
                // then the end marker.
                css = "<!-- Global CSS & JS for Jira, CSS section -->"
                    + css +
                    "<!-- End Global CSS & JS for Jira, CSS section-->";
            } else {
                css = "";
            }
            // Set html tag to identify the code as added
            if(javascript.trim().length() > 0) {
                javascript = "<!-- Global CSS & JS for Jira, JS section -->"
                    + javascript +
                    "<!-- End Global CSS & JS for Jira, JS section-->";
            } else {
                javascript = "";
            }
        }
        //Add the css (empty if not added)
        contextMap.put(
                "cssAsHtml", css
        );
        //Add the javascript as html (empty string if not add)
        contextMap.put(
                "javascriptAsHtml", javascript
        );
        return contextMap;
    }

}
