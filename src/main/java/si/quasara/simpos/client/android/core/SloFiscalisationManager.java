/*
 * Submits orders and business-premises data to a fiscal service, and keeps order and vendor state
 * in step with the answers. Each public operation first checks a shared-preferences exclusion
 * flag, and when that flag is set nothing is sent. Otherwise the vendor and the order are mapped
 * into JSON request objects. These are wrapped in a request signed through SigningHelper and run
 * as a task, and the task's FiscalisationResult is turned into calls on the caller's
 * FiscaliseCallback. validate is meant to run before fiscalise, because getInvoiceRequestData
 * parses the sales agent tax number that validate insists on.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.data.TaxLine;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.R;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.GeographicAddress;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.data.order.FiscalisationAmendEvent;
import si.quasara.simpos.client.android.data.order.FiscalisationAmendEventType;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.order.OrderReference;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.fiscalisation.AbstractFiscalisationManager;
import si.quasara.simpos.client.android.fiscalisation.AddressLineParts;
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationResult;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationTaskCallback;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationType;
import si.quasara.simpos.client.android.fiscalisation.FiscalistionDataValidationException;
import si.quasara.simpos.client.android.fiscalisation.TaxChecksumGenerator;
import si.quasara.simpos.client.android.fiscalisation.slo.RegisterBusinessPremisesRequest;
import si.quasara.simpos.client.android.fiscalisation.slo.RegisterBusinessPremisesTask;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;
import si.quasara.simpos.client.android.fiscalisation.slo.SloTaxChecksumGenerator;
import si.quasara.simpos.client.android.fiscalisation.slo.SubmitInvoiceRequest;
import si.quasara.simpos.client.android.fiscalisation.slo.SubmitInvoiceTask;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.Address;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.BusinessPremise;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.BusinessPremiseIdentifier;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.BusinessPremiseRequest;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.FlatRateCompensation;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.Invoice;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.InvoiceIdentifier;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.InvoiceRequest;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.NumberingStructure;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.PremiseType;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.PropertyId;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.RealEstateBusinessPremise;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.ReferenceInvoice;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.TaxesPerSeller;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.TechnicalStornoSpecialNotes;
import si.quasara.simpos.client.android.fiscalisation.slo.data.json.VatTax;

/**
 * Has no instance fields, so all state it reads or changes lives in default shared preferences,
 * the stored vendor record and the orders passed in.
 */
public class SloFiscalisationManager extends AbstractFiscalisationManager {

    /**
     * fiscalise treats this result code as fatal: it clears the vendor's registration flag and
     * calls onCatastrophicError. technicalStornation reports the same catastrophic error but
     * leaves the flag untouched.
     */
    public static final String BUSINESS_PREMISES_NOT_REGISTERED_ERROR_CODE = "S006";

    /**
     * Read with a default of false, so a device that never toggled exclusion is not excluded.
     */
    private static final String EXCLUDED_FROM_FISCALISATION_PREFERENCE_KEY = "slo_excluded_from_fiscalisation";

    private static FiscalisationManager instance = new SloFiscalisationManager();

    /**
     * The field is filled at class load, so the null branch only runs if the field has been
     * cleared.
     */
    public static FiscalisationManager getInstance() {
        if (instance == null) {
            instance = new SloFiscalisationManager();
        }
        return instance;
    }

    @Override
    public void validate(Order order, Context context) throws IOException {
        if (isExcludedFromFiscalisation(context)) {
            return;
        }
        if (!VendorProvider.getVendor(context).isRegisteredToFurs()) {
            throw new FiscalistionDataValidationException("Ni prijavljena na FURS");
        }
        // Compares the signing certificate's end of validity with the current time, so an expired
        // certificate stops the order before any request is built.
        if (SigningHelper.getInstance(context).getValidTo().before(new Date())) {
            throw new FiscalistionDataValidationException("Digitalno namensko potrdilo je poteklo!");
        }
        // Needed because getInvoiceRequestData parses this value with Long.parseLong, which would
        // throw on null or an empty string.
        if (StringUtils.isNullOrEmpty(order.getSalesAgentTaxNumber())) {
            throw new FiscalistionDataValidationException("Računa ni možno davčno potrditi, saj zaposleni nima določene davčne številke.");
        }
        super.validate(order, context);
    }

