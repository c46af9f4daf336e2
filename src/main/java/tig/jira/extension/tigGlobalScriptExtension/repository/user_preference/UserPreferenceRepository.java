/*
 * Declares per-user dark mode and first-time popup state, keyed by user id.
 */
package tig.jira.extension.tigGlobalScriptExtension.repository.user_preference;

public interface UserPreferenceRepository {
    boolean hasUserEnabledDarkMode(Long userId);
    void savePopupViewed(Long userId);
    boolean showFirstTimeUserPopup(Long userId);
    void toggleDarkMode(Long userId);
    void deleteUserPreference(Long userId);
}
