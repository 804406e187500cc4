/*
 * Sends an ACRA crash report to a Jira endpoint as a multipart form. The reporter name comes from
 * the injected JiraReporterProvider, and JiraIssue turns the report into version, summary,
 * environment and description fields. The form is posted through HttpMultipartPostRequest to the
 * fixed base address followed by the project URI.
 */
package si.quasara.android.commons.jira;

import android.content.Context;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import si.quasara.android.commons.HttpMultipartPostRequest;
import si.quasara.android.commons.HttpRequestException;

public class JiraAcraReportSender implements ReportSender {
    private static final String URL = "http://jira.company.example/";

    private String projectUri;
    private final JiraReporterProvider reporterProvider;

    public JiraAcraReportSender(String projectUri, JiraReporterProvider reporterProvider) {
        this.projectUri = projectUri;
        this.reporterProvider = reporterProvider;
    }

    @Override
    public void send(Context context, CrashReportData report) throws ReportSenderException {
        // The same reporter string goes into its own form field and also into the description that
        // JiraIssue builds.
        String reporter = reporterProvider.getReporter(context);
        JiraIssue issue = new JiraIssue(context, report, reporter);
        try {
            final RequestBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("reporter", reporter)
                    .addFormDataPart("affectsVersion", issue.getAffectsVersion())
                    .addFormDataPart("summary", issue.getSummary())
                    .addFormDataPart("environment", issue.getEnvironment())
                    .addFormDataPart("description", issue.getDescription())
                    .build();
            // The anonymous subclass only supplies the body built above; the target is the base
            // address with projectUri appended as is.
            new HttpMultipartPostRequest(URL + projectUri) {
                @Override
                protected RequestBody getRequestBody() {
                    return multipartBody;
                }
            }.send();
        } catch (IOException e) {
            // Both kinds of transport failure are wrapped in ReportSenderException, the checked
            // type that ReportSender.send declares.
            throw new ReportSenderException("Can not sent report to Jira", e);
        } catch (HttpRequestException e) {
            throw new ReportSenderException("Can not sent report to Jira", e);
        }

    }
}
