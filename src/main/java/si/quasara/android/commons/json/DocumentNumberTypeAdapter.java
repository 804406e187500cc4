/*
 * Converts a document number to and from a hyphen-joined string of four parts: year prefix, org
 * unit id, workstation id and number. The JSON callbacks delegate to the public fromString and
 * toString, so the same text format can also be used outside Gson. Null and the empty string map
 * onto each other.
 */
package si.quasara.android.commons.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import si.quasara.android.commons.data.DocumentNumber;

public class DocumentNumberTypeAdapter implements JsonSerializer<DocumentNumber>, JsonDeserializer<DocumentNumber> {

    @Override
    public DocumentNumber deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        return fromString(jsonElement.getAsString());
    }

    @Override
    public JsonElement serialize(DocumentNumber documentNumber, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(toString(documentNumber));
    }

    /**
     * Splits on "-". For "21-10-3-42" the tokens are 21, 10, 3 and 42: token 0 becomes the int
     * year prefix, token 3 the long number, and tokens 1 and 2 stay strings. Fewer than four
     * tokens raise ArrayIndexOutOfBoundsException, tokens beyond the fourth are ignored, and
     * non-numeric first or last tokens raise NumberFormatException.
     */
    public DocumentNumber fromString(String documentNumber) {
        if (documentNumber != null && !documentNumber.isEmpty()) {
            String[] numberTokens = documentNumber.split("-");
            return new DocumentNumber(Integer.valueOf(Integer.parseInt(numberTokens[0])),
                    Long.valueOf(Long.parseLong(numberTokens[3])), numberTokens[1], numberTokens[2]);
        } else {
            return null;
        }
    }

    /**
     * Writes the parts in the order fromString reads them back, so the token positions in both
     * methods must change together.
     */
    public String toString(DocumentNumber documentNumber) {
        return documentNumber == null ? "" : documentNumber.getYearPrefix() + "-"
                + documentNumber.getOrgUnitId() + "-" + documentNumber.getWorkstationId() + "-"
                + documentNumber.getNumber();
    }

}
