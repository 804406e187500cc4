/*
 * Builds a printer test page: the header, the optional POS name, the printer's own name and two
 * fixed texts from string resources, then five blank lines. setPosName must be called before
 * preparePrint for the POS name to appear.
 */
package si.quasara.android.commons.printer.prints;

import android.content.Context;

import si.quasara.android.commons.R;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.DraftPrinter;
import si.quasara.android.commons.utils.StringUtils;

public class TestPrint extends DraftPrint
{
	private Context context;
	private String posName;

	public TestPrint(Context context)
	{
		this.context = context;
	}

	public void setPosName(String posName)
	{
		this.posName = posName;
	}

	@Override public void preparePrint(DraftPrinter draftPrinter)
	{
		addData(draftPrinter.setSingleSizeAndNormalWeight());
		printHeader(draftPrinter);
		addNewLine();
		printPosName(draftPrinter);
		addNewLine();
		printPrinterName(draftPrinter);
		addNewLine();
		addData(context.getString(R.string.test_print_title));
		addNewLine();
		addData(context.getString(R.string.test_print_content));
		addNewLine(5);
	}

	private void printPosName(DraftPrinter printer)
	{
		// With an empty or null POS name, nothing is added here, so only the caller's single new
		// line remains.
		if (!StringUtils.isEmptyOrNull(posName))
		{
			addData(posName);
			addNewLine();
		}
	}

	private void printPrinterName(DraftPrinter printer)
	{
		// The name comes from the printer passed in, so the page shows whichever printer it is
		// sent to.
		String name = printer.getName();
		if (!StringUtils.isEmptyOrNull(name))
		{
			addData(name);
			addNewLine();
		}
	}
}
