package tig.jira.extension.shared.resources.result_validation;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.atlassian.jira.bc.ServiceResult;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.WarningCollection;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Checks that ValidationErrorPrinter writes one line for each error message, then for each field
 * error, then for each warning of a ServiceResult, and returns an empty string for a null result.
 */
public class ValidationErrorPrinterTest {

	@Test
	public void printsErrorsThenFieldErrorsThenWarningsAndNothingForNull() {
		ServiceResult result = mock(ServiceResult.class);
		ErrorCollection errors = mock(ErrorCollection.class);
		WarningCollection warnings = mock(WarningCollection.class);
		when(result.getErrorCollection()).thenReturn(errors);
		when(result.getWarningCollection()).thenReturn(warnings);
		when(errors.getErrorMessages()).thenReturn(Arrays.asList("a", "b"));
		when(errors.getErrors()).thenReturn(Collections.singletonMap("summary", "required"));
		when(warnings.getWarnings()).thenReturn(Collections.singletonList("w"));

		// Every line ends with the platform line separator, so the expected text is built from
		// System.lineSeparator(). A field error prints as its name, " = " and its message.
		String n = System.lineSeparator();
		assertEquals("Error: a" + n + "Error: b" + n + "Error in field: summary = required" + n + "Warning: w" + n,
				new ValidationErrorPrinter().reportErrors(result));
		assertEquals("", new ValidationErrorPrinter().reportErrors(null));
	}
}
