/*
 * Posts the basic workstation record to the same report endpoint path as the extended request, but
 * without a UUID segment.
 */
package si.quasara.android.commons.system.reporting;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.AdvantikProxyPostRequest;
import si.quasara.android.commons.json.GsonFactory;

public class ReportWorkstationDataRequest extends AdvantikProxyPostRequest {

  private static final String METHOD_NAME = "workstationsData/report";

  private WorkstationData workstationData;

  public ReportWorkstationDataRequest(WorkstationData workstationData, Context context) {
    super(buildUrl(), context);
    this.workstationData = workstationData;
  }

  private static String buildUrl() {
    return "https://reporting-proxy.example:443/rest/json/" + METHOD_NAME;
  }

  @Override
  public String getContent() {

    // The single record is wrapped in a list, so the body is a JSON array with one element rather
    // than a bare object.
    List<WorkstationData> workstationDataList = new ArrayList<>();
    workstationDataList.add(workstationData);

    return GsonFactory.create().toJson(workstationDataList);
  }
}
