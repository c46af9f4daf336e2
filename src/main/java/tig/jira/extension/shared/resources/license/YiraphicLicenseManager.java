/*
 * Decides from the installed plugin license and the number of stored license records whether to
 * show a warning, block the app, or treat the license as valid. When no license is installed, all
 * three checks return false. Only evaluation licenses are affected by the stored count, which
 * grows when LicenseListener saves support entitlement numbers through saveLicense.
 */
package tig.jira.extension.shared.resources.license;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import javax.inject.Inject;
import javax.inject.Named;

import tig.jira.extension.shared.resources.license.repository.LicenseRepository;

@Named
public class YiraphicLicenseManager {

	@ComponentImport
	private final PluginLicenseManager pluginLicenseManager;
	private final LicenseRepository licenseRepository;

	// @Inject notation is possible to use in AtlassianPlugins to inject Plugins / Services to the plugin
	@Inject
	public YiraphicLicenseManager(PluginLicenseManager pluginLicenseManager, LicenseRepository licenseRepository) {
		this.pluginLicenseManager = pluginLicenseManager;
		this.licenseRepository = licenseRepository;
	}

	public boolean showLicenseWarning() {
		Option<PluginLicense> licenseOption = pluginLicenseManager.getLicense();
		return licenseOption.isDefined() && showLicenseWarning(licenseOption.get());
	}

	private boolean showLicenseWarning(PluginLicense license) {
		// The warning applies only at exactly 3 stored records: a count of 3 warns but does not
		// block.
		return license.isEvaluation() && licenseRepository.getLicenseCount() == 3;
	}

	public boolean isAppFunctionalityBlocked() {
		Option<PluginLicense> licenseOption = pluginLicenseManager.getLicense();
		return licenseOption.isDefined() && isAppFunctionalityBlocked(licenseOption.get());
	}

	private boolean isAppFunctionalityBlocked(PluginLicense license) {
		// With 4 or more stored records, an evaluation license is blocked and no longer warns, so
		// the warning and the block never apply at the same time.
		return license.isEvaluation() && licenseRepository.getLicenseCount() >= 4;
	}

	public boolean isCurrentLicenseValid() {
		Option<PluginLicense> licenseOption = pluginLicenseManager.getLicense();
		if (licenseOption.isDefined()) {
			PluginLicense license = licenseOption.get();
			// A license must be valid and not blocked by the count rule, so a valid evaluation
			// license with 4 stored records counts as not valid.
			return (license.isValid() && !isAppFunctionalityBlocked(license));
		} else {
			return false;
		}
	}

	public void saveLicense(String supportEntitlementNumber) {
		licenseRepository.saveLicense(supportEntitlementNumber);
	}

}
