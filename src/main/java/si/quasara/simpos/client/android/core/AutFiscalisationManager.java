/*
 * Fiscalises orders under the Austrian RKSV scheme by signing each order locally instead of
 * calling a remote service. validate enforces that the start invoice comes first and only once,
 * and validatePosSettings adds AES key and signature PIN checks to the base checks. fiscalise
 * builds RKSVInputData from the sales counter, the previous signature and per-rate tax totals,
 * signs it, and stores the compact JWS as the order's tax reference. The callback runs
 * synchronously, before fiscalise returns.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;

import com.dranenia.rksvlib.RKSVInputData;

import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.SalesCounterManager;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.order.SpecialInvoiceType;
import si.quasara.simpos.client.android.fiscalisation.AbstractFiscalisationManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalistionDataValidationException;
import si.quasara.simpos.client.android.fiscalisation.NotImplementedException;
import si.quasara.simpos.client.android.fiscalisation.TaxChecksumGenerator;
import si.quasara.simpos.client.android.fiscalisation.aut.AutFiscalisationHelper;
import si.quasara.simpos.client.android.fiscalisation.aut.AutTaxChecksumGenerator;
import si.quasara.simpos.client.android.fiscalisation.aut.AutTaxType;
import si.quasara.simpos.client.android.fiscalisation.aut.AutTaxesSummary;
import si.quasara.simpos.client.android.fiscalisation.aut.SpecialInvoiceTypeMapper;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;

public class AutFiscalisationManager extends AbstractFiscalisationManager {
	private static AutFiscalisationManager instance = new AutFiscalisationManager();

	public static AutFiscalisationManager getInstance() {
		if (instance == null) {
			instance = new AutFiscalisationManager();
		}
		return instance;
	}

	@Override
	public void validate(Order order, Context context) {
		// A START order is rejected once a start invoice exists, and every other order is rejected
		// until one exists.
		boolean isStartInvoice = order.getSpecialInvoiceType() == SpecialInvoiceType.START;
		if (isStartInvoice && AutFiscalisationHelper.isStartInvoiceIssued(context)) {
			throw new FiscalistionDataValidationException(context.getString(R.string.start_invoice_already_issued));
		}
		if (!isStartInvoice && !AutFiscalisationHelper.isStartInvoiceIssued(context)) {
			throw new FiscalistionDataValidationException(context.getString(R.string.start_invoice_not_issued));
		}
	}

	@Override
	public void validatePosSettings(PosSettings posSettings, Context context) {
		// Base checks run first, so their errors are raised before the AES key and PIN checks.
		super.validatePosSettings(posSettings, context);
		FiscalisationIdsProvider fip = new FiscalisationIdsProvider(context);
		String aesKey = fip.getAesKey();
		String signPin = fip.getSignatureCardPin();
		if (StringUtils.isEmptyOrNull(aesKey)) {
			throw new FiscalistionDataValidationException(context.getString(R.string.aes_not_set));
		}
		if (StringUtils.isEmptyOrNull(signPin)) {
			throw new FiscalistionDataValidationException(context.getString(R.string.signature_pin_not_set));
		}
	}

	@Override
	public void fiscalise(Context context, Order order, boolean needsBackgroundFiscalisation, final FiscaliseCallback callback) {
		// needsBackgroundFiscalisation is ignored here: signing happens inline, the timestamp is
		// the current time rather than the closing time, and the order is never marked as delayed.
		order.setTaxReference(AutFiscalisationHelper.getSigner(context).sign(getSigningData(context, order))
				.getSignedJWSCompactRep());
		order.setFiscalisationTimestamp(Timestamp.now());
		order.setFiscalisedWithDelay(false);
		callback.onFiscalisedSuccessfully();
	}

	@Override
	public void technicalStornation(Context context, Order order, boolean needsBackgroundFiscalisation, FiscaliseCallback callback) {
		// Technical cancellation is not supported for this scheme and always throws.
		throw new NotImplementedException();
	}

	private RKSVInputData getSigningData(Context context, Order order) {
		AutTaxesSummary autTaxesSummary = new AutTaxesSummary(order);
		SalesCounterManager sCounterMgr = SalesCounterManager.getInstance(context.getApplicationContext());
		// The sales counter is fetched through the application context. The closing document
		// number and closing timestamp must already be set on the order, or these calls fail
		// before signing.
		return new RKSVInputData(sCounterMgr.currentState(),
				getPreviousInvoiceSignature(context, order),
				order.getClosingDocumentNumber().toFormattedString(),
				order.getClosingTimestamp().toJavaDate(),
				autTaxesSummary.getTaxAmountFloat(AutTaxType.SATZ_NORMAL),
				autTaxesSummary.getTaxAmountFloat(AutTaxType.SATZ_ERMAESSIGT_1),
				autTaxesSummary.getTaxAmountFloat(AutTaxType.SATZ_ERMAESSIGT_2),
				autTaxesSummary.getTaxAmountFloat(AutTaxType.SATZ_NULL),
				autTaxesSummary.getTaxAmountFloat(AutTaxType.SATZ_BESONDERS),
				SpecialInvoiceTypeMapper.toRKSVType(order.getSpecialInvoiceType()),
				false);
	}

	private String getPreviousInvoiceSignature(Context context, Order order) {
		// The start invoice has nothing before it to chain to, so the workstation id is used as
		// the chaining input. Every later order takes its value from
		// AutFiscalisationHelper.getChainingValue.
		if (order.getSpecialInvoiceType() == SpecialInvoiceType.START) {
			return new FiscalisationIdsProvider(context).getWorkstationId();
		}
		return AutFiscalisationHelper.getChainingValue(context, order);
	}

	@Override
	protected TaxChecksumGenerator provideTaxChecksumGenerator(
			Context context, long invoice, String taxId, String businessPremiseId, SigningHelper signingHelper) {
		// The returned generator ignores every argument passed here.
		return new AutTaxChecksumGenerator();
	}

	@Override
	public void registerBusinessPremises(Context context, FiscaliseCallback callback) {
		// not needed
	}

	@Override
	public void recallBusinessPremises(Context context, FiscaliseCallback callback) {
		// not needed
		
	}
	
	@Override
	public void validateReceiptHeader(Context context) {
		// not needed
	}

	@Override
	public boolean isBackgroungFiscalisationNeeded() {
		// Signing is done inline, so background fiscalisation is never requested.
		return false;
	}

	@Override
	public boolean isFiscalisationNeeded(Context context) {
		// Fiscalisation is required regardless of the context or any configured type.
		return true;
	}
}
