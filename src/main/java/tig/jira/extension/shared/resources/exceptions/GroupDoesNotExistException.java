/*
 * Checked exception reporting that no group matches the given name, which is quoted in its
 * message.
 */
package tig.jira.extension.shared.resources.exceptions;

public class GroupDoesNotExistException  extends Exception {
    public GroupDoesNotExistException(String value) {
        super(String.format("No group with the name '%s' could be found.", value));
    }
}
