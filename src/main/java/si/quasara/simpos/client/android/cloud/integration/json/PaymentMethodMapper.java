/*
 * Maps a payment method JSON object to a PaymentMethod. It returns null instead of failing when
 * building it raises IllegalArgumentException, for example when the type name is not a
 * PaymentMethodType constant.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import org.json.JSONException;
import org.json.JSONObject;

import si.quasara.android.commons.data.Money;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.data.payment.PaymentMethodType;

public class PaymentMethodMapper extends JSONEntityMapper<PaymentMethod> {

    @Override
    public PaymentMethod getEntity(final JSONObject object) throws JSONException {
        try {
            // The amount is read from a nested object's own value string. For example,
            // {"value":{"value":"2.50"}} gives new Money("2.50"), and a null value gives no
            // amount.
            final PaymentMethod method = new PaymentMethod(
                PaymentMethodType.valueOf(object.getString("type")),
                object.isNull("name") ? null : object.getString("name"),
                object.isNull("value") ? null : new Money(object.getJSONObject("value").getString("value")),
                true);
            method.setId(object.getLong("id"));
            method.setDeleted(object.getBoolean("deleted"));
            return method;
        }
        catch (final IllegalArgumentException e) {
            // The caller in PosPacketHandler drops null results, so one bad entry does not fail
            // the packet.
            return null;
        }
    }
}
