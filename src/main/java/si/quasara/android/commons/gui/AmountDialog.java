/*
 * Asks for an amount with a NumberPicker set to 0 to 999, passing its value to handleOk on OK,
 * while Cancel just closes. Builder and picker are made once, so one instance can be shown again
 * and again.
 */
package si.quasara.android.commons.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import si.quasara.android.commons.R;

public abstract class AmountDialog {
  private AlertDialog.Builder alert;
  private NumberPicker numberPicker;

  public abstract void handleOk(float result);

  public AmountDialog(Context context, boolean decimals) {
    alert = new AlertDialog.Builder(context);

    alert.setTitle(R.string.enter_amount);
    numberPicker = new NumberPicker(context);
    numberPicker.setRange(0.0f, 999.0f);
    numberPicker.setAllowDecimal(decimals);
    alert.setView(numberPicker);

    alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        AmountDialog.this.handleOk(numberPicker.getCurrent());
      }
    });

    alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        // nothing
      }
    });
  }

  public void show(float initialValue) {
    numberPicker.setCurrent(initialValue);
    // A picker kept from an earlier show still has the old dialog as parent; Android refuses to
    // add a view that has one, so it is detached first.
    if (numberPicker.getParent() != null) {
      ((ViewGroup) numberPicker.getParent()).removeView(numberPicker);
    }
    alert.show();
  }

}
