/*
 * Stores the AppConfig row through Active Objects. getAppConfig returns the first row found, or an
 * empty Optional when none exists or the query throws. saveAppConfig updates that row or creates a
 * new one, so repeated saves reuse the same record as long as the lookup succeeds.
 */
package tig.jira.extension.tigGlobalScriptExtension.repository.app_config;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Optional;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import tig.jira.extension.tigGlobalScriptExtension.entity.AppConfig;

@Named
public class AppConfigActiveObjectRepository implements AppConfigRepository {
    @ComponentImport
    private final ActiveObjects ao;

    @Inject
    public AppConfigActiveObjectRepository(final ActiveObjects ao) {
        this.ao = ao;
    }

    @Override
    public Optional<AppConfig> getAppConfig() {
        try {
            // find returns an array, and Stream.of spreads its elements, so findFirst yields the
            // first row, or empty when there are zero rows.
            return Stream.of(ao.find(AppConfig.class)).findFirst();
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    @Override
    public void saveAppConfig(boolean darkModeFunctionality) {
        AppConfig appConfig = getAppConfig().orElseGet(() -> ao.create(AppConfig.class));

        appConfig.setDarkModeFunctionality(darkModeFunctionality);

        appConfig.save();
    }
}
