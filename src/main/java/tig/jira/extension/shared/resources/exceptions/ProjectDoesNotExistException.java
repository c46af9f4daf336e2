/*
 * Checked exception for a missing project. The two constructors word the message for a lookup
 * either by numeric ID or by project key.
 */
package tig.jira.extension.shared.resources.exceptions;

public class ProjectDoesNotExistException  extends Exception{

    public ProjectDoesNotExistException(Long value) {
        super(String.format("No project with the ID '%s' could be found.", value));
    }

    public ProjectDoesNotExistException(String value) {
        super(String.format("No project with the project key '%s' could be found.", value));
    }
}
