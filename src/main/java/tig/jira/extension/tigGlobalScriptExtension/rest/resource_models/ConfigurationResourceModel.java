package tig.jira.extension.tigGlobalScriptExtension.rest.resource_models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The app configuration: whether the dark mode functionality is switched on for the whole app.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigurationResourceModel {

    @XmlElement
    private boolean darkModeFunctionality;

    public ConfigurationResourceModel() {}

    public boolean isDarkModeFunctionality() {
        return darkModeFunctionality;
    }
}
