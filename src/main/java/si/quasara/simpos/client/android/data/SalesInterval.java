/*
 * Represents a sales period as a DateTimeInterval whose end is null while it is open, plus the
 * upload state inherited from CloudUploadableEntity. close fills in the end with the current time
 * and flags the record for upload. getDocumentNumber prefers the number carried in the cloud id
 * and otherwise builds one from the start date, the local id and the org unit and workstation ids
 * from FiscalisationIdsProvider.
 */
package si.quasara.simpos.client.android.data;

import android.content.Context;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.json.DocumentNumberTypeAdapter;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;

public class SalesInterval extends CloudUploadableEntity<String> {

    private DateTimeInterval interval;

    @SuppressWarnings("unused")
    public SalesInterval() {
        // Starts an open interval at the current time
        this.interval = new DateTimeInterval(new Timestamp(), null);
    }

    public SalesInterval(long id, DateTimeInterval interval) {
        super(id);
        this.interval = interval;
    }

    public boolean isOpen() {
        return this.interval.getToTimestamp() == null;
    }

    /**
     * The start is kept and only the end is replaced; calling close on an already closed interval
     * moves its end to the new time and flags it again.
     */
    public void close() {
        this.interval = new DateTimeInterval(this.interval.getFromTimestamp(), new Timestamp());
        this.setNeedsUploading(true);
    }

    public DateTimeInterval getInterval() {
        return interval;
    }

    public boolean isClosed() {
        return !this.isOpen();
    }

    public DocumentNumber getDocumentNumber(Context context) {
        // The document number is the part of the cloud id after the "/"
        if(this.getCloudId() != null && !this.getCloudId().isEmpty()) {
            // A cloud id of "a/b" yields the number parsed from "b"; text after a second slash is
            // ignored.
            return new DocumentNumberTypeAdapter().fromString(this.getCloudId().split("/")[1]);
        }
        FiscalisationIdsProvider fiscalisationIdsProvider = new FiscalisationIdsProvider(context);
        return new DocumentNumber(
                interval.getFromTimestamp().toJavaDate(), this.getId(),
                fiscalisationIdsProvider.getOrgUnitId(), fiscalisationIdsProvider.getWorkstationId());
    }

    public void setInterval(DateTimeInterval interval) {
        this.interval = interval;
    }
}
