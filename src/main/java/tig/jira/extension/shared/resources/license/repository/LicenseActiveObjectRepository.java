/*
 * Stores support entitlement numbers as License rows through Active Objects and counts them.
 * Saving looks up an existing row for the number and updates it, or creates one when none is
 * found.
 */
package tig.jira.extension.shared.resources.license.repository;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Optional;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;

import tig.jira.extension.shared.resources.license.entity.License;

@Named
public class LicenseActiveObjectRepository implements LicenseRepository {

	@ComponentImport
	private final ActiveObjects ao;

	@Inject
	public LicenseActiveObjectRepository(ActiveObjects ao) {
		this.ao = ao;
	}

	@Override
	public int getLicenseCount() {
		// Fetches every License row and counts the array, so the whole table is loaded.
		return ao.find(License.class).length;
	}

	@Override
	public void saveLicense(String sen) {
		// If no row with this number is found, a new empty row is created, then filled and saved.
		License license = findLicenseBySEN(sen).orElseGet(() -> ao.create(License.class, new DBParam[0]));
		license.setSupportEntitlementNumber(sen);
		license.save();
	}

	private Optional<License> findLicenseBySEN(String sen) {
		try {
			// If several rows share the number, the first one returned is used.
			return Stream.of(ao.find(License.class, Query.select().where("SUPPORT_ENTITLEMENT_NUMBER = ?", sen)))
					.findFirst();
		} catch (Exception e) {
			// Any failure during the lookup is treated as not found, so saveLicense then creates a
			// new row.
			return Optional.empty();
		}
	}

}