    @Override
    public String getTaxChecksum(Context context, Order order) {
        // Excluded devices get no checksum at all, so callers must accept null here.
        if (isExcludedFromFiscalisation(context)) {
            return null;
        }
        // Reaching this line unregistered means validate was skipped or its result ignored, so it
        // fails hard instead of producing a checksum.
        if (!VendorProvider.getVendor(context).isRegisteredToFurs()) {
            throw new RuntimeException("Validation passed without FURS registration...");
        }
        return super.getTaxChecksum(context, order);
    }

    @Override
    public void registerBusinessPremises(Context context, FiscaliseCallback callback) {
        sendBusinessPremisesRequest(context, callback, false);
    }

    @Override
    public void recallBusinessPremises(Context context, FiscaliseCallback callback) {
        sendBusinessPremisesRequest(context, callback, true);
    }


    /**
     * With close set to true, the same premises data is sent with setClosed applied, so
     * registration and recall share one request shape. When exclusion is on, it returns without
     * sending anything and without calling the callback.
     */
    private void sendBusinessPremisesRequest(final Context context, final FiscaliseCallback callback, boolean close) {
        if (isExcludedFromFiscalisation(context)) {
            return;
        }
        try {
            BusinessPremiseRequest premisesRegistrationRequest = getRegistrationOrgUnitData(context);
            if (close) {
                premisesRegistrationRequest.setClosed();
            }

            RegisterBusinessPremisesRequest request = new RegisterBusinessPremisesRequest(premisesRegistrationRequest, SigningHelper.getInstance(context), context);
            RegisterBusinessPremisesTask rt = new RegisterBusinessPremisesTask(context, request, new FiscalisationTaskCallback() {
                @Override
                public void onTaskCompleted(FiscalisationResult result) {
                    if (result.hasError()) {
                        // A result code of IO_EXCEPTION is shown as a localized "not reachable
                        // during registration" message rather than the raw error text.
                        if (StringUtils.emptyIfNull(result.getCode()).equals("IO_EXCEPTION")) {
                            callback.onError(context.getString(R.string.furs_not_reachable_during_registration_exception));
                            return;
                        }
                        callback.onError(result.getError());
                    } else {
                        callback.onFiscalisedSuccessfully();
                    }
                }
            });
            rt.execute();
        } catch (IOException e) {
            Log.e("SloFiscalisationManager", "Can't "+ (close ? "close" : "register") +" org unit.", e);

            callback.onError(e.getMessage());

        } catch (RuntimeException e) {
            Log.e("SloFiscalisationManager", "Can't "+ (close ? "close" : "register") +" org unit.", e);

            callback.onError(e.getMessage());
        }
    }


    private BusinessPremiseRequest getRegistrationOrgUnitData(Context context)  {

        Vendor vendor = VendorProvider.getVendor(context);
        FiscalisationIdsProvider fiscProvider = new FiscalisationIdsProvider(context);
        BusinessPremiseIdentifier businessPremiseIdentifier = getBusinessPremiseIdentifier(vendor);
        // The vendor tax number goes through StringUtils.extractDigits and is then parsed as a
        // long. The premise is stamped with the current time and the org unit id from
        // FiscalisationIdsProvider.
        BusinessPremise businessPremise = new BusinessPremise(Long.parseLong(StringUtils.extractDigits(vendor.getTaxNumber())), fiscProvider.getOrgUnitId(), businessPremiseIdentifier, new Date());

      return new BusinessPremiseRequest(businessPremise);
    }

