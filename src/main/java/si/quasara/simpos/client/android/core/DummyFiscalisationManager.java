/*
 * A fiscalisation manager that does nothing: fiscalise and technicalStornation report success
 * straight away without touching the order, and every validation hook is a no-op. No tax checksum
 * or checksum generator is provided. isFiscalisationNeeded returns false, so callers that check it
 * first skip fiscalisation entirely.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;

import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.fiscalisation.AbstractFiscalisationManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationManager;
import si.quasara.simpos.client.android.fiscalisation.TaxChecksumGenerator;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;

public class DummyFiscalisationManager extends AbstractFiscalisationManager {

	private static FiscalisationManager instance = new DummyFiscalisationManager();

	public static FiscalisationManager getInstance() {
		if (instance == null) {
			instance = new DummyFiscalisationManager();
		}
		return instance;
	}


	@Override
	public void fiscalise(Context context, Order order,
			boolean needsBackgroundFiscalisation, FiscaliseCallback callback) {
		// Success is reported synchronously, and the order gets no tax reference, timestamp or
		// delay flag.
		callback.onFiscalisedSuccessfully();
	}


	@Override
	public void technicalStornation(Context context, Order order,
			boolean needsBackgroundFiscalisation, FiscaliseCallback callback) {
		callback.onFiscalisedSuccessfully();
	}

	@Override
	protected TaxChecksumGenerator provideTaxChecksumGenerator(
			Context context, long invoice, String taxId,
			String businessPremiseId, SigningHelper signingHelper) {
		// Returns null. getTaxChecksum is also overridden to return null, so callers of it get
		// null without any generator being built.
		return null;
	}


	@Override
	public void validate(Order order, Context context) {
	}


	@Override
	public String getTaxChecksum(Context context, Order order) {
		return null;
	}


	@Override
	public void registerBusinessPremises(Context context, FiscaliseCallback callback) {
		// not needed
	}
	
	@Override
	public void recallBusinessPremises(Context context, FiscaliseCallback callback) {
		// not needed

	}

	/**
	 * The sales agent, vendor and POS-settings validations are all overridden to skip the base
	 * checks.
	 */
	@Override
	protected void validateSalesAgent(Party salesAgent, Context context) {
		// not needed
	}

	@Override
	protected void validateVendor(Vendor vendor, Context context) {
		// not needed
	}
	
	@Override
	public void validatePosSettings(PosSettings posSettings, Context context) {
		// not needed
	}
	
	@Override
	public void validateReceiptHeader(Context context) {
		// not needed
	}


	@Override
	public boolean isBackgroungFiscalisationNeeded() {
		return false;
	}


	@Override
	public boolean isFiscalisationNeeded(Context context) {
		return false;
	}

}
