/*
 * Fiscalises orders under the Czech scheme by sending a registered-sale message through an
 * asynchronous CzFiscaliseTask. validate requires a certificate before the base validation runs.
 * fiscalise builds the message from the order and reports through the FiscaliseCallback from the
 * task's completion handler. That handler writes the tax reference, delay flag and timestamp onto
 * the order only on success. Failures become user-facing messages, with a separate
 * unreachable-service text for lite and non-lite builds.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.fiscalisation.AbstractFiscalisationManager;
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationResult;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationTaskCallback;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationType;
import si.quasara.simpos.client.android.fiscalisation.FiscalistionDataValidationException;
import si.quasara.simpos.client.android.fiscalisation.NotImplementedException;
import si.quasara.simpos.client.android.fiscalisation.TaxChecksumGenerator;
import si.quasara.simpos.client.android.fiscalisation.cz.CzFiscalisationResult;
import si.quasara.simpos.client.android.fiscalisation.cz.CzTaxChecksumGenerator;
import si.quasara.simpos.client.android.fiscalisation.cz.data.request.RegSaleDataMessage;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.ErrorCode;
import si.quasara.simpos.client.android.fiscalisation.cz.http.CzFiscaliseTask;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;

public class CzFiscalisationManager extends AbstractFiscalisationManager {

	private static FiscalisationManager instance = new CzFiscalisationManager();
	
	public static FiscalisationManager getInstance() {
	    if (instance == null) {
	        instance = new CzFiscalisationManager();
	    }
	    return instance;
	}
	
	@Override
	public void validate(Order order, Context context) throws IOException {
		// The certificate check runs before super.validate, so a missing certificate is reported
		// first.
		CertificateManager certificateManager = CertificateManager.getInstance(context);
		if (!certificateManager.isCertSet()) {
			throw new FiscalistionDataValidationException(context.getString(R.string.fisc_no_certificate));
		}
		super.validate(order, context);
	}
	
	@Override
	public void fiscalise(final Context context, final Order order, final boolean needsBackgroundFiscalisation, final FiscaliseCallback callback) {
		// The message is built outside the try, so an exception while building it propagates to
		// the caller instead of reaching callback.onError.
		RegSaleDataMessage regSaleMessage = getRegisterSaleDataMessage(context, order);
		try {
			CzFiscaliseTask task = new CzFiscaliseTask(context, regSaleMessage, new FiscalisationTaskCallback() {
				@Override
				public void onTaskCompleted(FiscalisationResult result) {
					if (result.hasError()) {
						// The cast assumes CzFiscaliseTask always delivers a
						// CzFiscalisationResult.
						CzFiscalisationResult result2 = (CzFiscalisationResult) result;
						ErrorCode errorCode = result2.getErrorCode();
						// RESERVED is reported as the service being unreachable; every other code
						// falls through the empty default and is reported with its own
						// description.
						switch (errorCode) {
							case RESERVED :
								callback.onError(getFiscServiceNotReachableMessage(context));
								return;
							default: 
						}
						callback.onError(errorCode.getDesc());
						return;
					} 
					order.setTaxReference(result.getValue());
					// The delay flag mirrors the caller's background request, and the timestamp
					// comes from the task result, not the device clock.
					order.setFiscalisedWithDelay(needsBackgroundFiscalisation);
					order.setFiscalisationTimestamp(result.getTimestamp());
					callback.onFiscalisedSuccessfully();
				}
			});
			// The progress dialog is shown only for foreground fiscalisation. execute starts the
			// task, and fiscalise returns before the completion handler runs.
			task.setShowProgressDialog(!needsBackgroundFiscalisation);
			task.execute(new Void[] {});
			return;
		} catch (Exception e) {
			// Any exception while creating or starting the task is logged and reported as the
			// service being unreachable.
			Log.e("SloFiscalisationManager", "Cant fiscalise.", e);
			callback.onError(getFiscServiceNotReachableMessage(context));
		}
	}

	@Override
	public void technicalStornation(Context context, Order order, boolean needsBackgroundFiscalisation, FiscaliseCallback callback) {
		throw new NotImplementedException();
	}

	private String getFiscServiceNotReachableMessage(final Context context) {
		if (ApplicationHelper.isLite(context)) {
			return context.getString(R.string.fisc_not_reachable_exception);
		} else {
			return context.getString(R.string.fisc_not_reachable_exception_cloud_version);
		}
	}
	
	@Override
	public void validateReceiptHeader(Context context) {
		// not needed
	}

	@Override
	public void registerBusinessPremises(Context context, FiscaliseCallback callback) {
		// Registering business premises is unsupported here and always throws, unlike
		// recallBusinessPremises, which does nothing.
		throw new NotImplementedException();
	}
	
	@Override
	public void recallBusinessPremises(Context context, FiscaliseCallback callback) {
		// not needed
	}

	@Override
	protected TaxChecksumGenerator provideTaxChecksumGenerator(Context context, long invoice, String taxId, String businessPremiseId, SigningHelper signingHelper) {
		return new CzTaxChecksumGenerator(context, taxId, invoice, businessPremiseId, signingHelper);
	}
	
	private RegSaleDataMessage getRegisterSaleDataMessage(Context context, Order order) {
		return new RegSaleDataMessage(context, order);
	}

	@Override
	public boolean isFiscalisationNeeded(Context context) {
		// Fiscalisation is required unless the configured fiscalisation type is NONE.
		return getFiscalisationType(context) != FiscalisationType.NONE;
	}

	@Override
	public boolean isBackgroungFiscalisationNeeded() {
		return true;
	}

}
