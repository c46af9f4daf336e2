package tig.jira.extension.tigGlobalScriptExtension.entity;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

/**
 * The table name is fixed to "Foot", so renaming this interface does not move stored data. Script
 * and CSS columns have no length limit, while target location uses the default length.
 */
@Table("Foot")
@Preload
public interface Footer extends Entity {

    /**
     * Retrieve the javascript value
     * @return a {@code String}
     */
    @StringLength(StringLength.UNLIMITED)
    String getJavascript();

    /**
     * Set the javascript value
     *
     * @param javascript the javascript content
     */
    @StringLength(StringLength.UNLIMITED)
    void setJavascript(String javascript);

    /**
     * Retrieve the CSS value
     * @return a {@code String}.
     */
    @StringLength(StringLength.UNLIMITED)
    String getCss();

    /**
     * Set the CSS value
     *
     * @param css the CSS content
     */
    @StringLength(StringLength.UNLIMITED)
    void setCss(String css);

    /**
     * Retrieve the target location value
     * @return a{@code String}.
     */
    String getTargetLocation();

    /**
     * Set the target location value
     * @param targetLocation the target location
     */
    void setTargetLocation(String targetLocation);

}
