/*
 * Asks whether product groups are used and records the answer under USE_PRODUCT_GROUPS in the
 * default shared preferences. The positive button turns the flag on and proceeds to
 * ProductGroupEditActivity. Any other button turns it off and skips, first storing a fixed default
 * group if no group exists yet.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import si.quasara.android.commons.gui.ConfirmationDialog;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.ProductGroupEntityManager;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.client.android.lite.activity.ProductGroupEditActivity;

public class ProductGroupsWizardStep implements SetupWizardStep
{
    static final String STEP_ID = "PRODUCT_GROUPS_WIZARD_STEP";

    @Override
    public void showInitDialog(final Context context, final WizardStepProcessHandler handler)
    {
        new ConfirmationDialog(context.getString(R.string.product_groups), context.getString(R.string.product_groups_wizard_dialog_message), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(which == DialogInterface.BUTTON_POSITIVE)
                {
                    // The flag is committed synchronously before proceed(), so it is already
                    // stored when the next screen runs.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("USE_PRODUCT_GROUPS", true).commit();
                    handler.proceed();
                }
                else
                {
                    // Declining saves one group, unless a group already exists, before switching
                    // group use off and skipping.
                    if(new ProductGroupEntityManager(context).findAll().isEmpty())
                    {
                        addDefaultGroup(context);
                    }
                    // The flag is written even when a group already existed, so declining always
                    // disables group use.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("USE_PRODUCT_GROUPS", false).commit();
                    handler.skip();
                }
            }
        }).show(context);
    }

    /**
     * Builds a group from fixed name and description literals and saves it through a new entity
     * manager. Its only caller first checks that the group list is empty, so repeated declines do
     * not add copies.
     */
    private void addDefaultGroup(Context context)
    {
        ProductGroup group = new ProductGroup("Osnovna skupina", "Avtomastko dodana skupina");
        ProductGroupEntityManager productGroupEntityManager = new ProductGroupEntityManager(context);
        productGroupEntityManager.save(group);
    }

    @Override
    public void startStepActivityForResult(Activity activity, int requestCode)
    {
        Intent intent = new Intent(activity, ProductGroupEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getId()
    {
        return STEP_ID;
    }
}
