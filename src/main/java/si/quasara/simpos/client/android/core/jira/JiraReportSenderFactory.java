/*
 * ACRA sender factory that ignores the context and configuration and builds a
 * SimposJiraReportSender for the project URI that a subclass supplies.
 */
package si.quasara.simpos.client.android.core.jira;

import android.content.Context;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

public abstract class JiraReportSenderFactory implements ReportSenderFactory {

	@Override
	public ReportSender create(Context context, ACRAConfiguration config) {
		return new SimposJiraReportSender(getProjectUri());
	}

	protected abstract String getProjectUri();
}