    private BusinessPremiseIdentifier getBusinessPremiseIdentifier(Vendor vendor) {
        // A mobile premise is identified only by its type, mapped by enum constant name. valueOf
        // throws if PremiseType has no constant with that exact name.
        if (vendor.isMobileBusinessPremises()) {
            return new BusinessPremiseIdentifier(PremiseType.valueOf(vendor.getMobileOrgUnitType().name()));
        }

        GeographicAddress geo = vendor.getBusinessPremisesGeographicAddress();
        AddressLineParts addressLineParts = new AddressLineParts(geo.getAddressLine1() + " " + StringUtils.emptyIfNull(geo.getAddressLine2()));
        // Cadastral municipality, building number and building segment must each parse as an int,
        // or NumberFormatException is thrown.
        PropertyId propertyId = new PropertyId(Integer.parseInt(vendor.getCadastralMunicipalityNumber()), Integer.parseInt(vendor.getBuildingNumber()), Integer.parseInt(vendor.getBuildingSegment()));
        Address fursAddress = new Address(addressLineParts.getStreet(), addressLineParts.getHouseNumber(),
                geo.getMunicipality(), geo.getCity(), geo.getZipCode());
        // The additional house number is only set when the parser found a non-empty suffix, so it
        // is left unset rather than empty.
        if (addressLineParts.getHouseNumberSuffix() != null && !addressLineParts.getHouseNumberSuffix().isEmpty()) {
            fursAddress.setHouseNumberAdditional(addressLineParts.getHouseNumberSuffix());
        }
        RealEstateBusinessPremise realEstateBusinessPremise =
                new RealEstateBusinessPremise(propertyId, fursAddress);
        return new BusinessPremiseIdentifier(realEstateBusinessPremise);
    }


    @Override
    public void fiscalise(final Context context, final Order order, final boolean delayed, final FiscaliseCallback callback) {
        // Exclusion is reported as success so the sale can complete; the order gets no tax
        // reference.
        if (isExcludedFromFiscalisation(context)) {
            callback.onFiscalisedSuccessfully();
            return;
        }
        try {
            InvoiceRequest invoiceRequest = getInvoiceRequestData(context, order, delayed);
            SubmitInvoiceRequest request = new SubmitInvoiceRequest(invoiceRequest, SigningHelper.getInstance(context), context);
            context.getResources();

            SubmitInvoiceTask at = new SubmitInvoiceTask(context, request, new FiscalisationTaskCallback() {

                @Override
                public void onTaskCompleted(FiscalisationResult result) {
                    if (result.hasError()) {
                        // An unreachable service maps to a message that depends on the application
                        // variant; any other error code passes its error text through unchanged.
                        if (StringUtils.emptyIfNull(result.getCode()).equals("IO_EXCEPTION")) {
                            callback.onError(getFiscServiceNotReachableMessage(context));
                            return;
                        }
                        if (StringUtils.emptyIfNull(result.getCode()).equals(BUSINESS_PREMISES_NOT_REGISTERED_ERROR_CODE)) {
                            // The vendor is marked unregistered before the callback runs, so
                            // validate rejects later orders until the premises are registered
                            // again.
                            closeBusinessPremises(context);
                            callback.onCatastrophicError(result.getError());
                            return;
                        }
                        callback.onError(result.getError());
                    } else {
                        // On success the value returned by the service becomes the order's tax
                        // reference. The delay flag and the service timestamp are stored only when
                        // Mediator enables the newer export.
                        order.setTaxReference(result.getValue());
                        if (Mediator.isUseNewZdavp2fExport(context)) {
                            order.setFiscalisedWithDelay(delayed);
                            order.setFiscalisationTimestamp(result.getTimestamp());
                        }
                        callback.onFiscalisedSuccessfully();
                    }
                }
            });
            // Delayed submissions run without a progress dialog; immediate ones show it.
            at.setShowProgressDialog(!delayed);
            at.execute();
        } catch (IOException e) {
            Log.e("SloFiscalisationManager", "Cant fiscalise.", e);

            callback.onError(getFiscServiceNotReachableMessage(context));
        }
    }

