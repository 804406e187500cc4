/*
 * Holds one line of a sales document for printing: product name and description, quantity, unit
 * and line prices, tax type, and an optional comment and preparation point. No field changes after
 * construction. SalesDocumentDraftPrint reads it for layout and totals, and the discount it
 * reports is taken from the line price.
 */
package si.quasara.android.commons.printer.prints;

import si.quasara.android.commons.data.Discount;
import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.Quantity;
import si.quasara.android.commons.utils.StringUtils;

public class SalesDocumentPrintLine {

    private String productName;
    private String productDescription;

    private Quantity quantity;
    private Price unitPrice;
    private Price linePrice;

    private String taxTypeCode;
    private String taxTypeString;

    private String comment;

    private Long preparationPointId;

    public SalesDocumentPrintLine(String productName,
            Quantity quantity,
            Price unitPrice,
            Price linePrice,
            String taxTypeCode,
            String taxTypeString) {
        // Delegates with a null description, an empty comment and no preparation point, so
        // isProductDescriptionSet and isCommentSet both return false.
        this(productName, null, quantity, unitPrice, linePrice, taxTypeCode, taxTypeString, "", null);
    }

    public SalesDocumentPrintLine(String productName,
            String productDescription,
            Quantity quantity,
            Price unitPrice,
            Price linePrice,
            String taxTypeCode,
            String taxTypeString,
            String comment,
            Long preparationPointId) {
        this.productName = productName;
        this.productDescription = productDescription;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.linePrice = linePrice;
        this.taxTypeCode = taxTypeCode;
        this.taxTypeString = taxTypeString;
        this.comment = comment;
        this.preparationPointId = preparationPointId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public boolean isProductDescriptionSet() {
        return !StringUtils.isEmptyOrNull(productDescription);
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public Price getLinePrice() {
        return linePrice;
    }

    public Price getUnitPrice() {
        return unitPrice;
    }

    public String getTaxTypeCode() {
        return taxTypeCode;
    }

    public String getTaxTypeString() {
        return taxTypeString;
    }

    /**
     * Reads the discount only from the line price; a discount on the unit price is not considered.
     */
    public boolean isDiscountSet() {
        return linePrice.getDiscount() != null && linePrice.getDiscount().isSet();
    }

    public Discount getDiscount() {
        return linePrice.getDiscount();
    }

    public boolean isCommentSet() {
        return comment != null && comment.length() != 0;
    }

    public String getComment() {
        return comment;
    }

    public Long getPreparationPointId() {
        return preparationPointId;
    }
}
