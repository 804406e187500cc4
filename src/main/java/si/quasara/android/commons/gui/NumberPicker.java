/*
 * Builds a horizontal row of a minus button, a stretching text field and a plus button. Each
 * button reads the current value, adds its step and writes the result back, so typed text and
 * button presses share the text field as the only store of the value. A new range or decimal mode
 * is applied only on the next read or write, not to text already shown.
 */
package si.quasara.android.commons.gui;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.math.BigDecimal;

/**
 * A float picker: a text field between "-" and "+" buttons that step by one. Values are kept
 * within the range.
 */
public class NumberPicker extends LinearLayout {

    private EditText input;
    private float min = 0;
    private float max = Float.MAX_VALUE;
    private boolean allowDecimal;

    public NumberPicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        input = new EditText(context);
        input.setGravity(Gravity.CENTER);
        addView(createButton(context, "-", -1));
        // Zero width with weight 1 lets the field take all the space the two buttons leave.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(createButton(context, "+", 1));
        setAllowDecimal(false);
    }

    private Button createButton(Context context, String label, final int step) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrent(getCurrent() + step);
            }
        });
        return button;
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public void setAllowDecimal(boolean allowDecimal) {
        this.allowDecimal = allowDecimal;
        input.setInputType(InputType.TYPE_CLASS_NUMBER | (allowDecimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
    }

    /**
     * Text that is not a number reads as the minimum.
     */
    public float getCurrent() {
        float value;
        try {
            // Accepts a comma as the decimal separator, so "2,5" reads as 2.5.
            value = Float.parseFloat(input.getText().toString().replace(',', '.'));
        } catch (NumberFormatException e) {
            value = min;
        }
        return Math.max(min, Math.min(max, value));
    }

    public void setCurrent(float current) {
        // Without decimals the value is rounded first and then clamped, e.g. 3.6 with range 0..3
        // gives 3; going through Float.toString and BigDecimal prints 4.0 as "4".
        float value = Math.max(min, Math.min(max, allowDecimal ? current : Math.round(current)));
        input.setText(new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString());
    }
}
