/*
 * Formats a DocumentNumber as number/org unit/workstation, taking the org unit and workstation
 * from the number when it carries them and from the constructor otherwise.
 */
package si.quasara.android.commons.data;

public class CroatianDocumentNumberFormatter implements DocumentNumberFormatter {
	private String orgUnitId;
	private Integer workstationId;

	public CroatianDocumentNumberFormatter(String orgUnitId,
			Integer workstationId) {
		this.orgUnitId = orgUnitId;
		this.workstationId = workstationId;
	}

	@Override
	public String format(DocumentNumber number) {
		if (number.isAdditionalDataSet()) {
			return number.getNumber() + "/" + number.getOrgUnitId() + "/"
					+ number.getWorkstationId();
		}
		// Without additional data the constructor values fill the last two parts; number 15 with
		// "PP1" and 2 gives "15/PP1/2".
		return number.getNumber() + "/" + orgUnitId + "/" + workstationId;
	}
}
