/*
 * Edits the single POS settings entity: receipt header and footer, logging out after a receipt,
 * and the default locale. Saving a changed locale switches the app locale, sets the matching
 * currency, fires UiSettingsChangedWatchdog and invalidates the product cache before the settings
 * are stored. The micropos brand hides the locale row and always saves the Austrian locale. An
 * Intent extra can hide the card payment methods button.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;
import java.util.Locale;

import si.quasara.android.commons.data.Currency;
import si.quasara.android.commons.db.EntityManager;
import si.quasara.android.commons.gui.AbstractSpinnerAdapter;
import si.quasara.android.commons.utils.LocaleUtils;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.core.AvailableLocale;
import si.quasara.simpos.client.android.core.LocaleProvider;
import si.quasara.simpos.client.android.core.UiSettingsChangedWatchdog;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.client.android.lite.LicenceManager;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.client.android.lite.activity.setup.SelectCouponPaymentMethodsActivity;
import si.quasara.simpos.client.android.lite.activity.setup.SelectNonCashPaymentMethodsActivity;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

public class PosSettingsEditActivity extends EntityEditActivity<PosSettings> {

	/**
	 * Spinner adapter that labels each Locale with the text from AvailableLocale.toDisplayString.
	 */
	private class MyArrayAdapter extends AbstractSpinnerAdapter<Locale> {

		public MyArrayAdapter(Context context, List<Locale> objects) {
			super(context, objects);
		}

		@Override
		public String getText(Locale entity) {
			return AvailableLocale.toDisplayString(entity);
		}
	}

	public static final String POS_SETTINGS_EXTRA = "pos_settings_extra";
	/**
	 * Boolean extra that counts as true when absent, so the payment methods button and its label
	 * show unless a caller passes false.
	 */
	public static final String SHOW_PAYMENT_METHODS_BUTTON =
			"show_payment_methods_button_extra";

	private EditText receiptHeaderEditText;

	private EditText receiptFooterEditText;

	private CheckBox logoutUserAfterReceiptIssuedCheckbox;

	private Spinner localeSpinner;

	private ArrayAdapter<Locale> localeSpinnerAdapter;

	@Override
	int getTableLayout() {
		return R.id.pos_settings_edit_table_layout;
	}

	@Override
	void initEditFields() {
		receiptHeaderEditText = (EditText) findViewById(R.id.receipt_header_edit_text);
		receiptFooterEditText = (EditText) findViewById(R.id.receipt_footer_edit_text);
		logoutUserAfterReceiptIssuedCheckbox = (CheckBox) findViewById(R.id.logout_user_after_receipt_issued_checkbox);
		localeSpinner = (Spinner) findViewById(R.id.pos_settings_locale_spinner);
		localeSpinnerAdapter = new MyArrayAdapter(this,
				AvailableLocale.getLocales());
		localeSpinner.setAdapter(localeSpinnerAdapter);
		// For new settings the spinner starts on LocaleProvider's default; for an existing entity
		// updateForm selects the stored locale instead.
		if (getEntity() == null) {
			preselectDefaultLocale();
		}
		View localeRow = findViewById(R.id.pos_settings_locale_table_row);
		localeRow.setVisibility(Branding.getBrand().isMicropos() ? View.GONE
				: View.VISIBLE);
		boolean showPaymentButton = getIntent().getBooleanExtra
				(SHOW_PAYMENT_METHODS_BUTTON, true);
		findViewById(R.id.card_payment_methods_button).setVisibility(
				showPaymentButton ? View.VISIBLE : View.GONE);
		findViewById(R.id.card_payment_methods_button_label).setVisibility(
				showPaymentButton ? View.VISIBLE : View.GONE);
	}

	private void preselectDefaultLocale() {
		Locale defaultLocale = LocaleProvider.getDefault().getLocale();
		int defaultPosition = localeSpinnerAdapter.getPosition(defaultLocale);
		localeSpinner.setSelection(defaultPosition);
	}

	@Override
	int getContentView() {
		return R.layout.pos_settings_edit;
	}

	@Override
	void updateForm() {
		PosSettings posSettings = getEntity();
		receiptHeaderEditText.setText(posSettings.getPosReceiptHeader());
		receiptFooterEditText.setText(posSettings.getPosReceiptFooter());
		receiptHeaderEditText.setEnabled(!LicenceManager.getInstance()
				.isLicenceValid());
		localeSpinner.setSelection(localeSpinnerAdapter.getPosition(posSettings
				.getDefaultLocale()));
		logoutUserAfterReceiptIssuedCheckbox.setChecked(posSettings
				.isLogoutAfterIssuingReceipt());
	}

	@Override
	protected void initValidation(Form form) {
		form.addField(Field.using(receiptHeaderEditText).validate(
				NotEmpty.build(this)));
	}

	@Override
	void updateData() {
		PosSettings posSettings = getEntity();
		if (posSettings == null) {
			posSettings = new PosSettings();
		}

		// For the micropos brand the hidden spinner is ignored and the Austrian locale is always
		// saved.
		Locale selectedLocale = Branding.getBrand().isMicropos() ? AvailableLocale.AUSTRIAN
				.getLocale() : (Locale) localeSpinner.getSelectedItem();

		// if user change locale, refresh application
		Locale existingLocale = posSettings.getDefaultLocale();
		// If the stored locale is null, Locale.equals(null) is false, so this branch runs and a
		// currency gets set.
		if (!selectedLocale.equals(existingLocale)) {
			LocaleUtils.changeLocale(getBaseContext(), selectedLocale);
			UiSettingsChangedWatchdog.fireChanged();
			// The currency is reset only when the locale changes, so saving with an unchanged
			// locale keeps whatever currency code is already stored.
			handleDefaultCurrency(posSettings, selectedLocale);
			new ProductEntityManager(this).invalidateCache();
		}

		posSettings.setDefaultLocale(selectedLocale);
		posSettings.setPosReceiptHeader(receiptHeaderEditText.getText()
				.toString());
		posSettings.setPosReceiptFooter(receiptFooterEditText.getText()
				.toString());
		posSettings.setLogoutAfterIssuingReceipt(logoutUserAfterReceiptIssuedCheckbox.isChecked());
		getEntityManager().save(posSettings);
		// The watchdog fires after every save, not only after a locale change.
		UiSettingsChangedWatchdog.fireChanged();
	}

	/**
	 * Example: choosing the Czech locale stores CZK, any locale other than Croatian or Czech
	 * stores EUR, and Currency.setDefault then applies the stored code as the default currency.
	 */
	private void handleDefaultCurrency(PosSettings posSettings,
			Locale selectedLocale) {
		// currency follows the selected locale, EUR otherwise
		if (selectedLocale.equals(AvailableLocale.HRVASCINA.getLocale())) {
			posSettings.setCurrencyCode(Currency.HRK.getCode());
		} else if (selectedLocale.equals(AvailableLocale.CZECH.getLocale())) {
			posSettings.setCurrencyCode(Currency.CZK.getCode());
		} else {
			posSettings.setCurrencyCode(Currency.EUR.getCode());
		}
		Currency.setDefault(posSettings.getCurrencyCode());
	}

	@Override
	EntityManager<PosSettings> getEntityManager() {
		// A new manager is created on each call.
		return new PosSettingsEntityManager(this);
	}

	@Override
	protected int getSubtitle() {
		return R.string.pos_settings_edit;
	}

	public void selectModifyPaymentMethods(View view) {
		// Opens the payment method selection screen without passing data or waiting for a result.
		startActivity(new Intent(this, SelectNonCashPaymentMethodsActivity.class));
	}

	public void modifyCouponPaymentMethods(View view) {
		startActivity(new Intent(this, SelectCouponPaymentMethodsActivity.class));
	}

	@Override
	String getEntityExtra() {
		return POS_SETTINGS_EXTRA;
	}

	@Override
	boolean isSingletonEntity() {
		// Tells the base class that only one settings entity exists.
		return true;
	}
}
