/*
 * Checks the shape of a tax number. Subclasses supply a lowercase country prefix and the length of
 * the number part, and validate requires both the length check on the prefix-stripped text and the
 * prefix check. The prefix is only compared when the input is exactly prefix length plus number
 * length long; for example, "SI12345678" is 2 + 8 = 10 characters. The nested class accepts any
 * input.
 */
package si.quasara.android.commons.validation;

public abstract class AbstractTaxNumberValidator implements TaxNumberValidator {

    public static class DummyTaxNumberValidator extends  AbstractTaxNumberValidator{

        @Override
        public boolean isValid(String input) {
            return true;
        }

        @Override
        protected String getCountryPrefix() {
            return "";
        }

        @Override
        protected int getNumberLength() {
            return  8;
        }
    }

    protected boolean validate(String taxNumber) {
        boolean isLengthOk = isLengthOK(taxNumber);
        boolean isPrefixOk = isPrefixOk(taxNumber);

        return isPrefixOk && isLengthOk;

    }

    protected boolean isLengthOK(String taxNumber) {
        return trimPrefix(taxNumber).length() == getNumberLength();
    }

    protected boolean isPrefixOk(String taxNumber) {
        if (hasPrefix(taxNumber)) {
            return taxNumber.toLowerCase().startsWith(getCountryPrefix());
        }
        return true;//prefix not needed
    }


    protected boolean hasPrefix(String number) {
        return number.length() == getNumberLength()+ getCountryPrefix().length();
    }


    protected String trimPrefix(String taxNo){
        // Lowercases the input before removal, so "SI" and "si" both match, and replace drops the
        // prefix wherever it occurs, not only at the start.
        return taxNo.toLowerCase().replace(getCountryPrefix(), "").trim();
    }


    protected abstract String getCountryPrefix();

    protected abstract int getNumberLength();


}
