/*
 * Builds and reads compact tokens of the form header.payload.signature, each part in URL-safe
 * Base64 with no padding and no line breaks. The header is built once in the constructor from the
 * certificate's subject, issuer and serial number. generate wraps the payload under its simple
 * class name and signs the joined encoded header and payload with the SigningHelper. getPayload
 * decodes only the middle part back into an object.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.cert.X509Certificate;

import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.JwsHeader;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.JwsPayload;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.Token;

class Tokenizer {

    /**
     * Encoding and decoding must use the same flags, or unpadded URL-safe text will not decode.
     */
    private final static int FLAGS = Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE;

    private final static String DELIMITER = ".";
    public static final Charset CHARSET = Charset.forName("UTF-8");

    private final SigningHelper signingHelper;
    private final JwsHeader header;
    private final Gson gson;

    public Tokenizer(SigningHelper signingHelper) {
        this.signingHelper = signingHelper;

        X509Certificate x509Certificate = signingHelper.getX509Certificate();

        header = new JwsHeader(
                x509Certificate.getSubjectDN().getName(),
                x509Certificate.getIssuerDN().getName(),
                x509Certificate.getSerialNumber());
        gson = GsonFactory.createFurs();
    }

    public Token generate(JwsPayload payload) throws IOException {

        // this code is to make payload different than Java fully qualified object name
        // for instance "className" : "Invoice"
        JsonElement obj = gson.toJsonTree(payload);
        JsonObject jsonOut = new JsonObject();
        // An Invoice payload is written as {"Invoice": {...}}, and getPayload looks up the same
        // key by the target class's simple name, so renaming a payload class changes the wire
        // format.
        jsonOut.add(payload.getClass().getSimpleName() , obj);

        String jsonBase64Payload = gson.toJson(jsonOut);
        String payloadBase64 = convertToBase64(jsonBase64Payload);

        return createToken(payloadBase64);
    }

    private Token createToken(String payloadBase64) throws IOException {
        String headerBase64 = getHeaderBase64(header);
        // The signature covers exactly the two encoded parts joined by a dot.
        String signatureBase64 = getSignature(headerBase64, payloadBase64);
        // header.payload.signature
        return new Token(headerBase64 + DELIMITER + payloadBase64 + DELIMITER +signatureBase64);
    }

    private String getHeaderBase64(JwsHeader header) throws IOException {
        String jsonBase64Headers = gson.toJson(header);
        return convertToBase64(jsonBase64Headers);
    }

    private String convertToBase64(String text) {
        return Base64.encodeToString(text.getBytes(CHARSET), FLAGS);
    }

    private String getSignature(String headerBase64, String payloadBase64) {
        byte[] sign = signingHelper.sign(headerBase64 + DELIMITER + payloadBase64);
        return Base64.encodeToString(sign, FLAGS);
    }

    public static <T> T getPayload(Token token, Class<T> clazz) throws IOException {
        // split takes a regex, so the dot is escaped; an unescaped "." would match every
        // character.
        String[] parts = token.getToken().split("\\" + DELIMITER);
        JsonParser jsonParser = new JsonParser();
        // parts[1] is the payload; a token with fewer than two parts throws
        // ArrayIndexOutOfBoundsException.
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(Base64.decode(parts[1], FLAGS)));
        JsonObject obj = jsonParser.parse(reader).getAsJsonObject();
        // A missing key gives a null element, and Gson then returns null.
        JsonElement jsonElement = obj.get(clazz.getSimpleName());

        Gson gson = GsonFactory.createFurs();
        return gson.fromJson(jsonElement, clazz);
    }
}
