/*
 * Slovenian variant: adds the "si" prefix, an eight-character length and a mod-11 check digit on
 * top of the inherited shape checks.
 */
package si.quasara.android.commons.validation;

public class SloTaxNumberValidator extends AbstractTaxNumberValidator {

    private static final int NUMBER_PART_LENGTH = 8;


    @Override
    public boolean isValid(final String taxNumber) {
        // Null or empty input counts as valid. Otherwise validate runs first, so isChecksumOk only
        // reads characters 0 to 7 once the stripped text is known to be eight long.
        return ( (taxNumber == null) || (taxNumber.length() <= 0)) || ((validate(taxNumber) && isChecksumOk(taxNumber)));
    }


    protected boolean isChecksumOk(final String input) {

        final String taxNo = trimPrefix(input);
        int sum = 0;
        //only digits supported
        for (int i = 0; i < taxNo.length(); i++) {
            if (!Character.isDigit(taxNo.charAt(i))) {
                return false;
            }
        }

        for (int i = 0; i < 7; i++) {
            int factor = 8 - i;
            sum = sum + (factor * (taxNo.charAt(i) - '0'));
        }

        // For 1234567 the sum is 8·1+7·2+6·3+5·4+4·5+3·6+2·7 = 112, and 112 % 11 = 2, so the last
        // digit must be 9. A remainder of 1 needs 0, and a remainder of 0 gives 11, which no
        // single digit matches.
        int chk = sum % 11;
        int kontrolna = 0;
        if (chk != 1) {
            kontrolna = 11 - chk;
        }
        return (taxNo.charAt(7) - '0') == kontrolna;

    }


    @Override
    protected String getCountryPrefix() {
        return "si";
    }

    @Override
    protected int getNumberLength() {
        return NUMBER_PART_LENGTH;
    }


}
