/*
 * Builds Jira issue fields from ACRA CrashReportData. The affected version comes from the app
 * version name and the summary is a single line taken from the stack trace. The environment is a
 * block of device properties, and the description uses Jira wiki markup to hold the stack trace,
 * the shared preferences with password lines removed, the environment data and the system
 * settings.
 */
package si.quasara.android.commons.jira;

import android.content.Context;

import java.util.List;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;

import si.quasara.android.commons.utils.StringUtils;

public class JiraIssue {
    private final Context context;
    private final CrashReportData crashReportData;
    private String reporter;

    public JiraIssue(Context context, CrashReportData crashReportData, String reporter) {
        this.context = context;
        this.crashReportData = crashReportData;
        this.reporter = reporter;
    }


    public String getAffectsVersion() {
        return crashReportData.getProperty(ReportField.APP_VERSION_NAME);
    }

    public String getSummary() {
        return extractSummaryFromStackTrace();
    }

    /**
     * The summary comes from the first line starting with "Caused by: ". For example, "Caused by:
     * java.lang.IllegalStateException: bad state" yields "IllegalStateException:  bad state", with
     * a double space because the text after the first colon keeps its leading space.
     */
    private String extractSummaryFromStackTrace() {
        final List<String> stackTrace = StringUtils.splitMultiLineString(crashReportData.getProperty(ReportField.STACK_TRACE));
        StringBuilder summary = new StringBuilder();

        String causedByLine = findFirstCausedBy(stackTrace);
        // A limit of 2 splits only at the first colon, so colons inside the message stay in the
        // message part; a line without a colon is kept whole.
        final String[] causedByArray = causedByLine.split(":", 2);
        // split always returns at least one element, so this test passes even for the empty string
        // returned when no cause line exists; that case appends nothing and leaves the summary
        // empty.
        if (causedByArray.length > 0) {
            if (causedByArray.length > 1) {
                String className = causedByArray[0];
                // simple class name of the cause
                final int lastDot = className.lastIndexOf('.');
                // lastIndexOf returns -1 when there is no dot, so substring(0) keeps the whole
                // name.
                className = className.substring(lastDot + 1, className.length());
                summary.append(className + ": ");

                summary.append(causedByArray[1]);
            } else {
                summary.append(causedByArray[0]);
            }
        }
        // ce se ne najde "Caused by:" se sumary vzame iz vrstice 0
        if (summary.length() == 0) {
            summary.append(stackTrace.get(0));
        }

        // The prefix is added when any line of the trace mentions PosPacketParsingException, even
        // when it is not the first cause.
        String posPacketPrefix = isPosPacketParsingException(stackTrace)? "PosPacketParsingException: " : "";

        return posPacketPrefix + summary.toString();
    }

    private boolean isPosPacketParsingException(List<String> stackTrace) {
        for (String line : stackTrace) {
            if (line.contains("PosPacketParsingException")) {
                return true;
            }
        }
        return false;
    }

    private String findFirstCausedBy(List<String> stackTraceLines) {
        for (String line : stackTraceLines) {
            // Only the first matching line is used, so causes that appear later in the trace are
            // ignored.
            if (line.startsWith("Caused by: ")) {
                return line.replace("Caused by: ", "");
            }
        }

        return "";
    }

    public String getEnvironment() {
        StringBuilder environment = new StringBuilder();

        environment.append("Android version: " + crashReportData.getProperty(ReportField.ANDROID_VERSION) + "\n");
        environment.append("Device model: " + crashReportData.getProperty(ReportField.PHONE_MODEL) + "\n");
        environment.append("Device brand/product name: "
                + crashReportData.getProperty(ReportField.BRAND)
                + "/"
                + crashReportData.getProperty(ReportField.PRODUCT));

        return environment.toString();
    }

    public String getDescription() {
        StringBuilder description = new StringBuilder();
        // The reporter opens the description, followed by the start and crash dates. Each section
        // below wraps raw report data in {code} blocks separated by ---- rules.
        description.append(reporter + "\n\n");
        description.append("App start date: " + crashReportData.getProperty(ReportField.USER_APP_START_DATE) + "\n");
        description.append("Crash date: " + crashReportData.getProperty(ReportField.USER_CRASH_DATE) + "\n\n");
        description.append("\nh3. STACKTRACE:\n\n");
        description.append("{code}\n");
        description.append(crashReportData.getProperty(ReportField.STACK_TRACE));
        description.append("{code}\n\n");
        description.append("----\n\n");
        description.append("h3. SHARED PREFERENCES:\n\n");
        description.append("{code}\n");
        description.append(maskPassword(crashReportData.getProperty(ReportField.SHARED_PREFERENCES)));
        description.append("{code}\n\n");
        description.append("----\n\n");
        description.append("h3. ENVIRONMENT DATA:\n\n");
        description.append("{code}\n");
        description.append(crashReportData.getProperty(ReportField.ENVIRONMENT));
        description.append("{code}\n\n");
        description.append("----\n\n");
        description.append("h3. SYSTEM SETTIGS:\n\n");
        description.append("{code}\n");
        description.append(crashReportData.getProperty(ReportField.SETTINGS_SYSTEM));
        description.append("{code}\n\n");
        description.append("----\n\n");

        return description.toString();
    }

    /**
     * Drops every line that contains PASSWORD, matched case-sensitively, and ends each kept line
     * with a newline so the closing {code} tag starts on its own line.
     */
    private String maskPassword(String uncleanString) {
        StringBuilder cleanString = new StringBuilder();

        for (String line : StringUtils.splitMultiLineString(uncleanString)) {
            if (!line.contains("PASSWORD")) {
                cleanString.append(line + "\n");
            }
        }

        return cleanString.toString();
    }
}
