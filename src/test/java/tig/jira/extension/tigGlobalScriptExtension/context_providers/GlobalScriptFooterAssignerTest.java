/*
 * Checks how GlobalScriptFooterAssigner fills cssAsHtml and javascriptAsHtml from an optional
 * Footer: non-blank code is wrapped in start and end comment markers, and blank or missing code
 * gives an empty string.
 */
package tig.jira.extension.tigGlobalScriptExtension.context_providers;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.junit.Test;

import tig.jira.extension.tigGlobalScriptExtension.entity.Footer;

public class GlobalScriptFooterAssignerTest {

    private final GlobalScriptFooterAssigner assigner = new GlobalScriptFooterAssigner();

    @Test
    public void wrapsCodeInMarkersAndEmptiesWhitespace() {
        Footer footer = mock(Footer.class);
        when(footer.getCss()).thenReturn("a{}");
        // JavaScript of only a space and a newline counts as blank, and so does an empty CSS
        // string in the second case. The CSS and JS markers differ only in their section name.
        when(footer.getJavascript()).thenReturn(" \n");
        Map<String, Object> map = assigner.assignFooter(Optional.of(footer), new HashMap<>());
        assertEquals("<!-- Global CSS & JS for Jira, CSS section -->a{}<!-- End Global CSS & JS for Jira, CSS section-->",
                map.get("cssAsHtml"));
        assertEquals("", map.get("javascriptAsHtml"));

        when(footer.getCss()).thenReturn("");
        when(footer.getJavascript()).thenReturn("x()");
        map = assigner.assignFooter(Optional.of(footer), new HashMap<>());
        assertEquals("", map.get("cssAsHtml"));
        assertEquals("<!-- Global CSS & JS for Jira, JS section -->x()<!-- End Global CSS & JS for Jira, JS section-->",
                map.get("javascriptAsHtml"));
    }

    @Test
    public void noFooterGivesBothKeysEmpty() {
        // An empty Optional still sets both keys, each to an empty string, rather than leaving
        // them out.
        Map<String, Object> map = assigner.assignFooter(Optional.empty(), new HashMap<>());
        assertEquals("", map.get("cssAsHtml"));
        assertEquals("", map.get("javascriptAsHtml"));
    }
}
