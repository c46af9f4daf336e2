package tig.jira.extension.tigGlobalScriptExtension.repository.app_config;

import java.util.Optional;

import tig.jira.extension.tigGlobalScriptExtension.entity.AppConfig;

/**
 * Access to the app-wide configuration. Reads return the first stored row or an empty Optional.
 */
public interface AppConfigRepository {
    /**
     * Retrieve the stored appConfig, if any.
     *
     * @return the first appConfig, or an empty {@code Optional}
     */
    Optional<AppConfig> getAppConfig();

    /**
     * Save a appConfig with the parameters.
     *
     * @param darkModeFunctionality whether the dark mode functionality is enabled
     */
    void saveAppConfig(boolean darkModeFunctionality);
}
