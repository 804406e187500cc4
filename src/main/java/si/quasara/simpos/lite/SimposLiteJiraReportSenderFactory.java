/*
 * Supplies the crash-report sender factory named in the application annotation. Its project URI
 * depends on BuildConfig.DEBUG, which is false, so the second value is used.
 */
package si.quasara.simpos.lite;

import si.quasara.simpos.client.android.core.jira.JiraReportSenderFactory;

public class SimposLiteJiraReportSenderFactory extends JiraReportSenderFactory {
    @Override
    protected String getProjectUri() {
        return BuildConfig.DEBUG ?
                "createSPLAUTODEVTEST" : "createSPLAUTO";
    }
}
