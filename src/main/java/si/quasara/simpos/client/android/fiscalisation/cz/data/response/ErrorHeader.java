/*
 * Carries the header of an error reply: the message uuid, the rejection time and the bkp, each
 * replaceable through a setter.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.response;

import java.util.Date;
import java.util.UUID;

public class ErrorHeader{

	private UUID uuid;
	/**
	 * For errors raised locally by CzFiscaliseTask, this is the current time, while uuid and bkp
	 * are null.
	 */
	private Date rejectionTimestamp;
	private String bkp;
	
	public ErrorHeader(UUID uuid, Date rejectionTimestamp, String bkp) {
		super();
		this.uuid = uuid;
		this.rejectionTimestamp = rejectionTimestamp;
		this.bkp = bkp;
	}
	
	public UUID getUuid() {
		return uuid;
	}
	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}
	public Date getRejectionTimestamp() {
		return rejectionTimestamp;
	}
	public void setRejectionTimestamp(Date rejectionTimestamp) {
		this.rejectionTimestamp = rejectionTimestamp;
	}

	public String getBkp() {
		return bkp;
	}
	public void setBkp(String bkp) {
		this.bkp = bkp;
	}

}
