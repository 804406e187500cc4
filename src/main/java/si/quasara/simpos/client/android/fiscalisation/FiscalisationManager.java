/*
 * Contract for a country-specific fiscalisation back end. It covers validating orders, receipt
 * headers and POS settings, computing a tax checksum, fiscalising or technically reversing an
 * order, and registering or recalling business premises. Operations that take a FiscaliseCallback
 * report through it, which separates ordinary errors from catastrophic ones.
 */
package si.quasara.simpos.client.android.fiscalisation;

import android.content.Context;

import java.io.IOException;

import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.order.Order;

@SuppressWarnings("unused")
public interface FiscalisationManager {

    void fiscalise(Context context, Order order, boolean asyncTask, FiscaliseCallback callback);

    String getTaxChecksum(Context context, Order order);

    void validate(Order order, Context context) throws IOException;

    void validateReceiptHeader(Context context);

    void validatePosSettings(PosSettings posSettings, Context context);

    void registerBusinessPremises(Context context, FiscaliseCallback callback);

    void recallBusinessPremises(Context context, FiscalisationManager.FiscaliseCallback callback);

    void technicalStornation(Context context, Order order, boolean asyncTask, FiscaliseCallback callback);

    boolean isFiscalisationNeeded(Context context);

    boolean isBackgroungFiscalisationNeeded();

    interface FiscaliseCallback {
        void onFiscalisedSuccessfully();

        void onError(String message);

        void onCatastrophicError(String message);
    }
}
