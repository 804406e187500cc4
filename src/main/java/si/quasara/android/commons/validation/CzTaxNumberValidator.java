/*
 * Czech variant: after an optional "cz" prefix in any case, it accepts any eight characters, using
 * only the inherited length and prefix checks with no checksum.
 */
package si.quasara.android.commons.validation;

public class CzTaxNumberValidator extends AbstractTaxNumberValidator{

    private static final int NUMBER_PART_LENGTH = 8;



    @Override
    public boolean isValid(String taxNumber) {
        return validate(taxNumber);
    }


    @Override
    protected String getCountryPrefix() {
        return "cz";
    }

    @Override
    protected int getNumberLength() {
        return NUMBER_PART_LENGTH;
    }





}
