/*
 * Tests the POS settings editor opened from the manager screen: saving the receipt texts, logout
 * after a receipt and the language, and refusing an empty receipt header. Saving the language also
 * changes the default locale, so the test keeps the locale it found. tearDown restores that locale
 * and sets EUR as the default currency, so later tests do not run in English.
 */
package si.quasara.simpos.client.android.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.quasara.android.commons.data.Currency;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.client.android.Fixture;

@RunWith(RobolectricTestRunner.class)
public class PosSettingsEditActivityTest {

	/**
	 * Captured when the test instance is created, before any step changes the default.
	 */
	private final Locale locale = Locale.getDefault();
	private Start app;

	@Before
	public void setUp() throws Exception {
		Fixture.setUpManager(true);
		app = Fixture.manager();
		app.step("tap pos_settings_menu_button");
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		Currency.setDefault("EUR");
	}

	@Test
	public void receiptTextsLanguageAndLogoutAreSaved() {
		assertEquals("Bar Lipa", ((EditText) app.find("receipt_header_edit_text")).getText().toString());
		app.step("type receipt_header_edit_text Bar Lipa, Lipova 1");
		app.step("type receipt_footer_edit_text Nasvidenje");
		app.step("check logout_user_after_receipt_issued_checkbox");
		app.step("select pos_settings_locale_spinner angleščina (Združeno kraljestvo)");
		app.step("menu save_entity");

		final PosSettings settings = new PosSettingsEntityManager(Fixture.context()).load();
		assertEquals("Bar Lipa, Lipova 1", settings.getPosReceiptHeader());
		assertEquals("Nasvidenje", settings.getPosReceiptFooter());
		assertTrue(settings.isLogoutAfterIssuingReceipt());
		// Choosing the English (UK) entry stores Locale.UK and applies it as the default at once,
		// while the currency code stays EUR.
		assertEquals(Locale.UK, settings.getDefaultLocale());
		assertEquals("EUR", settings.getCurrencyCode());
		assertEquals(Locale.UK, Locale.getDefault());
		assertTrue(app.top() instanceof ManagerActivity);
	}

	@Test
	public void receiptHeaderIsRequired() {
		// A type step with no text clears the field.
		app.step("type receipt_header_edit_text");
		app.step("menu save_entity");
		assertNotNull(((EditText) app.find("receipt_header_edit_text")).getError());
		// The refused save leaves the stored header unchanged.
		assertEquals("Bar Lipa", new PosSettingsEntityManager(Fixture.context()).load().getPosReceiptHeader());
	}
}
