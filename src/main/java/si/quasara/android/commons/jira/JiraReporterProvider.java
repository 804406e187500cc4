/*
 * Supplies the reporter name that JiraAcraReportSender puts on each issue.
 */
package si.quasara.android.commons.jira;

import android.content.Context;

public interface JiraReporterProvider {
    public String getReporter(Context context);
}
