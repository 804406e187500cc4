/*
 * Splits one address line into street, house number and house number suffix by inspecting its last
 * one or two whitespace-separated tokens. The constructor does all the parsing and the getters
 * only return the results. Number and suffix stay null when no number is recognised.
 */
package si.quasara.simpos.client.android.fiscalisation;

public class AddressLineParts {
    private String street;
    private String houseNumber;
    private String houseNumberSuffix;

    public AddressLineParts(String addressLine) {
        addressLine = removeMultispaces(addressLine);
        addressLine = addressLine.trim();
        String[] parts = addressLine.split("\\s");
        // Only lines with at least two tokens can yield a number, so a lone "12" becomes the
        // street; the separate-suffix form needs three tokens.
        String lastPart = parts.length >= 2 ? parts[parts.length - 1] : null;
        String preLastPart = parts.length >= 3 ? parts[parts.length - 2] : null;
        // Tokens longer than four characters are never taken as a house number.
        if (lastPart != null && lastPart.length() <= 4) {
            if (lastPart.matches("^\\d*" + "$")) { //digits
                // All-digit token: "Main Street 12" gives number "12" and street "Main Street".
                houseNumber = lastPart;
                parts[parts.length - 1] = null;
            } else if (lastPart.matches("^\\w*" + "$")
                    && preLastPart != null && preLastPart.matches("^\\d*" + "$")) {
                // Word token after a digit token: "Main Street 12 b" gives number "12" and suffix
                // "b".
                houseNumberSuffix = lastPart;
                houseNumber = preLastPart;
                parts[parts.length - 1] = null;
                parts[parts.length - 2] = null;
            } else {
                // Mixed token: "Main Street 12a" gives number "12" and suffix "a" (all
                // non-digits); a token with no digits leaves every part in the street.
                String houseNumber = extractDigits(lastPart);
                if (!houseNumber.isEmpty()) {
                    this.houseNumber = houseNumber;
                    String housNumberSuffix = lastPart.replaceAll("\\d", "");
                    this.houseNumberSuffix = housNumberSuffix;
                    parts[parts.length - 1] = null;
                }
            }
        }
        // Rebuilds the street from the tokens that were not nulled out as number or suffix.
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
                sb.append(" ");
            }
        }
        street = sb.toString().trim();
    }

    private String extractDigits(String str) {
        return str.replaceAll("[^\\d]", "");
    }

    private String removeMultispaces(String str) {
        // Collapses each whitespace run into one space, so after trimming, split yields no empty
        // tokens.
        return str.replaceAll("\\s+"," "); //TODO try regex	\s{2,}
    }

    public String getStreet() {
        return street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getHouseNumberSuffix() {
        return houseNumberSuffix;
    }

}
