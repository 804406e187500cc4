/*
 * Holds a successful reply to a registered sale: a header, the acknowledgement carrying the fik,
 * and a list of warnings. CzFiscaliseTask casts a response to this type whenever isError returns
 * false, then reads the fik and the received timestamp from it.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data.response;

import java.util.List;

public class AckDataMessage implements ResponseMessage{
	
	private AckHeader header;
	private Acknowledgement acknowledgement;
	private List<AckWarning> warnings;
	
	
	public AckDataMessage(AckHeader header, Acknowledgement acknowledgement, List<AckWarning> warnings) {
		super();
		this.header = header;
		this.acknowledgement = acknowledgement;
		this.warnings = warnings;
	}

	public AckHeader getHeader() {
		return header;
	}

	public void setHeader(AckHeader header) {
		this.header = header;
	}

	public Acknowledgement getAcknowledgement() {
		return acknowledgement;
	}

	public void setAcknowledgement(Acknowledgement acknowledgement) {
		this.acknowledgement = acknowledgement;
	}

	public List<AckWarning> getWarnings() {
		return warnings;
	}

	public void setWarnings(List<AckWarning> warnings) {
		this.warnings = warnings;
	}
	
	/**
	 * Always false, which is what lets callers cast a ResponseMessage to this class.
	 */
	@Override
	public boolean isError() {
		return false;
	}
}
