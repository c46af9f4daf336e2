/*
 * Answers admin questions about a user through the Jira permission managers. A user is a global
 * admin when they hold the system admin or the administer global permission. A user is a project
 * admin when they hold ADMINISTER_PROJECTS on a project found by key or by id. A null user, a null
 * key or id, or a project that cannot be found all give false instead of an exception.
 */
package tig.jira.extension.shared.resources.value_checkers;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class UserPermissionChecker {

	@ComponentImport
	private GlobalPermissionManager globalPermissionManager;
	@ComponentImport
	private PermissionManager permissionManager;
	@ComponentImport
	private ProjectManager projectManager;

	// @Inject notation is possible to use in AtlassianPlugins to inject Plugins / Services to the plugin
	@Inject
	public UserPermissionChecker(GlobalPermissionManager globalPermissionManager, PermissionManager permissionManager,
			ProjectManager projectManager) {
		this.globalPermissionManager = globalPermissionManager;
		this.permissionManager = permissionManager;
		this.projectManager = projectManager;
	}

	public boolean isUserAdmin(ApplicationUser user) {
		// Either global permission is enough, and the second check runs only if the system admin
		// check fails.
		return user != null && (globalPermissionManager.hasPermission(GlobalPermissionKey.SYSTEM_ADMIN, user)
				|| globalPermissionManager.hasPermission(GlobalPermissionKey.ADMINISTER, user));
	}


	public boolean isUserProjectAdmin(ApplicationUser user, String projectKey) {
		if (projectKey != null) {
			// The project is looked up only when a key is given, and a missing project ends the
			// check before any permission lookup.
			Project project = projectManager.getProjectByCurrentKey(projectKey);
			return project != null && user != null
					&& permissionManager.hasPermission(ProjectPermissions.ADMINISTER_PROJECTS, project, user);
		}
		return false;
	}

	public boolean isUserProjectAdmin(ApplicationUser user, Long projectId) {
		if (projectId != null) {
			// Same rule as the key-based overload, with the project found by its numeric id.
			Project project = projectManager.getProjectObj(projectId);
			return project != null && user != null
					&& permissionManager.hasPermission(ProjectPermissions.ADMINISTER_PROJECTS, project, user);
		}
		return false;
	}

}
