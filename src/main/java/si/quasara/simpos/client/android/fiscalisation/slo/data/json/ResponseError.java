package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

/**
 * The error part of a FURS response, e.g. code "S006" for an unregistered business premise.
 */
public class ResponseError {

    @SerializedName(value = "ErrorCode")
    private String code;

    @SerializedName(value = "ErrorMessage")
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
