/*
 * Sets up a register with ids and signing data, saves a one-line standard invoice, and hands it to
 * the Aut fiscalisation singleton with a callback that only records success. The success flag is
 * checked as soon as fiscalise returns, with no waiting, so the callback is expected to run on the
 * calling thread. The tax reference is then split as a dot-separated JWS. Its payload must start
 * with a code made from the register id and closing number, its signature part must decode to the
 * failure text, and the helper must report it as a signature error.
 */
package si.quasara.simpos.client.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.simpos.client.android.Fixture;
import si.quasara.simpos.client.android.data.AutTaxRateManager;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.order.SpecialInvoiceType;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationManager;
import si.quasara.simpos.client.android.fiscalisation.aut.AutFiscalisationHelper;

/**
 * Job 63: an invoice signed through AutFiscalisationManager with the ACS reader library present but
 * no reader attached: the receipt carries the failed-device signature.
 */
@RunWith(RobolectricTestRunner.class)
public class AutFiscalisationManagerTest {

	@Test
	public void signsWithFailedDeviceMarkWhenNoReaderIsAttached() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		Fixture.setUp(context);
		final FiscalisationIdsProvider ids = new FiscalisationIdsProvider(context);
		// The second id reappears inside the payload prefix checked at the end.
		ids.updateIds("1", "KASSE-1");
		ids.updateAutFiscalisationData(Base64.getEncoder().encodeToString(new byte[32]), "123456");
		final Order order = Fixture.invoice(context, new Product("Melange", "", null, new Price(new Money("3.60"), AutTaxRateManager.HI_VAT)));
		order.setSpecialInvoiceType(SpecialInvoiceType.STANDARD);
		new OrderEntityManager(context).save(order);

		// A one-element array lets the anonymous callback set a flag, because locals it captures
		// must be effectively final.
		final boolean[] fiscalised = new boolean[1];
		AutFiscalisationManager.getInstance().fiscalise(context, order, false, new FiscalisationManager.FiscaliseCallback() {
			@Override
			public void onFiscalisedSuccessfully() {
				fiscalised[0] = true;
			}

			@Override
			public void onError(final String message) {
			}

			@Override
			public void onCatastrophicError(final String message) {
			}
		});

		assertTrue(fiscalised[0]);
		// The dot is escaped because split takes a regular expression, and a bare "." would match
		// every character.
		final String[] jws = order.getTaxReference().split("\\.");
		// Index 2 is the signature segment of the header.payload.signature form.
		assertEquals("Sicherheitseinrichtung ausgefallen", new String(Base64.getUrlDecoder().decode(jws[2]), StandardCharsets.UTF_8));
		final String code = new String(Base64.getUrlDecoder().decode(jws[1]), StandardCharsets.UTF_8);
		// The code is passed as the assertion message so a mismatch shows the full payload.
		assertTrue(code, code.startsWith("_R1-AT1_KASSE-1_" + order.getClosingDocumentNumber().toFormattedString() + "_"));
		assertTrue(AutFiscalisationHelper.isSignatureError(order.getTaxReference()));
	}
}