    @Override
    public void technicalStornation(final Context context, final Order order, final boolean delayed, final FiscaliseCallback callback) {
        // An order never fiscalised has nothing to reverse, and an excluded device sends nothing;
        // both are reported as done.
        if (!order.isFiscalised() || isExcludedFromFiscalisation(context)) {
            callback.onFiscalisedSuccessfully();
            return;
        }

        try {
            // The fourth argument true adds the technical-storno special note to the otherwise
            // identical invoice request.
            InvoiceRequest invoiceRequest = getInvoiceRequestData(context, order, delayed, true);
            SubmitInvoiceRequest request = new SubmitInvoiceRequest(invoiceRequest, SigningHelper.getInstance(context), context);

            SubmitInvoiceTask at = new SubmitInvoiceTask(context, request, new FiscalisationTaskCallback() {
                @Override
                public void onTaskCompleted(FiscalisationResult result) {
                    if (result.hasError()) {
                        if (StringUtils.emptyIfNull(result.getCode()).equals("IO_EXCEPTION")) {
                            callback.onError(getFiscServiceNotReachableMessage(context));
                            return;
                        }
                        if (StringUtils.emptyIfNull(result.getCode()).equals(BUSINESS_PREMISES_NOT_REGISTERED_ERROR_CODE)) {
                            callback.onCatastrophicError(result.getError());
                            return;
                        }
                        callback.onError(result.getError());
                    } else {
                        String newTaxResult = result.getValue();
                        // The amend event must be built before setTaxReference, because it
                        // captures the old reference from order.getTaxReference() next to the new
                        // one.
                        order.addFiscalisationAmendEvent(new FiscalisationAmendEvent(order.getId(), order.getTaxReference(), newTaxResult, delayed, FiscalisationAmendEventType.TECNICAL_STORNATION));
                        order.setTaxReference(newTaxResult);
                        if (Mediator.isUseNewZdavp2fExport(context)) {
                            order.setFiscalisationTimestamp(result.getTimestamp());
                        }
                        callback.onFiscalisedSuccessfully();
                    }
                }
            });
            at.setShowProgressDialog(!delayed);
            at.execute();
        } catch (IOException e) {
            Log.e("SloFiscalisationManager", "Cant perform technical stornation.", e);

            callback.onError(getFiscServiceNotReachableMessage(context));
        }
    }

    private String getFiscServiceNotReachableMessage(final Context context) {
        // Lite builds get a different unreachable-service message from the other builds.
        if (ApplicationHelper.isLite(context)) {
            return context.getString(R.string.fisc_not_reachable_exception);
        } else {
            return context.getString(R.string.fisc_not_reachable_exception_cloud_version);
        }

    }

    /**
     * Loads the stored vendor, clears the same registration flag that validate and getTaxChecksum
     * check on the vendor, and saves it back.
     */
    private void closeBusinessPremises(Context context) {
        VendorEntityManager em = new VendorEntityManager(context);
        Vendor v = em.load();
        v.setRegisteredToFurs(false);
        em.save(v);
    }

    private InvoiceRequest getInvoiceRequestData(Context context, Order order, boolean delayed) {
        return getInvoiceRequestData(context, order, delayed, false);
    }

