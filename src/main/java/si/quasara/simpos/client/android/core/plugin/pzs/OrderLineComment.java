/*
 * Declares card number and full name fields; built from a comment string.
 */
package si.quasara.simpos.client.android.core.plugin.pzs;

public class OrderLineComment {

    private String cardNumber;
    private String fullName;

    public OrderLineComment(String comment) {
    }
}
