/*
 * Fills in the Android-specific details for the workstation data report whose collection logic
 * lives in AbstractWorkstationDataReporter. The class stays abstract, so a concrete worker must
 * extend it.
 */
package si.quasara.simpos.client.android.core.system.reporting;

import android.content.Context;
import android.os.Build;

import androidx.work.WorkerParameters;

import si.quasara.android.commons.system.reporting.AbstractWorkstationDataReporter;

public abstract class SimposWorkstationDataReporter extends AbstractWorkstationDataReporter {

    public SimposWorkstationDataReporter(Context applicationContext, WorkerParameters workerParams) {
        super(applicationContext, workerParams);
    }

    @Override
    protected String getJavaVersion() {
        return System.getProperty("java.vm.version");
    }

    @Override
    protected String getOperatingSystem() {
        // Yields text of the form "<release> / API <level>".
        return Build.VERSION.RELEASE + " / API " + Build.VERSION.SDK_INT;
    }

    /**
     * Free disk space is not measured here; both free-space getters return null instead of a
     * number.
     */
    @Override
    protected Integer getFreeSpaceMegabytes() {
        return null;
    }

    @Override
    protected Integer getFreeSpacePercentage() {
        return null;
    }

}
