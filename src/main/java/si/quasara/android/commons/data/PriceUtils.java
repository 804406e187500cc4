/*
 * Static tax arithmetic for tax-inclusive gross amounts; null inputs give null tax, and a null
 * percentage leaves gross as net.
 */
package si.quasara.android.commons.data;

import java.math.BigDecimal;

public class PriceUtils {
    public static Money calculateTax(Money gross, BigDecimal taxPercentage) {
        if(gross == null || taxPercentage == null) {
            return null;
        }
        // Tax share of a gross is gross*p/(100+p): gross 122 at p 22 gives 122*22/122 = 22.
        return gross.multiply(taxPercentage).divide(BigDecimal.valueOf(100).add(taxPercentage)).round();
    }

    public static Money calculateNet(Money gross, BigDecimal taxPercentage) {
        if(taxPercentage == null) {
            return gross;
        }
        return gross.subtract(calculateTax(gross, taxPercentage));
    }

}
