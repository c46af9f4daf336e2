/*
 * Active Objects entity holding one support entitlement number per row; @Preload loads its columns
 * eagerly whenever rows are fetched.
 */
package tig.jira.extension.shared.resources.license.entity;

import net.java.ao.Entity;
import net.java.ao.Preload;

@Preload
public interface License extends Entity {

	String getSupportEntitlementNumber();

	void setSupportEntitlementNumber(String SEN);

}
