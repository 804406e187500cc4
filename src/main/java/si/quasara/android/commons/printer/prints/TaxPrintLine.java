/*
 * Extends a tax line with a tax type code and a display name, and orders such lines by that name.
 */
package si.quasara.android.commons.printer.prints;

import java.text.Collator;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.TaxLine;
import si.quasara.android.commons.data.TaxRate;

public class TaxPrintLine extends TaxLine implements Comparable<TaxPrintLine>
{
	private String taxTypeCode;
	private String localizedName;

	public TaxPrintLine(TaxRate taxRate, String taxTypeCode, String localizedName, Money taxTotal)
	{
		super(taxRate, taxTotal);
		this.taxTypeCode = taxTypeCode;
		this.localizedName = localizedName;
	}

	public String getTaxTypeCode()
	{
		return taxTypeCode;
	}

	public String getLocalizedName()
	{
		return localizedName;
	}

	/**
	 * Collator.getInstance() follows the default locale, so the order can differ between devices;
	 * two lines with the same name compare as 0 whatever their rates.
	 */
	@Override public int compareTo(TaxPrintLine o)
	{
		return Collator.getInstance().compare(getLocalizedName(), o.getLocalizedName());
	}
}
