/*
 * Builds the template context for a dark mode web fragment. For a logged-in user it records under
 * "darkMode" whether that user's stored preference turns dark mode on. When the preference is on,
 * it also supplies a fixed stylesheet, already wrapped in a style element, under
 * "darkmodeCSSasHTML". The request's context path goes under "contextPath" whether or not a user
 * is logged in. The choice here is per user, unlike DarkModeCondition, which reads only the global
 * configuration flag.
 */
package tig.jira.extension.tigGlobalScriptExtension.context_providers;

import com.atlassian.jira.plugin.webfragment.contextproviders.AbstractJiraContextProvider;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;

import java.util.HashMap;
import java.util.Map;

import tig.jira.extension.tigGlobalScriptExtension.repository.user_preference.UserPreferenceRepository;

public class DarkModeContextProvider extends AbstractJiraContextProvider {

    /**
     * Source of the per-user dark mode preference, looked up by the user's id on each call.
     */
    private final UserPreferenceRepository userPreferenceRepository;

    /**
     * The repository arrives through the constructor and is the only field; each request gets its
     * own newly built map, so no request state is kept on the instance.
     */
    public DarkModeContextProvider(
        UserPreferenceRepository userPreferenceRepository
    ) {
        this.userPreferenceRepository = userPreferenceRepository;
    }

