/*
 * Stand-in for Jira's project manager: the projects come from stubs/projects.properties and are
 * handed out by their current key and by their id.
 */
package standin.jira;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class HostProjects implements ProjectManager {

    public static final class HostProject implements Project {
        private final String key;
        private final Long id;
        private final String name;

        HostProject(String key, String[] fields) {
            this.key = key;
            this.id = Long.valueOf(fields[0]);
            this.name = fields[1];
        }
    }

    private final Map<String, HostProject> byKey = new HashMap<>();
    private final Map<Long, HostProject> byId = new HashMap<>();

    public HostProjects() {
        Properties file = HostUsers.read("projects.properties");
        for (String key : file.stringPropertyNames()) {
            HostProject project = new HostProject(key, file.getProperty(key).split("\\s*,\\s*", 2));
            byKey.put(key, project);
            byId.put(project.id, project);
        }
    }

    @Override
    public Project getProjectByCurrentKey(String projectKey) {
        return byKey.get(projectKey);
    }

    @Override
    public Project getProjectObj(Long id) {
        return byId.get(id);
    }
}
