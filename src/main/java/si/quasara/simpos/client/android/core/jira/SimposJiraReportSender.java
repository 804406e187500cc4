/*
 * Report sender that labels each report's reporter with the vendor's name and tax number plus the
 * workstation UUID, falling back to fixed text when either lookup fails.
 */
package si.quasara.simpos.client.android.core.jira;

import android.content.Context;

import si.quasara.android.commons.jira.JiraAcraReportSender;
import si.quasara.android.commons.jira.JiraReporterProvider;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.db.WorkstationEntityManager;

public class SimposJiraReportSender extends JiraAcraReportSender {

	public SimposJiraReportSender(String projectUri) {
		super(projectUri, new JiraReporterProvider() {
			@Override
			public String getReporter(Context context) {
				// A null vendor, or any exception during the vendor lookup, falls through to the
				// "Unknown user" text; e.g. vendor Shop, tax 123 and UUID u1 give "Shop (123)\nMG
				// UUID: u1".
				try {
					Vendor vendor = VendorProvider.getVendor(context);
					if (vendor != null) {
						return vendor.getName() + " (" + vendor.getTaxNumber() + ")\n" +
								"MG UUID: " + getUuid(context); 
					}
				} catch (Exception e) {
					// Do nothing, just return default
				}
				return "Unknown user\n" + "MG UUID:" + getUuid(context);
			}

			private String getUuid(Context context) {
				try {
					return new WorkstationEntityManager(context).load().getUuid();
				} catch (Exception e) {
					return "Unknown";
				}
			}
		});
	}
}
