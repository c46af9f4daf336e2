/*
 * Formats a ServiceResult as plain text, one entry per line: general error messages first, then
 * field errors as "Error in field: key = value", then warnings. A null result produces an empty
 * string.
 */
package tig.jira.extension.shared.resources.result_validation;

import com.atlassian.jira.bc.ServiceResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import javax.inject.Named;

@Named
public class ValidationErrorPrinter {

	public String reportErrors(ServiceResult validationResult) {
		StringWriter buffer = new StringWriter();
		PrintWriter out = new PrintWriter(buffer);
		try {
			if (validationResult != null) {
				for (String message : validationResult.getErrorCollection().getErrorMessages()) {
					out.print("Error: ");
					out.println(message);
				}
				for (Map.Entry<String, String> entry : validationResult.getErrorCollection().getErrors().entrySet()) {
					out.print("Error in field: ");
					out.print(entry.getKey());
					out.print(" = ");
					out.println(entry.getValue());
				}
				for (String message : validationResult.getWarningCollection().getWarnings()) {
					out.print("Warning: ");
					out.println(message);
				}
			}
		} finally {
			// Closing in finally releases the writer even if reading the collections throws; the
			// StringWriter's text can still be read after the close.
			out.close();
		}
		return buffer.toString();
	}

}
