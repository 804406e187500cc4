/*
 * Lets the user turn two coupon payment methods on or off and set a value for each, in a dialog
 * with its own OK button. For each method, a checkbox is ticked when find returns a stored record
 * of its type. The value field is filled from that record and enabled only while the box is
 * ticked. On a valid OK both methods are saved, with unticked ones flagged deleted, and the
 * activity returns RESULT_OK.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.text.ParseException;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.gui.AbstractDialog;
import si.quasara.android.commons.i18n.I18n;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.db.PaymentMethodEntityManager;
import si.quasara.simpos.client.android.lite.AvailablePaymentMethods;
import si.quasara.simpos.client.android.lite.R;

import ua.org.pritavia.zvalidations.Field;
import ua.org.pritavia.zvalidations.Form;
import ua.org.pritavia.zvalidations.validations.ConditionalNotEmpty;
import ua.org.pritavia.zvalidations.validations.IsBigDecimal;

public class SelectCouponPaymentMethodsActivity extends Activity
{
    private PaymentMethodEntityManager entityManager;
    /**
     * Holds the validators that handleGuiForPaymentMethod adds per value field; the OK handler
     * saves nothing unless all of them pass.
     */
    private Form formValidation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        entityManager = new PaymentMethodEntityManager(this);
        formValidation = new Form(this);

        new AbstractDialog(getString(R.string.coupons))
        {
            @Override
            protected AlertDialog.Builder getDialogBuilder(Context context)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View layout = getLayoutInflater().inflate(R.layout.coupon_payment_methods_dialog, null);

                final CheckBox studentCouponCheckBox = (CheckBox) layout.findViewById(R.id.student_coupon_checkbox);
                final EditText studentCouponValueEditText = (EditText) layout.findViewById(R.id.student_coupon_value_edit_text);
                View studentCouponRow = layout.findViewById(R.id.student_coupon_table_row);
                // The student-coupon row is hidden unless the current brand's check returns true,
                // yet its checkbox and field are still bound and are saved on OK like the visible
                // row.
                studentCouponRow.setVisibility(Branding.getBrand().isSimpos() ? View.VISIBLE : View.GONE);
                handleGuiForPaymentMethod(AvailablePaymentMethods.STUDENT_COUPON, studentCouponCheckBox, studentCouponValueEditText);

                final CheckBox couponCheckBox = (CheckBox) layout.findViewById(R.id.coupon_checkbox);
                final EditText couponValueEditText = (EditText) layout.findViewById(R.id.coupon_value_edit_text);
                handleGuiForPaymentMethod(AvailablePaymentMethods.COUPON, couponCheckBox, couponValueEditText);

                Button cardPaymentMethodsButton = (Button) layout.findViewById(R.id.coupon_payment_methods_ok_button);
                cardPaymentMethodsButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // When validation fails, finish() is not reached, so nothing is saved and
                        // the activity stays open.
                        if (formValidation.isValid())
                        {
                            handlePaymentMethod(AvailablePaymentMethods.STUDENT_COUPON, studentCouponCheckBox.isChecked(),
                                    getValue(studentCouponValueEditText));
                            handlePaymentMethod(AvailablePaymentMethods.COUPON, couponCheckBox.isChecked(),
                                    getValue(couponValueEditText));
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });

                builder.setView(layout);
                // Cancelable, so the back key can close the dialog without running the OK handler;
                // that path saves nothing and sets no result.
                builder.setCancelable(true);
                return builder;
            }

            // Turns an empty field into Money.ZERO, so a method left unticked with a blank field
            // is saved with value zero. Any other text is parsed as a locale-formatted number by
            // I18n.parse, and a ParseException is rethrown as a RuntimeException. The OK handler
            // calls this only after isValid() returns true.
            private Money getValue(EditText editText)
            {
                if (editText.getText().length() == 0)
                {
                    return Money.ZERO;
                }
                try
                {
                    return new Money(I18n.parse(editText.getText().toString()));
                }
                catch (ParseException e)
                {
                    throw new RuntimeException(e);
                }
            }

            @Override
            protected void onDismiss()
            {
                // nothing to do
            }
        }.show(this);
    }

    private void handleGuiForPaymentMethod(final PaymentMethod paymentMethod, final CheckBox checkBox, final EditText editText)
    {
        // A method counts as active when the store has a record of its type. In that case the
        // field shows the record's value as a localized amount, which costs a second lookup.
        boolean isChecked = isActive(paymentMethod);
        editText.setEnabled(isChecked);
        if (isChecked)
        {
            String value = findStoredPaymentMethod(paymentMethod).getValue().toLocalizedAmountString();
            editText.setText(value);
        }

        // The not-empty rule applies only while the checkbox is ticked, so an unticked method may
        // leave its field blank; IsBigDecimal is added for the field in every case.
        formValidation.addField(Field.using(editText).validate(ConditionalNotEmpty.build(this,
                new ConditionalNotEmpty.Condition()
                {
                    @Override
                    public boolean isSatisfied()
                    {
                        return checkBox.isChecked();
                    }
                })));
        formValidation.addField(Field.using(editText).validate(
                IsBigDecimal.build(this)
        ));

        checkBox.setText(paymentMethod.getName());
        checkBox.setChecked(isChecked);
        // The listener is attached after setChecked, so setting the initial state does not fire
        // it; the field's enabled state is set directly above instead.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                editText.setEnabled(isChecked);
            }
        });
    }

    private boolean isActive(PaymentMethod paymentMethod)
    {
        return findStoredPaymentMethod(paymentMethod) != null;
    }

    private PaymentMethod findStoredPaymentMethod(PaymentMethod paymentMethod)
    {
        return entityManager.find(paymentMethod.getType());
    }

    /**
     * Uses the stored record of the same type when one exists, otherwise the template from
     * AvailablePaymentMethods. The value is overwritten either way, and unticking sets the deleted
     * flag rather than removing the record.
     */
    private void handlePaymentMethod(PaymentMethod paymentMethod, boolean selected, Money value)
    {
        PaymentMethod pm = findStoredPaymentMethod(paymentMethod);
        if (pm != null)
        {
            paymentMethod = pm;
        }
        paymentMethod.setValue(value);
        paymentMethod.setDeleted(!selected);
        entityManager.save(paymentMethod);
    }
}
