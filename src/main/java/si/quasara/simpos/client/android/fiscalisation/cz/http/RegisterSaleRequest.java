/*
 * Describes the registered-sale POST for the shared HTTP request base. The endpoint and port come
 * from a CzFiscalisationUrlProvider and the client keys from the signing helper. The body is a
 * SOAP envelope built from the data message, sent over TLS 1.2 with XML and SOAPAction headers.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.http;

import android.content.Context;

import si.quasara.android.commons.HttpHeaders;
import si.quasara.android.commons.HttpPostRequest;
import si.quasara.android.commons.Tls12SocketFactory;
import si.quasara.simpos.client.android.fiscalisation.cz.RegisterSaleOpenEETRequest;
import si.quasara.simpos.client.android.fiscalisation.cz.data.request.RegSaleDataMessage;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;

public class RegisterSaleRequest extends HttpPostRequest {
	
	private Context context;
	private RegSaleDataMessage dataMessage;

	public RegisterSaleRequest(Context context, RegSaleDataMessage dataMessage, SigningHelper signingHelper) {
		// isStaging becomes the provider's test-mode flag, so the helper's staging setting decides
		// which endpoint and port are used.
		super(new CzFiscalisationUrlProvider(signingHelper.isStaging()), signingHelper.getKeyManagerFactory());
		this.context = context;
		this.dataMessage = dataMessage;
	}
	
	@Override
	public String getContent() {
		return new RegisterSaleOpenEETRequest(context, dataMessage).getSoapRequest();
	}
	
	@Override
	public HttpHeaders getHeaders() {
		return super.getHeaders()
				.add("Content-type", "text/xml; charset=utf-8")
				.add("SOAPAction", "http://fs.mfcr.cz/eet/OdeslaniTrzby");
	}

	@Override
	protected Tls12SocketFactory.Protocol getRequestedProtocol() {
		return Tls12SocketFactory.Protocol.TLS_1_2;
	}
}
