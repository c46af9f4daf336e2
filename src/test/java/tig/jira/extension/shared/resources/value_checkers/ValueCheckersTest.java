package tig.jira.extension.shared.resources.value_checkers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.BuildUtilsInfo;

import org.junit.Test;

/**
 * Checks JiraVersionChecker against a mocked BuildUtilsInfo, and UserPermissionChecker against
 * mocked global permission, project permission and project managers. The permission tests stub
 * only the grants meant to succeed. Any other user, key or project falls back to Mockito's default
 * of false or null.
 */
public class ValueCheckersTest {

	@Test
	public void versionCheckIgnoresTheRunningBuildNumber() {
		BuildUtilsInfo buildUtilsInfo = mock(BuildUtilsInfo.class);
		when(buildUtilsInfo.getVersion()).thenReturn("7.6.0.4512");
		JiraVersionChecker checker = new JiraVersionChecker(buildUtilsInfo);
		// The running version is 7.6.0.4512. The check is true for 7.6 and for 7.6.0 and false for
		// 8.0, so the fourth part does not count against a version naming the same release.
		assertTrue(checker.isVersionHigherThenCurrentVersion("7.6"));
		assertTrue(checker.isVersionHigherThenCurrentVersion("7.6.0"));
		assertFalse(checker.isVersionHigherThenCurrentVersion("8.0"));
	}

	private final GlobalPermissionManager globalPermissionManager = mock(GlobalPermissionManager.class);
	private final PermissionManager permissionManager = mock(PermissionManager.class);
	private final ProjectManager projectManager = mock(ProjectManager.class);
	private final UserPermissionChecker checker =
			new UserPermissionChecker(globalPermissionManager, permissionManager, projectManager);

	@Test
	public void adminThroughEitherGlobalKeyAndNeverForNull() {
		ApplicationUser systemAdmin = mock(ApplicationUser.class);
		ApplicationUser jiraAdmin = mock(ApplicationUser.class);
		// SYSTEM_ADMIN or ADMINISTER alone is enough. A user with neither grant, and a null user,
		// are not admins.
		when(globalPermissionManager.hasPermission(GlobalPermissionKey.SYSTEM_ADMIN, systemAdmin)).thenReturn(true);
		when(globalPermissionManager.hasPermission(GlobalPermissionKey.ADMINISTER, jiraAdmin)).thenReturn(true);
		assertTrue(checker.isUserAdmin(systemAdmin));
		assertTrue(checker.isUserAdmin(jiraAdmin));
		assertFalse(checker.isUserAdmin(mock(ApplicationUser.class)));
		assertFalse(checker.isUserAdmin(null));
	}

	@Test
	public void projectAdminByKeyAndById() {
		ApplicationUser user = mock(ApplicationUser.class);
		Project project = mock(Project.class);
		when(projectManager.getProjectByCurrentKey("TIG")).thenReturn(project);
		// The same project is reached by key TIG and by id 10, so both overloads end at the same
		// ADMINISTER_PROJECTS check.
		when(projectManager.getProjectObj(10L)).thenReturn(project);
		when(permissionManager.hasPermission(ProjectPermissions.ADMINISTER_PROJECTS, project, user)).thenReturn(true);

		assertTrue(checker.isUserProjectAdmin(user, "TIG"));
		assertTrue(checker.isUserProjectAdmin(user, 10L));
		// The casts choose the String or Long overload for a null argument. A null key or id, an
		// unknown project, a null user and a user without the grant all give false.
		assertFalse(checker.isUserProjectAdmin(user, (String) null));
		assertFalse(checker.isUserProjectAdmin(user, (Long) null));
		assertFalse(checker.isUserProjectAdmin(user, "NONE"));
		assertFalse(checker.isUserProjectAdmin(user, 11L));
		assertFalse(checker.isUserProjectAdmin(null, "TIG"));
		assertFalse(checker.isUserProjectAdmin(mock(ApplicationUser.class), 10L));
	}
}
