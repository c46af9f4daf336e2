/*
 * Storage contract for support entitlement numbers: counting stored records and saving one number.
 */
package tig.jira.extension.shared.resources.license.repository;

public interface LicenseRepository {

	int getLicenseCount();

	void saveLicense(String supportEntitlementNumber);

}
