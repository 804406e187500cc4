package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

/**
 * The JWS in compact form (header.payload.signature), the body of both requests and responses.
 */
public class Token {

    @SerializedName(value = "token")
    private String token;

    public Token(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
