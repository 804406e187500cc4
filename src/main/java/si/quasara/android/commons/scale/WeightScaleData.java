/*
 * One scale reading, a stability flag plus a weight in kilograms, parsed from the scale's text
 * reply.
 */
package si.quasara.android.commons.scale;

import java.math.BigDecimal;

public class WeightScaleData {

    public static WeightScaleData ZERO = new WeightScaleData(true, BigDecimal.ZERO);

    private boolean stable;
    private BigDecimal weightInKg;

    public WeightScaleData(String data) {
        parse(data);
    }

    private WeightScaleData(boolean stable, BigDecimal weightInKg) {
        this.stable = stable;
        this.weightInKg = weightInKg;
    }

    /**
     * Characters 3 to 7 are grams and character 2 is the stability mark, so a shorter reply or
     * non-digit grams throws. For example, "xx001234" gives 1234.000 / 1000 = 1.234 kg, stable
     * because index 2 is '0'; the divide's 4 is ROUND_HALF_UP and keeps scale 3.
     */
    private void parse(String data) {
        String weight = data.substring(3, 8);
        weightInKg = new BigDecimal(weight).setScale(3);
        weightInKg = weightInKg.divide(new BigDecimal(1000), 4);
        String stable = data.substring(2, 3);
        this.stable = stable.equals("0");
    }

    public boolean isStable() {
        return stable;
    }

    public BigDecimal getWeightInKg() {
        return weightInKg;
    }
}