    /**
     * Returns a raw Map because the overridden signature does; the entries are String keys, and
     * the map is created fresh on each call, so changes made to it by a caller do not reach later
     * requests.
     */
    @Override
    public Map getContextMap(
        ApplicationUser user,
        JiraHelper jiraHelper
    ) {
        Map<String, Object> contextMap = new HashMap<>();
        // Anonymous requests have a null user and therefore no id to look up, so both dark mode
        // keys are left out entirely rather than set to false, and a template sees them as absent.
        if (user != null) {
            // The preference result is stored for every logged-in user, whether dark mode is on or
            // off, so a template can branch on "darkMode" directly.
            contextMap.put(
                "darkMode", this.userPreferenceRepository.hasUserEnabledDarkMode(user.getId())
            );
            // The stylesheet is attached only when the preference lookup reports dark mode as
            // enabled; for a logged-in user with it off, the map holds just "darkMode" and
            // "contextPath".
            if(this.userPreferenceRepository.hasUserEnabledDarkMode(user.getId())) {
                // The stylesheet is one literal string that includes its own style tags, so it is
                // inserted as markup rather than linked. It first defines three custom properties,
                // then forces dark backgrounds onto many page, board, dialog and form selectors
                // with !important. It lowers opacity and adds grayscale on images and
                // illustrations, inverts and hue-rotates iframes, and darkens hover rows and the
                // dialog blanket. The two most used backgrounds come from the custom properties at
                // the start, so editing those changes every rule that references them, while other
                // colours are written inline.
                String css = "<style>:root{--yiraphic-default-area-color:#212020;--yiraphic-default-nav-color:#252526;--color-black:#000}#color---container---select2--jd>.value-header>*,header#header .aui-header a:hover,yiraphic-sprint-backlog-0{background-color:var(--yiraphic-default-nav-color)!important}#dashboard-content>.aui-page-header,#dashboard>#dashboard-content,#developer-tools-container a.active,#gh:not(.ghx-sticky-sprint-headers-disabled) .ghx-backlog-container .ghx-backlog-header,#ghx-backlog,#ghx-backlog .ghx-parent-group .ghx-subtask-group,#ghx-column-header-group,#ghx-notify,#ghx-pool,#ictime_issue_actions_container .issue-data-block .action-body table tr,#issuetable>thead .active,#parent---dropdown---darkmode--jd.ui-open-jira,#request-types-table .request-type-icon:hover .aui-restfultable-hovercell,#yiraphic---aui---color--jd>.value-header>*,.atlassian-autocomplete .suggestions .active,.aui-badge,.aui-dd-parent .aui-dropdown,.aui-dd-parent .aui-shadow-parent,.aui-dialog2-content,.aui-dialog2.aui-layer[aria-hidden=false] .aui-dialog2-content,.aui-dropdown,.aui-list a.active,.aui-lozenge-current.aui-lozenge-subtle,.aui-page-header,.aui-select2-container.select2-container-multi .select2-choices,.aui-sidebar .aui-sidebar-wrapper,.aui-ss.aui-ss-select:hover .aui-ss-field:not(.active):not([disabled]),.aui-ss.aui-ss-select>.aui-ss-field:not(.active),.color---sprint--select2--jd>.value-header>*,.dropdown--sprint--yiraphic---jd.ui-open-jira,.editable-field:hover,.gadget .dashboard-item-content,.ghx-backlog-container,.ghx-backlog-container.ghx-sprint-active.js-sprint-container.ghx-open.ui-droppable,.ghx-detail-contents,.ghx-detail-contents .ghx-detail-view-blanket,.ghx-issue.ghx-selected .ghx-end,.ghx-marker,.issue-body-content .module>.mod-header>*,.issue-data-block,.issue-data-block.collapsed,.issue-header .issue-header-content>.command-bar,.issue-table>thead .active,.issue-view>.issue-container .issue-header,.multi--parent--issue--jd.ui-open-jira,.navigator-body,.navigator-container,.no-results,.o-checklist,.or-seperator>span,.page-navigator,.page-type-split .navigator-group,.pagination.aui-item strong,.parent--yiraphic---backlog--jd>.value-header>*,.saved-search-selector,.sd-queues .sd-queue-edit-form,.simple-issue-list .inline-issue-create-container,.sla-tag.sla-tag-breached,.sla-tag.sla-tag-urgent,.split-view .list-results-panel .count-pagination,.sprint---color--action--jd.ui-open-jira,.sprint-health-dashboard-item,.tabwrap>.tabs.horizontal>li,.two-d-container table.aui tbody .totals,.upm-plugin-list,.workflow-designer .container>.properties-panel,.workflow-designer .container>.properties-panel .mod-header>h4,aui-badge,aui-inline-dialog div.aui-inline-dialog-contents,aui-inline-dialog#add-organizations-dialog,aui-inline-dialog#add-organizations-dialog div,aui-inline-dialog#invite-customers-dialog,aui-inline-dialog#invite-customers-dialog div,aui-inline-dialog#sd-queue-help-bubble,aui-inline-dialog#sd-queue-help-bubble div,aui-inline-dialog[id*=sidebar-submenu].aui-layer.aui-sidebar-submenu-dialog,aui-inline-dialog[id*=sidebar-submenu].aui-layer.aui-sidebar-submenu-dialog .aui-inline-dialog-contents,body,body .ghx-detail-section .ghx-header h3,body>:not([class*=colorpicker])>*>:not(:empty):not([class*=aui-spinner]):not([class^=aui-dialog2]):not(h2):not(strong):not([class^=jira-issue-status-tooltip-desc]):not([class^=jira-issue-status-tooltip-title]):not([class^=scrubber-dialog-]):not(.jira-dialog-title-main):not(.jira-help-tip),body[data-aui-version^=\"5\"] .aui-nav-vertical>li>a:focus,body[data-aui-version^=\"5\"] .aui-navgroup-horizontal .aui-nav>li a:focus,body[data-aui-version^=\"5\"] .aui-navgroup-vertical .aui-nav>li>a:focus,body[data-aui-version^=\"5\"] .aui-tabs>.tabs-menu .menu-item a,body[data-aui-version^=\"5\"] .aui-tabs>.tabs-menu .menu-item a:active,body[data-aui-version^=\"5\"] .aui-tabs>.tabs-menu .menu-item a:focus,body[data-aui-version^=\"5\"] .aui-tabs>.tabs-menu .menu-item a:hover,body[data-aui-version^=\"5\"] .aui-tabs>.tabs-menu .menu-item a:link,body[data-aui-version^=\"5\"] .aui-tabs>.tabs-menu .menu-item a:visited,body[data-aui-version^=\"5\"] form.aui .button:focus,body[data-aui-version^=\"5\"] form.aui .button:hover,body[data-aui-version^=\"6\"] .aui-nav-vertical>li>a:focus,body[data-aui-version^=\"6\"] .aui-navgroup-horizontal .aui-nav>li a:focus,body[data-aui-version^=\"6\"] .aui-navgroup-vertical .aui-nav>li>a:focus,body[data-aui-version^=\"6\"] .aui-tabs>.tabs-menu .menu-item a,body[data-aui-version^=\"6\"] .aui-tabs>.tabs-menu .menu-item a:active,body[data-aui-version^=\"6\"] .aui-tabs>.tabs-menu .menu-item a:focus,body[data-aui-version^=\"6\"] .aui-tabs>.tabs-menu .menu-item a:hover,body[data-aui-version^=\"6\"] .aui-tabs>.tabs-menu .menu-item a:link,body[data-aui-version^=\"6\"] .aui-tabs>.tabs-menu .menu-item a:visited,body[data-aui-version^=\"6\"] form.aui .button:focus,body[data-aui-version^=\"6\"] form.aui .button:hover,div#description-wiki-edit,div#jeditor_settings,div.issue-body-content,div.module.toggle-wrap,form.aui:not(.aui-legacy-forms) .password,form.aui:not(.aui-legacy-forms) .select,form.aui:not(.aui-legacy-forms) .text:not([class*=color]),form.aui:not(.aui-legacy-forms) .textarea,html,html .ghx-parent-group.ghx-home.js-parent-drag.ghx-subtasks-expanded,html div#ghx-content-group .ghx-parent-group.ghx-home.js-parent-drag.ghx-subtasks-expanded,iframe,yiraphic-sprint-backlog-1{background-color:var(--yiraphic-default-area-color)!important}#inline-dialog-KBDialog .sd-kb-logo,#inline-dialog-KBDismissibleDialog .sd-kb-logo,.automation-settings-landing-container .automation-illustration-book,.configure-admin-rte header aside,.ghx-onboarding-fillyourbacklog .ghx-onboarding-message,.jira-optimizer-plugin #jgp-welcome-state #jgp-welcome,.project-config-webpanel div[class*=project-config]::after,.reports__list__report:before,.sd-customer-blank-page,.sd-email-settings .sd-empty-email .sd-empty-email-request-page-image,.sd-invite-team-wrapper .sd-image-people-wrapper,.sd-kb-config-container .kb-settings-page-knowledge-base-img,.sd-org-blank-page,.sd-queues .sd-queue-empty-trophy,.sd-queues .sd-queue-empty-trophy-0,.sd-queues .sd-queue-empty-trophy-1,.sd-welcome-guide-checklist-header .sd-icon-spaceship,.sd-welcome-guide-icon.welcome-one,.sd-welcome-guide-icon.welcome-three,.sd-welcome-guide-icon.welcome-two,.sd-welcome-guide-illustration,.whats-new-container .whats-new .logo,[onclick]:empty,a.aui-icon-container:not(:hover),a[href] button,a[href] img,body a:empty,body img,div#ghx-chart-overview,div#ghx-chart-view,input[type=image],yiraphic-sprint-backlog-2{opacity:.75!important;filter:grayscale(49%)}#project-issuetypes-perspective-container,iframe:not([id*=google-drive-jira__gdrive]),yiraphic-sprint-backlog-3{filter:hue-rotate(165deg) grayscale(23%) invert(85%)}.aui-blanket,.dialog3--parent---multi--jd.ui-open-jira,yiraphic-sprint-backlog-4{background:#00000050!important}#attachmentmodule #attachment_thumbnails.item-attachments .attachment-content:hover,.ghx-ide-menu>li:hover,.links-list dd:hover,.p-list>table>thead .sortable:hover,.sd-queue-table-container table tbody tr:hover,.upm-plugin-row:hover,table.aui>tbody>tr:hover,yiraphic-sprint-backlog-5{background:var(--color-black)!important}.jira---aui--backlog--jd>.value-header>*,.sd-queue-table-container table tbody tr,.sd-queue-table-container table tbody tr td div,yiraphic-sprint-backlog-6{background:#3e3e3e}#issuetable>thead .sortable:hover,.issue-table>thead .sortable:hover,yiraphic-sprint-backlog-7{background:var(--color-black);color:#505f79}.aui-dropdown2.aui-style-default:hover .aui-dropdown2-checkbox,.aui-dropdown2.aui-style-default:hover .aui-dropdown2-radio,.aui-dropdown2.aui-style-default:hover a,yiraphic-sprint-backlog-8{background-color:#1e1d1d}</style>";
                // Templates must use this exact key spelling, which differs in case from
                // "darkMode"; the value is raw HTML, so it has to be rendered without escaping to
                // take effect.
                contextMap.put(
                    "darkmodeCSSasHTML", css
                );
            }
        }
        // Gives templates the servlet context path, which is the prefix that application-relative
        // URLs need when Jira is not deployed at the server root. It is set for logged-in and
        // anonymous requests alike.
        contextMap.put(
            "contextPath", jiraHelper.getRequest().getContextPath()
        );
        return contextMap;
    }
}
