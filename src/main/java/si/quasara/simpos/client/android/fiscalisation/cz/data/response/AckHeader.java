/*
 * Carries the header of an acknowledgement: the message uuid, the time the reply was received and
 * the bkp string, each replaceable through a setter.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.response;

import java.util.Date;
import java.util.UUID;

public class AckHeader {

	private UUID uuid;
	/**
	 * CzFiscaliseTask wraps whatever is stored here, null included, in a Timestamp for the result.
	 */
	private Date receivedTimestamp;
	private String bkp;
	
	public AckHeader(UUID uuid, Date receivedTimestamp, String bkp) {
		super();
		this.uuid = uuid;
		this.receivedTimestamp = receivedTimestamp;
		this.bkp = bkp;
	}

	public UUID getUuid() {
		return uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public Date getReceivedTimestamp() {
		return receivedTimestamp;
	}

	public void setReceivedTimestamp(Date receivedTimestamp) {
		this.receivedTimestamp = receivedTimestamp;
	}

	public String getBkp() {
		return bkp;
	}

	public void setBkp(String bkp) {
		this.bkp = bkp;
	}
}
