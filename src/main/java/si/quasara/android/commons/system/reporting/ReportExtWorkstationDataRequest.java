/*
 * Posts one extended workstation record as a JSON object to the report endpoint, with the record's
 * UUID appended to the path.
 */
package si.quasara.android.commons.system.reporting;

import android.content.Context;

import si.quasara.android.commons.AdvantikProxyPostRequest;
import si.quasara.android.commons.json.GsonFactory;

public class ReportExtWorkstationDataRequest extends AdvantikProxyPostRequest {

  private static final String METHOD_NAME = "workstationsData/report";

  private ExtendedWorkstationData extWorkstationData;

  public ReportExtWorkstationDataRequest(ExtendedWorkstationData extWorkstationData, Context context) {
    super(buildUrl(extWorkstationData), context);
    this.extWorkstationData = extWorkstationData;
  }

  /**
   * Static because it runs before super. A null record throws here, and a null UUID becomes the
   * text null in the path.
   */
  private static String buildUrl(ExtendedWorkstationData extWorkstationData) {
    return "https://reporting-proxy.example:443/rest/json/" + METHOD_NAME + "/" + extWorkstationData.getUuid();
  }

  @Override
  public String getContent() {
    return GsonFactory.create().toJson(extWorkstationData);
  }
}
