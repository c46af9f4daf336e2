/*
 * Keeps one UserPreference entity per user id through Active Objects, holding that user's dark
 * mode flag. Every public method finds the row through getUserPreferenceByUserId. Whether a row
 * exists therefore also records whether the first-time popup has been seen, and deleting the row
 * brings the popup back.
 */
package tig.jira.extension.tigGlobalScriptExtension.repository.user_preference;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Optional;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.Query;

import tig.jira.extension.tigGlobalScriptExtension.entity.UserPreference;

@Named
public class UserPreferenceActiveObjectRepository implements UserPreferenceRepository {
    @ComponentImport
    private final ActiveObjects ao;


    @Inject
    public UserPreferenceActiveObjectRepository(ActiveObjects ao) {
        this.ao = ao;
    }


    @Override
    public boolean hasUserEnabledDarkMode(Long userId) {
        Optional<UserPreference> optionalUserPreference = getUserPreferenceByUserId(userId);
        // A user with no stored row counts as having dark mode off.
        return optionalUserPreference.isPresent() &&
                optionalUserPreference.get().getDarkMode();
    }

    @Override
    public void savePopupViewed(Long userId) {
        // Creates the row if needed and writes dark mode as false, also on an existing row, so
        // marking the popup as viewed turns dark mode off.
        UserPreference userPreference = getUserPreferenceByUserId(userId)
                .orElseGet(() -> ao.create(UserPreference.class));
        userPreference.setUserId(userId);
        userPreference.setDarkMode(false);
        userPreference.save();
    }

    @Override
    public boolean showFirstTimeUserPopup(Long userId) {
        // True only while the user has no row. savePopupViewed and toggleDarkMode both end that
        // state by creating one.
        return !getUserPreferenceByUserId(userId).isPresent();
    }

    @Override
    public void toggleDarkMode(Long userId) {
        Optional<UserPreference> optionalUserPreference = getUserPreferenceByUserId(userId);

        UserPreference userPreference;
        if (optionalUserPreference.isPresent()) {
            userPreference = optionalUserPreference.get();
            userPreference.setDarkMode(!userPreference.getDarkMode());
        } else {
            // A missing row already reads as off, so a new row starts with dark mode on and the
            // first toggle turns it on.
            userPreference = ao.create(UserPreference.class);
            userPreference.setUserId(userId);
            userPreference.setDarkMode(true);
        }


        userPreference.save();
    }


    /**
     * Returns the stored preferences of a specific user.
     *
     * @param userId the user identifier
     * @return the UserPreference entity, or empty if none exists
     */
    private Optional<UserPreference> getUserPreferenceByUserId(Long userId) {
        try {
            // Only the first matching entity is used. Any exception is swallowed without logging
            // and treated as no row, so callers then create a new one.
            return Stream.of(ao.find(UserPreference.class,
                                    Query.select().where("USER_ID = ?", userId))).findFirst();
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Deletes the stored preferences of a specific user.
     *
     * @param userId the user identifier
     */
    @Override
    public void deleteUserPreference(Long userId) {
        Optional<UserPreference> userPreference = getUserPreferenceByUserId(userId);
        // Only the first match is deleted, and nothing happens when there is none. Afterwards
        // showFirstTimeUserPopup returns true again.
        userPreference.ifPresent(this.ao::delete);
    }

}