    /**
     * Builds one invoice from the order's closing document number, closing time, rounded gross
     * total, seller and vendor tax numbers, checksum and delay flag. It then attaches taxes, an
     * optional customer VAT id, an optional reference to a voided order and an optional storno
     * note.
     */
    private InvoiceRequest getInvoiceRequestData(Context context, Order order, boolean delayed, boolean stornationStamp) {

        long vendorTaxNumber = Long.parseLong(StringUtils.extractDigits(VendorProvider.getVendor(context).getTaxNumber()));
        long sellerTaxNumber = Long.parseLong(StringUtils.extractDigits(order.getSalesAgentTaxNumber()));
        DocumentNumber closingDocumentNumber = order.getClosingDocumentNumber();
        // Org unit and workstation ids are trimmed and the document number is written in decimal.
        // For example, org unit " PP1 ", workstation "2" and number 42 give ("PP1", "2", "42").
        InvoiceIdentifier invoiceIdentifier = new InvoiceIdentifier(closingDocumentNumber.getOrgUnitId().trim(), closingDocumentNumber.getWorkstationId().trim(), String.valueOf(closingDocumentNumber.getNumber()));

        Invoice invoice = new Invoice(vendorTaxNumber, order.getClosingTimestamp().toJavaDate(), order.getGrossTotal().round().getAmount(),
                NumberingStructure.B, invoiceIdentifier, sellerTaxNumber, order.getTaxChecksum(), delayed);

        TaxesPerSeller taxes = getTaxes(order);
        invoice.addTaxesPerSeller(taxes);

        // The customer VAT number is sent only when a purchaser exists and its VAT id is
        // non-empty.
        if (order.hasPurchaser()) {
            String customerTaxNumber = order.getPurchaser().getVatId();
            if (customerTaxNumber != null && !customerTaxNumber.isEmpty()) {
                invoice.setCustomerVatNumber(customerTaxNumber);
            }
        }

        // When this order voids another, the original is loaded from storage so that its
        // identifier and closing time can be referenced.
        OrderReference orderToStorno = order.getVoidedByThisOrder();
        if (orderToStorno != null) {
            Order originalOrderToCancel = new OrderEntityManager(context).findByReference(orderToStorno);
            setReferenceInvoice(order, invoice, originalOrderToCancel);
        }

        if (stornationStamp) {
            // The note is built with the current time, not the order's closing time.
            TechnicalStornoSpecialNotes note = new TechnicalStornoSpecialNotes(1, new Date());
            invoice.setSpecialNotes(note.getNote());
        }

        return new InvoiceRequest(invoice);
    }


    private void setReferenceInvoice(Order order, Invoice invoice, Order originalOrderToCancel) {
        List<ReferenceInvoice> referenceInvoices = new ArrayList<>();
        // An original order without a tax checksum gets no reference list at all, and the invoice
        // is left without reference invoices.
        if (originalOrderToCancel.getTaxChecksum() == null) {
            return;
        }
        DocumentNumber closingDocumentNumberToCancel = originalOrderToCancel.getClosingDocumentNumber();
        InvoiceIdentifier originalInvoiceToCancelIdentifier = new InvoiceIdentifier(closingDocumentNumberToCancel.getOrgUnitId().trim(),
                closingDocumentNumberToCancel.getWorkstationId().trim(), String.valueOf(closingDocumentNumberToCancel.getNumber()));
        ReferenceInvoice reference = new ReferenceInvoice(originalInvoiceToCancelIdentifier, originalOrderToCancel.getClosingTimestamp().toJavaDate());
        referenceInvoices.add(reference);
        invoice.setReferenceInvoices(referenceInvoices);
    }


