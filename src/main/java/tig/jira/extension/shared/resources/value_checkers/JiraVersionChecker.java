package tig.jira.extension.shared.resources.value_checkers;

import com.atlassian.jira.util.BuildUtilsInfo;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

@Named
public class JiraVersionChecker {

	@ComponentImport
	private final BuildUtilsInfo buildUtilsInfo;

	// @Inject notation is possible to use in AtlassianPlugins to inject Plugins / Services to the plugin
	@Inject
	public JiraVersionChecker(BuildUtilsInfo buildUtilsInfo) {
		this.buildUtilsInfo = buildUtilsInfo;
	}

	/**
	 * Returns true when the given version is at most the running Jira version, ignoring the build
	 * number.
	 */
	public boolean isVersionHigherThenCurrentVersion(String version) {
		DefaultArtifactVersion givenVersion = new DefaultArtifactVersion(version);
		// keep only major.minor.incremental of the current version
		// 7.6.0.4512 => 7.6.0 (a four-part version would otherwise parse as 0.0.0)
		DefaultArtifactVersion currentVersion = new DefaultArtifactVersion(
				buildUtilsInfo.getVersion().replaceFirst("^([^.]*(\\.[^.]*){0,2})\\..*$", "$1"));
		int major = currentVersion.getMajorVersion();
		int minor = currentVersion.getMinorVersion();
		int incrementalVersion = currentVersion.getIncrementalVersion();
		currentVersion = new DefaultArtifactVersion(major + "." + minor + "." + incrementalVersion);
		// Example with current 7.6.0: "7.6" gives true, "8.0" gives false.
		return givenVersion.compareTo(currentVersion) <= 0;
	}

}
