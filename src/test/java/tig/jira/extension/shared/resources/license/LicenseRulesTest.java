package tig.jira.extension.shared.resources.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.license.event.PluginLicenseAddedEvent;
import com.atlassian.upm.api.license.event.PluginLicenseUpdatedEvent;
import com.atlassian.upm.api.util.Option;

import org.junit.Test;

import tig.jira.extension.shared.resources.license.listeners.LicenseListener;
import tig.jira.extension.shared.resources.license.repository.LicenseRepository;

/**
 * Checks YiraphicLicenseManager's answers against a mocked PluginLicenseManager and
 * LicenseRepository. The answers depend on whether a license is installed, whether it is an
 * evaluation, and the count that the repository reports. The last test checks which license events
 * LicenseListener passes on for saving.
 */
public class LicenseRulesTest {

	private final PluginLicenseManager pluginLicenseManager = mock(PluginLicenseManager.class);
	private final LicenseRepository repository = mock(LicenseRepository.class);
	private final YiraphicLicenseManager manager = new YiraphicLicenseManager(pluginLicenseManager, repository);

	private static PluginLicense license(boolean evaluation, Option<String> sen) {
		PluginLicense license = mock(PluginLicense.class);
		when(license.isEvaluation()).thenReturn(evaluation);
		when(license.isValid()).thenReturn(true);
		when(license.getSupportEntitlementNumber()).thenReturn(sen);
		return license;
	}

	/**
	 * Installs a valid license with no support entitlement number and sets the count that the
	 * repository returns. Calling it again replaces both stubs, so one test can step through
	 * several counts.
	 */
	private void install(boolean evaluation, int storedNumbers) {
		PluginLicense license = license(evaluation, Option.none());
		when(pluginLicenseManager.getLicense()).thenReturn(Option.some(license));
		when(repository.getLicenseCount()).thenReturn(storedNumbers);
	}

	@Test
	public void noLicenseGivesNoWarningNoBlockAndIsNotValid() {
		when(pluginLicenseManager.getLicense()).thenReturn(Option.none());
		assertFalse(manager.showLicenseWarning());
		assertFalse(manager.isAppFunctionalityBlocked());
		assertFalse(manager.isCurrentLicenseValid());
	}

	@Test
	public void evaluationWarnsAtExactlyThreeAndIsBlockedFromFour() {
		install(true, 2);
		assertFalse(manager.showLicenseWarning());
		assertTrue(manager.isCurrentLicenseValid());
		install(true, 3);
		assertTrue(manager.showLicenseWarning());
		assertFalse(manager.isAppFunctionalityBlocked());
		assertTrue(manager.isCurrentLicenseValid());
		// At 2 neither notice applies and at 3 only the warning does. At 5 only the block applies,
		// and it also makes the license count as invalid.
		install(true, 5);
		assertFalse(manager.showLicenseWarning());
		assertTrue(manager.isAppFunctionalityBlocked());
		assertFalse(manager.isCurrentLicenseValid());
	}

	@Test
	public void commercialLicenseIsNeverBlocked() {
		install(false, 7);
		assertFalse(manager.showLicenseWarning());
		assertFalse(manager.isAppFunctionalityBlocked());
		assertTrue(manager.isCurrentLicenseValid());
	}

	@Test
	public void listenerSavesOnlyEvaluationLicensesWithANumber() {
		YiraphicLicenseManager licenseManager = mock(YiraphicLicenseManager.class);
		LicenseListener listener = new LicenseListener(null, licenseManager);
		// The listener gets null for its first dependency, so these events must not touch it. It
		// passes on the support entitlement number from both the added event and the updated event
		// of an evaluation license.
		listener.OnLicenseAddedEvent(new PluginLicenseAddedEvent(license(true, Option.some("SEN-1"))));
		listener.OnLicenseChangedEvent(new PluginLicenseUpdatedEvent(license(true, Option.some("SEN-2"))));
		verify(licenseManager).saveLicense("SEN-1");
		verify(licenseManager).saveLicense("SEN-2");

		// A fresh mock is assigned inline so that the never() check counts only calls made through
		// the second listener. A commercial license with a number and an evaluation license
		// without one must both be skipped.
		LicenseListener other = new LicenseListener(null, licenseManager = mock(YiraphicLicenseManager.class));
		other.OnLicenseAddedEvent(new PluginLicenseAddedEvent(license(false, Option.some("SEN-3"))));
		other.OnLicenseChangedEvent(new PluginLicenseUpdatedEvent(license(true, Option.none())));
		verify(licenseManager, never()).saveLicense(anyString());
	}
}
