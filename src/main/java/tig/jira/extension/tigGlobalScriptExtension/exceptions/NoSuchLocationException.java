/*
 * A checked exception whose message wraps the given text as Could not find location '<text>'.
 */
package tig.jira.extension.tigGlobalScriptExtension.exceptions;

public class NoSuchLocationException extends Exception {
    public NoSuchLocationException(String reason) {
        super(String.format("Could not find location '%s'.", reason));
    }
}
