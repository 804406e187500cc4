/*
 * Groups sales print lines by tax type code into one TaxPrintLine per code, summing each line's
 * discounted gross price. State lives in the map across calls, so a builder reused after build
 * keeps adding to the same totals.
 */
package si.quasara.android.commons.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.printer.prints.SalesDocumentPrintLine;
import si.quasara.android.commons.printer.prints.TaxPrintLine;

public class TaxPrintLinesBuilder {
    Map<String, TaxPrintLine> taxLineMap = new HashMap<String, TaxPrintLine>();

    public TaxPrintLinesBuilder processLines(List<SalesDocumentPrintLine> lines) {
        for (SalesDocumentPrintLine line : lines) {
            processLine(line);
        }
        return this;
    }

    private void processLine(SalesDocumentPrintLine line) {
        if(line == null) {
            return;
        }
        addTaxLine(line);
    }

    public List<TaxPrintLine> build() {
        // Order follows the HashMap, so the returned lines have no defined order.
        return new ArrayList<TaxPrintLine>(taxLineMap.values());
    }

    protected void addTaxLine(SalesDocumentPrintLine line) {
        String key = line.getTaxTypeCode();
        Price linePrice = line.getLinePrice();
        if(taxLineMap.containsKey(key)) {
            TaxPrintLine taxLine = taxLineMap.get(key);
            taxLine.add(linePrice.getDiscountedGrossPrice());

        } else {
            // The first line seen for a code fixes that group's tax rate and label; later lines
            // only add their amount.
            taxLineMap.put(key, new TaxPrintLine(linePrice.getTaxRate(), line.getTaxTypeCode(), line.getTaxTypeString(), linePrice.getDiscountedGrossPrice()));
        }

    }

}
