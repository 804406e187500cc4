/*
 * Plain record of one request tied to a workstation and a receipt. It holds the request type, a
 * free-form data string, a processing timestamp, and the member's name, surname and membership
 * type. The single constructor sets every field at once, and each field can be replaced later
 * through its setter. No value is checked or transformed.
 */
package si.quasara.simpos.client.android.cloud.data;

import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.data.pzs.NavezaRequestType;

public class NavezaRequest extends Entity<Long> {
    /**
     * The workstation and the receipt are held as reference objects, not as full entities.
     */
    private WorkstationReference workstation;
    private PosReceiptReference posReceiptReference;
    private NavezaRequestType requestType;
    /**
     * Kept as a raw string; this class neither parses nor checks it.
     */
    private String data;
    /**
     * Nothing here fills this in automatically. It holds whatever the constructor or
     * setProcessedTimestamp was given, including null.
     */
    private Timestamp processedTimestamp;
    private String memberName;
    private String memberSurname;
    private String membershipType;

    /**
     * There is no no-argument constructor, so every instance starts from this full list. Any
     * argument may be null.
     */
    public NavezaRequest(WorkstationReference workstation, PosReceiptReference posReceiptReference, NavezaRequestType requestType, String data, Timestamp processedTimestamp, String memberName, String memberSurname, String membershipType) {
        this.workstation = workstation;
        this.posReceiptReference = posReceiptReference;
        this.requestType = requestType;
        this.data = data;
        this.processedTimestamp = processedTimestamp;
        this.memberName = memberName;
        this.memberSurname = memberSurname;
        this.membershipType = membershipType;
    }

    public WorkstationReference getWorkstation() {
        return workstation;
    }

    public void setWorkstation(WorkstationReference workstation) {
        this.workstation = workstation;
    }

    public PosReceiptReference getPosReceiptReference() {
        return posReceiptReference;
    }

    public void setPosReceiptReference(PosReceiptReference posReceiptReference) {
        this.posReceiptReference = posReceiptReference;
    }

    public NavezaRequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(NavezaRequestType requestType) {
        this.requestType = requestType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Timestamp getProcessedTimestamp() {
        return processedTimestamp;
    }

    public void setProcessedTimestamp(Timestamp processedTimestamp) {
        this.processedTimestamp = processedTimestamp;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberSurname() {
        return memberSurname;
    }

    public void setMemberSurname(String memberSurname) {
        this.memberSurname = memberSurname;
    }

    public String getMembershipType() {
        return membershipType;
    }

    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }
}
