package si.quasara.android.commons.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;

import java.math.BigDecimal;

import si.quasara.android.commons.R;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.InDecimalRange;
import ua.org.pritavia.zvalidations.validations.IsBigDecimal;
import ua.org.pritavia.zvalidations.validations.NotEmpty;

public class DiscountDialog extends EditTextDialog {

	private final int maxDiscount;

	/**
	 * Use this constructor for a discount dialog with a max discount of 100%
	 *
	 * @param context
	 *            activity context
	 * @param curDiscount
	 *            A current discount value. If 0, the discount field is empty
	 * @param callback
	 *            the callback
	 */
	public DiscountDialog(Context context, int curDiscount, EditorCallback callback) {
		this(context, curDiscount, callback, 100);
	}

	/**
	 * Use this constructor for a discount dialog when a maximal discount is not
	 * 100%!
	 *
	 * @param context
	 *            activity context
	 * @param curDiscount
	 *            A current discount value. If 0, the discount field is empty
	 * @param callback
	 *            the callback
	 * @param maxDiscount
	 *            Maximal discount
	 */
	public DiscountDialog(Context context, int curDiscount, EditorCallback callback, int maxDiscount) {
		// A zero discount opens with an empty field rather than "0". The trailing true enables the
		// Cancel button.
		super(context.getString(R.string.discount), curDiscount == 0 ? "" : String.valueOf(curDiscount), callback, true);
		this.maxDiscount = maxDiscount;
	}

	@Override
	EditText getEditText(Context context) {
		// maxDiscount is read here, when the dialog builds its view, which happens after the
		// constructor has assigned it.
		EditText input = (EditText) LayoutInflater.from(context).inflate(R.layout.discount_edit_text, null);
		Form form = new Form(context);
		form.addField(Field.using(input).validate(NotEmpty.build(context)));
		form.addField(Field.using(input).validate(IsBigDecimal.build(context)));
		// All three validators are bound to the same input. Empty input, non-decimal input and
		// out-of-range input each keep the dialog open on submit.
		form.addField(Field.using(input).validate(InDecimalRange.build(context, BigDecimal.ZERO, new BigDecimal(maxDiscount), 2)));
		setValidations(form);
		return input;
	}

	/**
	 * Pre-selects the current discount, so typing replaces it instead of appending to it.
	 */
	@Override
	protected boolean selectAllOnInit() {
		return true;
	}
}
