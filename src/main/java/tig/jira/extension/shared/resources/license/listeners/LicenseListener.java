/*
 * Records the support entitlement numbers of evaluation licenses when the plugin license is added
 * or updated. Spring calls afterPropertiesSet, which registers this bean with the license event
 * registry; without that step no events reach the handlers. destroy unregisters it so that a
 * removed bean gets no further events. Both event handlers send the event's license to one private
 * method, which passes the number to YiraphicLicenseManager and from there to the repository,
 * where the stored count decides warnings and blocking.
 */
package tig.jira.extension.shared.resources.license.listeners;

import com.atlassian.event.api.EventListener;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseEventRegistry;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.license.event.PluginLicenseAddedEvent;
import com.atlassian.upm.api.license.event.PluginLicenseUpdatedEvent;
import com.atlassian.upm.api.util.Option;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

import tig.jira.extension.shared.resources.license.YiraphicLicenseManager;

@Component
public class LicenseListener implements InitializingBean, DisposableBean {

	private static final Logger log = LoggerFactory.getLogger(LicenseListener.class);

	@ComponentImport
	private final PluginLicenseEventRegistry eventPublisher;
	private final YiraphicLicenseManager licenseManager;

	@Inject
	public LicenseListener(PluginLicenseEventRegistry eventPublisher,
			YiraphicLicenseManager licenseManager) {
		this.eventPublisher = eventPublisher;
		this.licenseManager = licenseManager;
	}

	@Override
	public void afterPropertiesSet() {
		// register the listener so it can be notified of events
		eventPublisher.register(this);
		log.info("Registered Listener Yiraphic LicenseListener! v2 -------");
	}

	@Override
	public void destroy() {
		eventPublisher.unregister(this);
		log.info("Destroyed Listener Yiraphic LicenseListener! v2 --------");
	}

	// make sure that you still use the @EventListener annotation so that your listeners get properly discovered
	@EventListener
	public void OnLicenseAddedEvent(PluginLicenseAddedEvent licenseEvent) {
		// Added and updated events are handled the same way.
		OnLicenseEvent(licenseEvent.getLicense());
	}

	@EventListener
	public void OnLicenseChangedEvent(PluginLicenseUpdatedEvent licenseEvent) {
		OnLicenseEvent(licenseEvent.getLicense());
	}

	/**
	 * Licenses that are not evaluation licenses, or that have no support entitlement number, are
	 * ignored. A number that was seen before updates its existing row, so the stored count rises
	 * only with distinct numbers.
	 */
	private void OnLicenseEvent(PluginLicense license) {
		if (license.isEvaluation()) {
			Option<String> optionSEN = license.getSupportEntitlementNumber();
			if (optionSEN.isDefined()) {
				String sen = optionSEN.get();
				licenseManager.saveLicense(sen);
			}
		}
	}

}
