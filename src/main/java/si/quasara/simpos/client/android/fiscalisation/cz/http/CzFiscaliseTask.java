/*
 * Sends a registered-sale message to the fiscal service off the main thread and turns the reply
 * into a CzFiscalisationResult for the callback. doInBackground signs and posts the request
 * through RegisterSaleRequest and picks a parser by scanning the reply text. It converts each
 * caught exception into an ErrorDataMessage instead of throwing. onPostExecute then branches on
 * isError and builds the result from either the error or the acknowledgement. Finally it closes
 * the progress dialog and notifies the callback.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.http;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;

import nu.xom.ParsingException;

import si.quasara.android.commons.HttpRequestException;
import si.quasara.android.commons.HttpResponseWrapper;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.task.AbstractLongRunningTask;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationTaskCallback;
import si.quasara.simpos.client.android.fiscalisation.R;
import si.quasara.simpos.client.android.fiscalisation.cz.CzFiscalisationResult;
import si.quasara.simpos.client.android.fiscalisation.cz.data.request.RegSaleDataMessage;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.AckDataMessage;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.Error;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.ErrorCode;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.ErrorDataMessage;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.ErrorHeader;
import si.quasara.simpos.client.android.fiscalisation.cz.data.response.ResponseMessage;
import si.quasara.simpos.client.android.fiscalisation.cz.parse.AbstractParser;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;

public class CzFiscaliseTask extends AbstractLongRunningTask<ResponseMessage>  {

	private RegSaleDataMessage data;
	private FiscalisationTaskCallback callback;

	public CzFiscaliseTask(Context context, RegSaleDataMessage data, FiscalisationTaskCallback callback) {
		super(context);
		this.callback = callback;
		this.data = data;
	}

	/**
	 * Exceptions are mapped by kind. An IOException becomes NOT_REACHABLE, and an
	 * HttpRequestException keeps its extra error text. Anything else is reported as RESERVED with
	 * the exception class name prefixed.
	 */
	@Override
	protected ResponseMessage doInBackground(Void... params) {
		try {
			SigningHelper signingHelper = SigningHelper.getInstance(getContext());
			RegisterSaleRequest request = new RegisterSaleRequest(getContext(), data, signingHelper);
			HttpResponseWrapper response = request.send();
			return parseResponse(response);
		} catch (IOException e) {
			return buildErrorMessage(e.getMessage(), ErrorCode.NOT_REACHABLE);
		} catch (HttpRequestException e) {
			return buildErrorMessage(e.getMessage() + "\n" + e.getErrorMessage(), ErrorCode.RESERVED);
		} catch (Exception e) {			
			return buildErrorMessage(e.getClass() + " " + e.getMessage(), ErrorCode.RESERVED);
		} 
	}

	/**
	 * The built error has no uuid or bkp and uses the current time as its rejection time, so
	 * onPostExecute can still build a Timestamp from it.
	 */
	private ResponseMessage buildErrorMessage(String errorMessage, ErrorCode errorCode) {
		return new ErrorDataMessage(new ErrorHeader(null, new Date(), null), new Error(errorCode, errorMessage, false));
	}

	@Override
	protected void onPostExecute(ResponseMessage message) {
		CzFiscalisationResult result;
		// The cast relies on isError: among the shown types, ErrorDataMessage returns true and
		// AckDataMessage returns false.
		if (message.isError()) {
			ErrorDataMessage errorMessage = (ErrorDataMessage) message;
			result = new CzFiscalisationResult(errorMessage.getError().getErrorDesc(), errorMessage.getError().getErrorCode(),
					new Timestamp(errorMessage.getHeader().getRejectionTimestamp()));
		} else {
			AckDataMessage ackMessage = (AckDataMessage) message;
			result = new CzFiscalisationResult(ackMessage.getAcknowledgement().getFik(),
					new Timestamp(ackMessage.getHeader().getReceivedTimestamp()));
		}
		dismissProgressDialog();
		callback.onTaskCompleted(result);
	}

	private ResponseMessage parseResponse(HttpResponseWrapper response) throws ParsingException, ParseException, IOException {
		String content = response.getContent();
		// containsError chooses the parser before any parsing, from a plain substring match on the
		// raw body.
		AbstractParser responseParser = AbstractParser.provideParser(containsError(content));
		InputStream inputStream = toStream(content);
		return (ResponseMessage) responseParser.parse(inputStream);
	}

	// fault responses contain the "Chyba" (error) element
	private boolean containsError(String content) {
		return content.contains("Chyba");
	}

	/**
	 * Encodes the body as UTF-8 bytes for the parser, which reads a stream rather than a string.
	 * UTF-8 is always available on Java platforms, so the declared exception does not arise for
	 * this charset.
	 */
	protected InputStream toStream(String content) throws UnsupportedEncodingException {
		return new ByteArrayInputStream(content.getBytes("UTF-8"));
	}

	@Override
	protected String getDialogMessage() {
		return getContext().getString(R.string.fisc_contacting_fisc_service);
	}

	@Override
	protected String getDialogTitle() {
		return getContext().getString(R.string.fisc_fiscalisation);
	}

}
