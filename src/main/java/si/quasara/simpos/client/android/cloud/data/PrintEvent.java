/*
 * Records one print of a receipt: when it happened, which receipt, which employee and which
 * workstation. This class offers getters only. The no-argument constructor leaves all four fields
 * null.
 */
package si.quasara.simpos.client.android.cloud.data;

import si.quasara.android.commons.datetime.Timestamp;

public class PrintEvent extends Entity<Long> {
    private Timestamp timestamp;
    private PosReceiptReference posReceiptReference;
    private PartyReference employee;
    private WorkstationReference workstationReference;

    public PrintEvent() {
    }

    /**
     * Stores the four values as given without checking any of them for null.
     */
    public PrintEvent(Timestamp timestamp, PosReceiptReference posReceiptReference, PartyReference employee, WorkstationReference workstation) {
        this.timestamp = timestamp;
        this.posReceiptReference = posReceiptReference;
        this.employee = employee;
        this.workstationReference = workstation;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public PosReceiptReference getPosReceiptReference() {
        return posReceiptReference;
    }

    public PartyReference getEmployee() {
        return employee;
    }

    public WorkstationReference getWorkstationReference() {
        return workstationReference;
    }
}
