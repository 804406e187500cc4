/*
 * Callback that receives the reading produced by one readWeight request.
 */
package si.quasara.android.commons.scale;

public interface WeightScaleListener {

    void onWeightReceived(WeightScaleData wsd);

}
