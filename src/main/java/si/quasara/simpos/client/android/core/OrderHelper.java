/*
 * Closes orders and completes the work that follows. issueDocument closes an order as a given
 * document type, saves it and prints it. checkoutOrder validates a paid order with the selected
 * fiscalisation manager and the numbering checker, then closes it as an invoice, saves it and
 * hands it to fiscalisation, printing from the fiscalisation callback. Results reach the caller
 * through OrderHelperActionCallback, and validation failures return before the order is closed.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;

import java.io.IOException;

import si.quasara.android.commons.data.Money;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.core.activity.LastInvoiceAmountHolder;
import si.quasara.simpos.client.android.core.activity.print.PrintInvoiceAction;
import si.quasara.simpos.client.android.core.activity.print.PrintSalesDocumentAction;
import si.quasara.simpos.client.android.data.SalesCounterManager;
import si.quasara.simpos.client.android.data.SalesIntervalManager;
import si.quasara.simpos.client.android.data.numbering.DocumentNumberConsistencyChecker;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.order.SpecialInvoiceType;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.ServicePointEntityManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalistionDataValidationException;

public class OrderHelper {

    // issue document

    public static void issueDocument(Context context, Order order, ClosingDocumentType closingDocumentType) {
        // The order must still be open; a closed one is treated as a programming error.
        if (order.isClosed()) {
            throw new AssertionError();
        }

        OrderEntityManager manager = new OrderEntityManager(context);

        // The closing number is fetched per document type, and the order is tied to the current
        // sales interval.
        order.close(context,
                closingDocumentType,
                manager.getClosingNumber(closingDocumentType, context),
                SalesIntervalManager.getCurrent(context));

        manager.save(order);
        // Printing follows the save, so the stored order already carries its closing data.
        printClosingSalesDocument(context, order);
    }

    public static void checkoutOrder(
            final Context context,
            final Order order,
            OrderHelperActionCallback callback) {

        // Micropos always sends an explicit special type, VOID for void orders and STANDARD
        // otherwise. Other brands pass null, which clears any special type.
        if (Branding.getBrand().isMicropos()) {
            checkoutOrder(
                    context,
                    order,
                    order.isVoidOrder() ?

                            SpecialInvoiceType.VOID :       // if order is void, make it void invoice
                            SpecialInvoiceType.STANDARD,    // else it has to be standard

                    callback);
        } else {
            checkoutOrder(
                    context,
                    order,
                    null,
                    callback);
        }
    }

    /** Same as above method but we must specify what special type of invoice this is.*/
    public static void checkoutSpecialOrder(
            final Context context,
            final Order order,
            SpecialInvoiceType specialInvoiceType,
            OrderHelperActionCallback callback) {

        checkoutOrder(
                context,
                order,
                specialInvoiceType,
                callback);

    }

    private static void checkoutOrder(
            final Context context,
            final Order order,
            SpecialInvoiceType specialInvoiceType,
            OrderHelperActionCallback callback)
    {
        // Both preconditions are assertions, so callers must check out only open, fully paid
        // orders.
        if (order.isClosed()) { throw new AssertionError();
        }

        if ( ! order.isPaid()) { throw new AssertionError();
        }

        // The type is set before validation, so the validators see it. It stays set even if
        // validation fails.
        order.setSpecialInvoiceType(specialInvoiceType);

        final OrderEntityManager orderEntityManager = new OrderEntityManager(context);


        final FiscalisationManager fiscalisationManager =
                FiscalisationManagerFactory.getFiscalisationManager(context);
        // Validation and POS settings errors are reported through the callback and return before
        // the order is closed or saved.
        try {
            fiscalisationManager.validate(order, context);

            fiscalisationManager.validatePosSettings(new PosSettingsEntityManager(context).load(), context);

        } catch (FiscalistionDataValidationException | IOException e) {
            callback.onError(order, e.getMessage());
            return;
        }

        // An inconsistent invoice numbering sequence also stops checkout before an invoice number
        // is taken.
        if ( ! new DocumentNumberConsistencyChecker(context)
                .validate(ClosingDocumentType.INVOICE)
                .isValid()) {

            callback.onError(order, context.getString(R.string.document_numbering_inconsistent));
            return;
        }

        order.close(
                context,
                ClosingDocumentType.INVOICE,
                orderEntityManager.getClosingNumber(ClosingDocumentType.INVOICE, context),
                SalesIntervalManager.getCurrent(context));

        // tax checksum is set on the closed order before it is saved and fiscalised
        order.setTaxChecksum(fiscalisationManager.getTaxChecksum(context, order));

        // The order is saved before fiscalising, so the closed invoice is stored even if
        // fiscalisation reports an error.
        orderEntityManager.save(order);

        fiscalisationManager.fiscalise(
                context,
                order,
                false,
                new FiscalisationManager.FiscaliseCallback() {

                    @Override
                    public void onFiscalisedSuccessfully() {
                        // A second save follows success, and the invoice is then printed before
                        // the caller is told.
                        orderEntityManager.save(order);
                        printInvoice(context, order);
                        callback.onSucceeded(order);
                    }

                    @Override
                    public void onError(String errorString) {
                        // An ordinary fiscalisation error still prints the invoice, because the
                        // order is already closed and saved. Only a catastrophic error skips
                        // printing.
                        printInvoice(context, order);
                        callback.onError(order, errorString);
                    }

                    @Override
                    public void onCatastrophicError(String errorMessage) {
                        callback.onError(order, errorMessage);
                    }
                } );

        // This step and the sales counter update run right after fiscalise is called, outside its
        // callback, so they happen whatever the fiscalisation outcome. When there are no service
        // points, the last amount is kept in memory.
        if ( ! isOrderSavingEnabled(context)) {
            LastInvoiceAmountHolder.getInstance().setAmount(order.getGrossTotal());
        }

        SalesCounterManager.getInstance(context.getApplicationContext()).add(order.getGrossTotal());
    }

    public static Payment addPayment(Order order, PaymentMethod method, Money amountPaid) {
        // The amount is rounded before the payment is created, so the order records only rounded
        // amounts.
        Payment payment = new Payment(method, amountPaid.round());
        order.addPayment(payment);
        return payment;
    }


    private static void printInvoice(Context context, Order order) {
        new PrintInvoiceAction(context, order, false).execute();
    }

    private static void printClosingSalesDocument(Context context, Order order) {
        new PrintSalesDocumentAction(context, order).execute();
    }

    /** Order saving is enabled when any service point exists. */
    public static boolean isOrderSavingEnabled (Context context) {
        // Loads every service point just to test whether any exist.
        return !new ServicePointEntityManager(context).findAll().isEmpty();
    }
}
