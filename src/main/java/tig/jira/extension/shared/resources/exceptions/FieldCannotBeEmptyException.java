/*
 * Checked exception whose message names the field that was left empty, given as the constructor
 * argument.
 */
package tig.jira.extension.shared.resources.exceptions;

public class FieldCannotBeEmptyException extends Exception {

    public FieldCannotBeEmptyException(String value) {
        super(String.format("The '%s' field cannot be empty.", value));
    }
}
