package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

/**
 * Base of the signed FURS requests. Each one carries a header with a new message id and the time
 * the request was built.
 */
public abstract class JwsPayload {

    @SerializedName(value = "Header")
    private Header header = new Header();

    private static class Header {

        @SerializedName(value = "MessageID")
        private String messageId = UUID.randomUUID().toString();

        @SerializedName(value = "DateTime")
        private Date dateTime = new Date();
    }
}
