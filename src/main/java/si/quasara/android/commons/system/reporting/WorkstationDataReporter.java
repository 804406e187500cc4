/*
 * Contract for a component that sends workstation data once per call and may fail with I/O or HTTP
 * errors.
 */
package si.quasara.android.commons.system.reporting;

import java.io.IOException;

import si.quasara.android.commons.HttpRequestException;

public interface WorkstationDataReporter {

  void report() throws IOException, HttpRequestException;
}
