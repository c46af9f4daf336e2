package tig.jira.extension.tigGlobalScriptExtension.entity;

import net.java.ao.Entity;
import net.java.ao.Preload;

/**
 * Holds a user's dark mode choice keyed by user id. The id is a Long, so an unset id reads as
 * null.
 */
@Preload
public interface UserPreference extends Entity {

    /**
     * Retrieve the user id
     * @return {@code Long} Id of the user
     */
    Long getUserId();

    /**
     * Set the user id
     * @param userId userId to set
     */
    void setUserId(Long userId);

    /**
     * Retrieve the state of the darkMode
     * @return {@code boolean} state of darkMode
     */
    boolean getDarkMode();

    /**
     * Set the state of the darkMode
     * @param darkMode darkMode to set
     */
    void setDarkMode(boolean darkMode);
}
