/*
 * Backs a screen for creating or editing one product. initEditFields finds the widgets and fills
 * the tax rate and group spinners, updateForm copies an existing product into them, and updateData
 * reads them back into a Product and saves it. The validation rules tie the price field to the
 * price-set-at-sale checkbox. The colour picked in a dialog waits in currentColor until saving.
 * After each save the chosen group is kept in RuntimeProperties, so the next form opened can
 * preselect it.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Collections;
import java.util.List;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.TaxRate;
import si.quasara.android.commons.db.EntityManager;
import si.quasara.android.commons.gui.ColorPickerCallback;
import si.quasara.android.commons.gui.EntitySpinnerAdapter;
import si.quasara.android.commons.gui.PresetColorPickerDialog;
import si.quasara.android.commons.i18n.I18n;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.ColorFactory;
import si.quasara.simpos.client.android.core.RuntimeProperties;
import si.quasara.simpos.client.android.data.TaxRateManager;
import si.quasara.simpos.client.android.data.TaxRateManagerProvider;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.client.android.db.ProductGroupEntityManager;
import si.quasara.simpos.client.android.lite.R;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.ConditionalNotEmpty;
import ua.org.pritavia.zvalidations.validations.IsBigDecimal;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

public class ProductEditActivity extends SoftDeletableEntityEditActivity<Product> {

	public static final String PRODUCT_EXTRA = "product_edit_extra";

	private EditText nameEditText;
	private EditText descriptionEditText;
	private EditText priceEditText;
	private Spinner taxRateSpinner;
	private Spinner groupSpinner;
	private TextView groupLabel;
	private Button colorPickerButton;
	/**
	 * Colour written to the product in updateData. It is set from the entity in updateForm and
	 * from the picker callback, and stays null until one of them runs.
	 */
	private Integer currentColor;
	private CheckBox weightedAtSaleCheckBox;
	private CheckBox priceSetAtSaleCheckBox;
	private TableLayout tableLayout;

	private ArrayAdapter<TaxRate> taxRateSpinnerAdapter;
	private EntitySpinnerAdapter<ProductGroup> groupSpinnerAdapter;

	@Override
	void initEditFields() {
		nameEditText = (EditText)findViewById(R.id.product_name_edit_text);
		descriptionEditText = (EditText)findViewById(R.id.product_description_edit_text);
		// the description field and its label are hidden
		descriptionEditText.setVisibility(View.GONE);
		findViewById(R.id.product_description_label).setVisibility(View.GONE);
		priceEditText = (EditText)findViewById(R.id.product_price_edit_text);
		taxRateSpinner = (Spinner)findViewById(R.id.product_tax_rate_spinner);
		TaxRateManager taxRateManager = TaxRateManagerProvider.getInstance();
		taxRateSpinnerAdapter = new ArrayAdapter<TaxRate>(this, android.R.layout.simple_list_item_1, taxRateManager.getAvailableRates());
		taxRateSpinner.setAdapter(taxRateSpinnerAdapter);
		// A vendor that is not VAT-liable gets the rate from getDefault(false) and a disabled
		// spinner. Their new products therefore all carry that rate, while updateForm still
		// selects an edited product's own rate.
		boolean userCanChangeTaxRates = VendorProvider.getVendor(this).isVatLiable();
		taxRateSpinner.setSelection(taxRateSpinnerAdapter.getPosition(taxRateManager.getDefault(userCanChangeTaxRates)));
		taxRateSpinner.setEnabled(userCanChangeTaxRates); // disable tax rate modification if we are a non-VAT-liable entity
		groupSpinner = (Spinner)findViewById(R.id.product_group_spinner);
		groupLabel = (TextView)findViewById(R.id.product_group_label);
		colorPickerButton = (Button)findViewById(R.id.product_color_picker_button);
		handleGroupsSpinner();
		weightedAtSaleCheckBox = (CheckBox)findViewById(R.id.weighted_at_sale_checkbox);
		// When this checkbox is hidden it still holds a checked state, and updateData saves that
		// state anyway.
		weightedAtSaleCheckBox.setVisibility(preferences.getBoolean("ARE_PRODUCTS_WEIGHTED_AT_SALE", false) ? View.VISIBLE : View.GONE);
		priceSetAtSaleCheckBox = (CheckBox)findViewById(R.id.price_set_at_sale_checkbox);
	}

	/**
	 * Loads all groups in their natural sort order, and fillList hands the adapter this same
	 * sorted list. The spinner and its label are shown only when at least one group exists and
	 * USE_PRODUCT_GROUPS is true. For example, zero groups hide both even when the preference is
	 * on.
	 */
	private void handleGroupsSpinner() {
		final List<ProductGroup> groups = new ProductGroupEntityManager(this).findAll();
		Collections.sort(groups);
		groupSpinnerAdapter = new EntitySpinnerAdapter<ProductGroup>(this) {
			@Override
			public List<ProductGroup> fillList() {
				return groups;
			}
		};
		groupSpinner.setAdapter(groupSpinnerAdapter);
		boolean useProductGroups = !groups.isEmpty() && preferences.getBoolean("USE_PRODUCT_GROUPS", false);
		if (useProductGroups) {
			setPreviouslySelectedProductGroup(groups);
		}
		groupSpinner.setVisibility(useProductGroups ? View.VISIBLE : View.GONE);
		groupLabel.setVisibility(useProductGroups ? View.VISIBLE : View.GONE);
	}

	/**
	 * Finds the group stored by the last updateData by equals and uses its index in the sorted
	 * list as the spinner position. Nothing changes if no group was stored or it is no longer in
	 * the list. When updateForm runs later, it overrides this choice with the product's own group.
	 */
	private void setPreviouslySelectedProductGroup(final List<ProductGroup> groups) {
		final ProductGroup previouslySelectedProductGroup = RuntimeProperties.getInstance().getPreviouslySelectedProductGroup();
		if (previouslySelectedProductGroup != null) {
			for (int i = 0; i < groups.size(); i++) {
				if (groups.get(i).equals(previouslySelectedProductGroup)) {
					groupSpinner.setSelection(i);
					break;
				}
			}
		}
	}

	@Override
	int getContentView() {
		return R.layout.product_edit;
	}

	@Override
	protected void initValidation(final Form form) {
		form.addField(Field.using(nameEditText)
						   .validate(NotEmpty.build(this))
		);
		form.addField(Field.using(priceEditText)
						   .validate(ConditionalNotEmpty.build(this, new ConditionalNotEmpty.Condition() {
							   @Override
							   public boolean isSatisfied() {
								   return !priceSetAtSaleCheckBox.isChecked();
							   }
						   }))
		);
		form.addField(Field.using(priceEditText)
						   .validate(IsBigDecimal.build(this))
		);

	}

	@Override
	protected int getSubtitle() {
		return R.string.product_edit;
	}

	@Override
	int getTableLayout() {
		return R.id.product_edit_table_layout;
	}

	@Override
	void updateForm() {
		Product entity = getEntity();
		nameEditText.setText(entity.getName());
		descriptionEditText.setText(entity.getDescription());
		Money price = entity.getPrice().getBaseGrossPrice();
		// An empty field here stands for a null base gross price, the same null that
		// getPriceAmountFromField returns for an empty field.
		priceEditText.setText(price != null ? price.toLocalizedAmountString() : "");
		taxRateSpinner.setSelection(taxRateSpinnerAdapter.getPosition(entity.getPrice().getTaxRate()));
		groupSpinner.setSelection(groupSpinnerAdapter.getPosition(entity.getGroup()));
		colorPickerButton.setBackgroundColor(entity.getDisplayColorRgb());
		weightedAtSaleCheckBox.setChecked(entity.isWeightedAtSale());
		priceSetAtSaleCheckBox.setChecked(entity.isPriceSetAtSale());
		currentColor = entity.getDisplayColorRgb();
	}

	@Override
	void updateData() {
		Product currentEntity = getEntity();
		if (currentEntity == null) {
			currentEntity = new Product();
		}
		currentEntity.setName(nameEditText.getText().toString());
		currentEntity.setDescription(descriptionEditText.getText().toString());
		ProductGroup group = (ProductGroup)groupSpinner.getSelectedItem();
		currentEntity.setGroup(group);
		currentEntity.setPrice(getPrice());
		currentEntity.setColor(currentColor);
		currentEntity.setWeightedAtSale(weightedAtSaleCheckBox.isChecked());
		currentEntity.setPriceSetAtSale(priceSetAtSaleCheckBox.isChecked());
		getEntityManager().save(currentEntity);
		RuntimeProperties.getInstance().setPreviouslySelectedProductGroup(group);
	}

	/**
	 * Pairs the parsed amount, possibly null, with the rate selected in the spinner. A
	 * ParseException is wrapped unchecked, so a parse failure here aborts the save.
	 */
	private Price getPrice() {
		try {
			return new Price(getPriceAmountFromField(), (TaxRate)taxRateSpinner.getSelectedItem());
		} catch (ParseException e) {
			// should never happen if validation works
			throw new RuntimeException(e);
		}
	}

	/**
	 * Empty text, for example a price-set-at-sale product left blank, gives null. Any other text
	 * is parsed with I18n.parse and wrapped in Money.
	 */
	private Money getPriceAmountFromField() throws ParseException {
		if (priceEditText.getText().length() == 0) {
			return null;
		} else {
			return new Money(I18n.parse(priceEditText.getText().toString()));
		}
	}

	@Override
	EntityManager<Product> getEntityManager() {
		return new ProductEntityManager(this);
	}

	@Override
	String getEntityExtra() {
		return PRODUCT_EXTRA;
	}

	/**
	 * The picked colour repaints the button at once but reaches the product only when updateData
	 * saves. The single View parameter fits the signature Android uses for click handlers named in
	 * a layout.
	 */
	public void selectColor(View view) {
		PresetColorPickerDialog dialog = new PresetColorPickerDialog(this, ColorFactory.COLORS, new ColorPickerCallback() {
			@Override
			public void onColorPicked(Integer color) {
				colorPickerButton.setBackgroundColor(color);
				currentColor = color;
			}
		});
		dialog.show();
	}

}
