/*
 * Keeps a process-wide catalogue of PaymentMethod instances, grouped into a list of all selectable
 * methods and a list of card methods. A static initializer builds both lists once, when the class
 * is first used, and adds the brand-specific methods only if Branding reports the Simpos brand at
 * that moment. The getters hand out the shared instances and lists themselves. Several getters
 * also rename a shared instance from Android string resources, so every holder of that instance
 * sees the new name.
 */
package si.quasara.simpos.client.android.lite;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.data.payment.PaymentMethodType;

public class AvailablePaymentMethods {

    /**
     * Insertion order is the order callers receive. The lists are never copied, so a change one
     * caller makes affects every later caller.
     */
    private static List<PaymentMethod> paymentMethods = new ArrayList<>();
    private static List<PaymentMethod> cardPaymentMethods = new ArrayList<>();

    private static PaymentMethod CASH = new PaymentMethod(
            PaymentMethodType.CASH, "Gotovina", null);

    private static PaymentMethod CREDIT_CARD = new PaymentMethod(
            PaymentMethodType.CREDIT_CARD, "Kartica", null);

    private static PaymentMethod AMEX = new PaymentMethod(
            PaymentMethodType.AMEX, "American express", null);

    private static PaymentMethod MAESTRO = new PaymentMethod(
            PaymentMethodType.MAESTRO, "Maestro", null);

    private static PaymentMethod VISA = new PaymentMethod(
            PaymentMethodType.VISA, "Visa", null);

    private static PaymentMethod MASTERCARD = new PaymentMethod(
            PaymentMethodType.MASTERCARD, "Mastercard", null);

    private static PaymentMethod DINERS = new PaymentMethod(
            PaymentMethodType.DINERS, "Diners", null);

    private static PaymentMethod KARANTA = new PaymentMethod(
            PaymentMethodType.KARANTA, "Karanta", null);

    private static PaymentMethod BANK_PAYMENT = new PaymentMethod(
            PaymentMethodType.BANK_PAYMENT, "Nakazilo na TR", null);

    private static PaymentMethod PAYPAL = new PaymentMethod(
            PaymentMethodType.PAYPAL, "Paypal", null);

    /**
     * COUPON and STUDENT_COUPON are public but are in neither list, so getByName and
     * getCardMethods never return them.
     */
    public static PaymentMethod COUPON = new PaymentMethod(
            PaymentMethodType.COUPON, "Bon", null);

    public static PaymentMethod STUDENT_COUPON = new PaymentMethod(
            PaymentMethodType.STUDENT_COUPON, "Študentski bon", null);

    private static PaymentMethod MONETA = new PaymentMethod(
            PaymentMethodType.MONETA, "Moneta", null);

    private static PaymentMethod CASH_ON_DELIVERY = new PaymentMethod(
            PaymentMethodType.CASH_ON_DELIVERY, "Poštno nakazilo", null);

    static {
        paymentMethods.add(CASH);
        paymentMethods.add(CREDIT_CARD);
        paymentMethods.add(AMEX);
        paymentMethods.add(MAESTRO);
        paymentMethods.add(VISA);
        paymentMethods.add(MASTERCARD);
        paymentMethods.add(DINERS);
        paymentMethods.add(BANK_PAYMENT);
        paymentMethods.add(PAYPAL);


        cardPaymentMethods.add(CREDIT_CARD);
        cardPaymentMethods.add(AMEX);
        cardPaymentMethods.add(MAESTRO);
        cardPaymentMethods.add(VISA);
        cardPaymentMethods.add(MASTERCARD);
        cardPaymentMethods.add(DINERS);

        // This runs once at class load, so a later brand change does not alter either list.
        if (Branding.getBrand().isSimpos()) {
            paymentMethods.add(MONETA);
            paymentMethods.add(KARANTA);
            paymentMethods.add(CASH_ON_DELIVERY);

            cardPaymentMethods.add(MONETA);
            cardPaymentMethods.add(KARANTA);
        }
    }

    public static List<PaymentMethod> getCardMethods() {
        return getCardMethods(null);
    }

    /**
     * A null context skips the rename, so CREDIT_CARD keeps its current name: Kartica until some
     * call renames it.
     */
    public static List<PaymentMethod> getCardMethods(Context context) {

        if (context != null) {
            CREDIT_CARD.setName(context.getString(R.string.payment_method_credit_card));
        }

        return cardPaymentMethods;
    }

    /**
     * Searches the full list in order for an exact, case-sensitive name match and returns null
     * when nothing matches. Because the getters below rename shared instances, a lookup must use
     * the current name; after getCashPaymentMethod runs, Gotovina no longer matches CASH.
     */
    public static PaymentMethod getByName(String name) {
        for (PaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.getName().equals(name)) {
                return paymentMethod;
            }
        }
        return null;
    }

    public static PaymentMethod getBankPaymentMethod(Context context) {
        // Overwrites the shared instance's name with the localized text before returning it. The
        // context must be non-null, since getString is called on it.
        BANK_PAYMENT.setName(context.getString(R.string.payment_method_bank_payment));

        return BANK_PAYMENT;
    }

    public static PaymentMethod getCashPaymentMethod(Context context) {
        CASH.setName(context.getString(R.string.payment_method_cash));

        return CASH;
    }

    public static PaymentMethod getPaypalPaymentMethod(Context context) {
        PAYPAL.setName(context.getString(R.string.payment_method_paypal));

        return PAYPAL;
    }
}