    /**
     * Non-VAT-liable vendors report the whole gross total as VAT-exempt. VAT-liable vendors get
     * one entry for each tax line that has a rate other than zero, and any part of the gross total
     * those lines leave uncovered is reported as non-taxable.
     */
    private TaxesPerSeller getTaxes(Order order) {
        TaxesPerSeller taxesPerSeller = new TaxesPerSeller();

        if (!order.isVendorVatLiable()) {
            taxesPerSeller.setExemptVATTaxableAmount(order.getGrossTotal().getAmount());
        } else {
            BigDecimal totalTaxable = BigDecimal.ZERO;

            for (TaxLine taxLine : order.getTaxLines()) {
                // Lines with no rate or a zero percentage are skipped here, so their amounts end
                // up in the non-taxable remainder below.
                if (taxLine.getTaxRate() != null && !taxLine.getTaxRate().getPercentage().isZero()) {
                    // stripTrailingZeros gives the rate in its shortest form, so 22.00 becomes 22
                    // and 9.50 becomes 9.5.
                    BigDecimal taxPercentage = taxLine.getTaxRate().getPercentage().getValue().stripTrailingZeros();
                    BigDecimal taxableAmount = taxLine.getNetTotal().round().getAmount();
                    BigDecimal taxTotal = taxLine.getTaxTotal().round().getAmount();

                    if (taxLine.isVat()) {
                        VatTax vat = new VatTax(taxPercentage, taxableAmount, taxTotal);
                        taxesPerSeller.addVatTax(vat);
                    } else if (taxLine.isSloFlatRateCompensation()) {
                        FlatRateCompensation compensation = new FlatRateCompensation(taxPercentage, taxableAmount, taxTotal);
                        taxesPerSeller.addFlatRateCompensations(compensation);
                    }
                    // Net plus tax is counted for every non-zero line, including lines that are
                    // neither VAT nor flat-rate compensation.
                    totalTaxable = totalTaxable.add(taxableAmount).add(taxTotal);
                }
            }
            // Example: a gross total of 132.00 with one 22% line of net 100.00 and tax 22.00 gives
            // totalTaxable 122.00, so 10.00 is reported as non-taxable. With a gross total of
            // 122.00 the difference is zero and nothing is set.
            BigDecimal nonTaxable = order.getGrossTotal().getAmount().subtract(totalTaxable);
            // Only a positive remainder is sent; a zero or negative difference leaves the
            // non-taxable amount unset.
            if (nonTaxable.compareTo(BigDecimal.ZERO) > 0) {
                taxesPerSeller.setNonTaxableAmount(nonTaxable);
            }
        }

        return taxesPerSeller;
    }


    @Override
    protected TaxChecksumGenerator provideTaxChecksumGenerator(Context context, long businessPremisseId, String orgUnitId, String devId, SigningHelper helper) {
        return new SloTaxChecksumGenerator(context, businessPremisseId, orgUnitId, devId, helper);
    }

    @Override
    public boolean isFiscalisationNeeded(Context context) {
        // The configured fiscalisation type must not be NONE, and the device must not be excluded.
        return getFiscalisationType(context) != FiscalisationType.NONE &&
                !isExcludedFromFiscalisation(context);
    }

    @Override
    public void validateReceiptHeader(Context context) {
        // The check runs only when fiscalisation is needed and a certificate is present. Settings
        // are loaded once, while the vendor tax number is read each time the checker asks for it.
        if (isFiscalisationNeeded(context) && CertificateManager.getInstance(context).isCertSet()) {
            final PosSettings settings = new PosSettingsEntityManager(context).load();
            TaxNumberChecker taxNumberChecker = new TaxNumberChecker(context);
            taxNumberChecker.check(new TaxNumberChecker.DataProvider() {
                @Override
                public String getReceiptHeader() {
                    return settings.getPosReceiptHeader();
                }

                @Override
                public String getVatNumber() {
                    return VendorProvider.getVendor(context).getTaxNumber();
                }
            });
        }
    }

    public boolean isExcludedFromFiscalisation(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(EXCLUDED_FROM_FISCALISATION_PREFERENCE_KEY, false);
    }

    /**
     * Turning exclusion off is always allowed. Turning it on is refused for VAT-liable vendors
     * with a toast, and the stored value stays false.
     */
    public void switchFiscalisationExclusion(Context context) {
        boolean needToExclude = !isExcludedFromFiscalisation(context);
        if (needToExclude) {
            Vendor vendor = VendorProvider.getVendor(context);
            if (vendor.isVatLiable()) {
                Toast.makeText(context, "Davčni zavezanci so OBVEZANI za DPR.", Toast.LENGTH_LONG).show();
                return;
            }

        }
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(EXCLUDED_FROM_FISCALISATION_PREFERENCE_KEY, needToExclude).apply();
    }

    @Override
    public boolean isBackgroungFiscalisationNeeded() {
        return true;
    }
}
