/*
 * Backs a screen for creating, editing and deleting one product group, using the same
 * initEditFields, updateForm and updateData hooks as the product editor. For VAT-liable vendors,
 * an options menu item applies one chosen tax rate to every product in the group. Deletion is
 * refused with a dialog when the group is the last one left or still holds products. Only
 * otherwise is it passed to the base class.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.TaxRate;
import si.quasara.android.commons.db.EntityManager;
import si.quasara.android.commons.gui.ColorPickerCallback;
import si.quasara.android.commons.gui.DialogChoice;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.PresetColorPickerDialog;
import si.quasara.android.commons.gui.SingleChoiceDialog;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.ColorFactory;
import si.quasara.simpos.client.android.data.TaxRateManagerProvider;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.client.android.db.ProductGroupEntityManager;
import si.quasara.simpos.client.android.lite.R;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

public class ProductGroupEditActivity extends SoftDeletableEntityEditActivity<ProductGroup> {

	public static final String PRODUCT_GROUP_EXTRA = "product_group_edit_extra";
	/**
	 * Colour saved by updateData while currentColor is still null, meaning neither updateForm nor
	 * the picker has set it.
	 */
	private static final int DEFAULT_COLOR = -1;

	private EditText nameEditText;
	private EditText descriptionEditText;
	private Button colorPickerButton;
	private TableLayout tableLayout;
	private Integer currentColor;

	@Override
	void initEditFields() {
		nameEditText = (EditText)findViewById(R.id.product_group_name_edit_text);
		descriptionEditText = (EditText)findViewById(R.id.product_group_description_edit_text);
		colorPickerButton = (Button)findViewById(R.id.product_group_color_picker_button);
	}

	@Override
	protected void inflateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		final boolean isVatLiable = VendorProvider.getVendor(this).isVatLiable();
		if (isVatLiable) {
			inflater.inflate(R.menu.product_group_edit_menu, menu);
		}
		super.inflateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.change_tax_rate_on_products) {
			selectTaxRate();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Offers every available tax rate in a single-choice dialog with nothing preselected. On a
	 * choice it loads the products of the edited group and gives each one a new Price that keeps
	 * the old base gross price and discount but uses the chosen rate. Each product is saved on its
	 * own, right away, whether or not the group form is saved later. Cancelling or dismissing the
	 * dialog changes nothing.
	 */
	private void selectTaxRate() {
		final List<TaxRate> availableTaxRates = TaxRateManagerProvider.getInstance().getAvailableRates();
		final List<DialogChoice> choices = new ArrayList<DialogChoice>();
		for (TaxRate taxRate : availableTaxRates) {
			choices.add(new DialogChoice(taxRate, taxRate.getName(), false));
		}

		new SingleChoiceDialog(getString(R.string.select_tax_rate), choices, new SingleChoiceDialog.ChoiceSelectedDialogCallback() {
			@Override
			public void choiceSelected(final DialogChoice choice) {
				TaxRate selectedTaxRate = (TaxRate)choice.getObject();
				final ProductEntityManager productEntityManager = new ProductEntityManager(ProductGroupEditActivity.this);
				List<Product> products = productEntityManager.findByGroup(getEntity());
				for (Product product : products) {
					Price oldPrice = product.getPrice();
					Price newPrice = new Price(oldPrice.getBaseGrossPrice(), selectedTaxRate, oldPrice.getDiscount());
					product.setPrice(newPrice);
					productEntityManager.save(product);
				}
			}

			@Override
			public void onSelectionCancelled() {
			}

			@Override
			public void onDialogDismissed() {
			}
		}).show(this);
	}

	@Override
	protected int getSubtitle() {
		return R.string.product_group_edit;
	}

	@Override
	int getTableLayout() {
		return R.id.product_group_edit_table_layout;
	}

	@Override
	int getContentView() {
		return R.layout.product_group_edit;
	}

	@Override
	void updateForm() {
		ProductGroup entity = getEntity();
		nameEditText.setText(entity.getName());
		descriptionEditText.setText(entity.getDescription());
		colorPickerButton.setBackgroundColor(entity.getDisplayColorRgb());
		currentColor = entity.getDisplayColorRgb();
	}

	@Override
	protected void initValidation(final Form form) {
		form.addField(Field.using(nameEditText)
				.validate(NotEmpty.build(this))
		);
	}

	@Override
	void updateData() {
		ProductGroup productGroup = getEntity();
		if (productGroup == null) {
			productGroup = new ProductGroup();
		}
		productGroup.setName(nameEditText.getText().toString());
		productGroup.setDescription(descriptionEditText.getText().toString());
		// A colour from updateForm or the picker wins over DEFAULT_COLOR.
		productGroup.setColor(currentColor != null ? currentColor : DEFAULT_COLOR);
		getEntityManager().save(productGroup);
	}

	@Override
	EntityManager<ProductGroup> getEntityManager() {
		return new ProductGroupEntityManager(this);
	}

	@Override
	String getEntityExtra() {
		return PRODUCT_GROUP_EXTRA;
	}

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

	@Override
	boolean deleteEntity(ProductGroup entity) {
		EntityManager<ProductGroup> productGroupEntityManager = getEntityManager();
		List<ProductGroup> availableProductGroups = productGroupEntityManager.findAll();
		if (availableProductGroups.size() == 1) {  // cannot remove the last product group - must have at least one
			new OkDialog(getString(R.string.product_group), getString(R.string.cant_delete_last_product_group)).show(this);
			return false;
		}
		ProductEntityManager productEntityManager = new ProductEntityManager(this);
		List<Product> productsInGroup = productEntityManager.findByGroup(entity);
		if (!productsInGroup.isEmpty()) {  // cannot remove a group that contains products
			new OkDialog(getString(R.string.product_group), getString(R.string.cant_delete_product_group_that_contains_products)).show(this);
			return false;
		}
		return super.deleteEntity(entity);
	}
}
