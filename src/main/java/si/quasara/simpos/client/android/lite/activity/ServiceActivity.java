/*
 * Gates a service menu behind a password prompt and then runs maintenance actions for the
 * point-of-sale client. onCreate shows the password dialog; a correct entry opens an ActionDialog
 * built by getActions, and any other entry closes the activity. Each inner Action class supplies a
 * menu label through getName and does its work in execute, either by opening a further dialog or
 * by starting a child activity. Results of child activities started with startActivityForResult
 * come back through onActivityResult, which closes the service screen. Most dialog-based actions
 * also close the activity once the user acknowledges the outcome.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.DeviceHelper;
import si.quasara.android.commons.gui.ActionDialog;
import si.quasara.android.commons.gui.ConfirmationDialog;
import si.quasara.android.commons.gui.DialogChoice;
import si.quasara.android.commons.gui.EditTextDialog;
import si.quasara.android.commons.gui.FileWriteDialogChoices;
import si.quasara.android.commons.gui.NonSlavicAlphaNumericDialog;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.PasswordDialog;
import si.quasara.android.commons.gui.SingleChoiceDialog;
import si.quasara.android.commons.task.TaskCallback;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.core.FiscalisationManagerFactory;
import si.quasara.simpos.client.android.core.SloFiscalisationManager;
import si.quasara.simpos.client.android.data.SalesIntervalManager;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.fiscalisation.FiscalisationManager;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.client.android.lite.activity.backup.DropboxBackupCertificateActivity;
import si.quasara.simpos.client.android.lite.activity.backup.ExternalStorageCertificateBackupActivity;
import si.quasara.simpos.client.android.lite.activity.backup.ExternalStorageRestoreActivity;

public class ServiceActivity extends FragmentActivity {

  /**
   * Request codes let onActivityResult tell which child activity returned; only the restore code
   * gets extra handling, and the certificate selection code falls through to the plain finish.
   */
  private static final int SELECT_FISCALISATION_CERTIFICATE_REQUEST_CODE = 101;
  private static final int RESTORE_ACTIVITY_REQUEST_CODE = 100;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The prompt is the only way into the menu: the typed text is compared with a fixed string,
    // and a mismatch ends the activity instead of re-prompting.
    new PasswordDialog(getString(R.string.service_menu_password), "", new EditTextDialog.EditorCallback() {
      @Override
      public void textEdited(String enteredPassword) {
        if (enteredPassword.equals("njivice19")) {
          new ActionDialog().setActions(getActions()).show(getSupportFragmentManager(), "service_menu_action_dialog");
        } else {
          finish();
        }
      }
    }).show(this);
  }

  /**
   * Builds the menu in display order; the four certificate and fiscalisation entries are added
   * only when the brand reports isSimpos, so other brands see four actions and Simpos sees eight.
   */
  private List<Action> getActions() {
    List<Action> actions = new ArrayList<>();

    actions.add(new RestoreDatabaseAction());
    actions.add(new DeleteSalesAction());
    actions.add(new AlterBusinessPremisesId());
    actions.add(new AlterWorkstationId());
    if (Branding.getBrand().isSimpos()) {
      actions.add(new SetFiskalisationCertificate());
      actions.add(new ViewFiscalCertificatePassword());
      actions.add(new BackupFiscalisationCertificate());
      actions.add(new AlterFiscalistionNeeded());
    }

    return actions;
  }

  /**
   * Every returning child activity ends the service screen, whatever resultCode it reports; a
   * returning restore first runs setupDevicePrinterIfNecessary and resets SalesIntervalManager, so
   * state derived from the previous database is rebuilt.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == RESTORE_ACTIVITY_REQUEST_CODE) {
      DeviceHelper.setupDevicePrinterIfNecessary(ServiceActivity.this);
      SalesIntervalManager.reset();
      finish();
    } else {
      finish();
    }
  }

  /**
   * Opens the certificate file picker with SELECT_FISCALISATION_CERTIFICATE_REQUEST_CODE, so its
   * return reaches the else branch of onActivityResult and closes the service screen.
   */
  private class SetFiskalisationCertificate implements Action {
    @Override
    public void execute() {
      Intent selectCertificateFileActivityIntent = new Intent(ServiceActivity.this, SelectCertificateFileActivity.class);
      startActivityForResult(selectCertificateFileActivityIntent, SELECT_FISCALISATION_CERTIFICATE_REQUEST_CODE);
    }

    @Override
    public String getName() {
      return getString(R.string.service_menu_set_fiscalisation_certificate);
    }
  }

  private class ViewFiscalCertificatePassword implements Action {
    @Override
    public void execute() {

      // Reads the password stored with the current certificate data and shows it in an OK dialog;
      // pressing OK closes the service activity.
      String certPassword = CertificateManager.getInstance(ServiceActivity.this).getCertData().getPassword();
      new OkDialog(getString(R.string.password), certPassword, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          ServiceActivity.this.finish();
        }
      }).show(ServiceActivity.this);
    }

    @Override
    public String getName() {
      return getString(R.string.service_menu_view_fiscalisation_certificate_password);
    }
  }

  private class BackupFiscalisationCertificate implements Action {
    @Override
    public void execute() {

      // The same choices object is kept so the callback can ask it whether the picked entry is the
      // external-storage one; every other choice starts the Dropbox backup activity.
      final FileWriteDialogChoices choices = new FileWriteDialogChoices(ServiceActivity.this);
      new SingleChoiceDialog(getString(R.string.select_backup_destination), choices, new SingleChoiceDialog.ChoiceSelectedDialogCallback() {
        @Override
        public void choiceSelected(final DialogChoice choice) {
          Intent intent = new Intent(ServiceActivity.this, choices.isExternalStorageChoice(choice) ? ExternalStorageCertificateBackupActivity.class : DropboxBackupCertificateActivity.class);
          startActivity(intent);
        }

        // Dismissing or cancelling the destination dialog leaves the service activity open so
        // another action can be chosen.
        @Override
        public void onDialogDismissed() {
          // do nothing
        }

        @Override
        public void onSelectionCancelled() {
          // do nothing
        }
      }).show(ServiceActivity.this);
    }

    @Override
    public String getName() {
      return getString(R.string.service_menu_backup_fiscalisation_certificate);
    }
  }

  private class AlterBusinessPremisesId implements Action {

    @Override
    public void execute() {

      // The provider stores both IDs together through updateIds, so the callback re-reads the
      // current workstation ID and passes it back unchanged alongside the edited business premises
      // ID.
      final FiscalisationIdsProvider fiscalisationIdsProvider = new FiscalisationIdsProvider(ServiceActivity.this);

      new NonSlavicAlphaNumericDialog(getString(R.string.pos_settings_organization_unit_id),
              fiscalisationIdsProvider.getOrgUnitId(), new EditTextDialog.EditorCallback() {
        @Override
        public void textEdited(String text) {
          fiscalisationIdsProvider.updateIds(text, fiscalisationIdsProvider.getWorkstationId());
        }
      }).show(ServiceActivity.this);
    }

    @Override
    public String getName() {
      return getString(R.string.service_menu_alter_business_premises_id);
    }
  }

  private class AlterWorkstationId implements Action {

    @Override
    public void execute() {

      // Mirrors AlterBusinessPremisesId: the business premises ID is re-read at callback time and
      // written back unchanged next to the new workstation ID.
      final FiscalisationIdsProvider fiscalisationIdsProvider = new FiscalisationIdsProvider(ServiceActivity.this);

      new NonSlavicAlphaNumericDialog(getString(R.string.pos_settings_workstation_id),
              fiscalisationIdsProvider.getWorkstationId(), new EditTextDialog.EditorCallback() {
        @Override
        public void textEdited(String text) {
          fiscalisationIdsProvider.updateIds(fiscalisationIdsProvider.getOrgUnitId(), text);
        }
      }).show(ServiceActivity.this);
    }

    @Override
    public String getName() {
      return getString(R.string.service_menu_alter_workstation_id);
    }
  }

  private class RestoreDatabaseAction implements Action {
    @Override
    public void execute() {
      // Started for a result so onActivityResult can reinitialise the printer and sales interval
      // state after the database has been replaced.
      Intent externalStorageRestoreActivityIntent = new Intent(ServiceActivity.this, ExternalStorageRestoreActivity.class);
      startActivityForResult(externalStorageRestoreActivityIntent, RESTORE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public String getName() {
      return getString(R.string.service_menu_restore_database);
    }
  }

  private class DeleteSalesAction implements Action {

    @Override
    public void execute() {
      new ConfirmationDialog(getString(R.string.service_menu_delete_all_sales),
              getString(R.string.service_menu_delete_all_sales_confirmation), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, int which) {
          // Only the positive button starts the deletion; any other button closes the confirmation
          // without touching sales.
          if (which == DialogInterface.BUTTON_POSITIVE) {
            new DeleteAllSalesTask(ServiceActivity.this, ServiceActivity.this,
                    new TaskCallback() {
                      @Override
                      public void onTaskCompleted() {
                        // On success the confirmation dialog is dismissed before the activity
                        // finishes; on failure the error message is shown and the activity closes
                        // once it is acknowledged.
                        dialog.dismiss();
                        ServiceActivity.this.finish();
                      }

                      @Override
                      public void onTaskFailed(String errorMessage) {
                        new OkDialog(getString(R.string.error), errorMessage, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            ServiceActivity.this.finish();
                          }
                        }).show(ServiceActivity.this);
                      }
                    }).execute();
          }
        }
      }).show(ServiceActivity.this);
    }

    @Override
    public String getName() {
      return getString(R.string.service_menu_delete_all_sales);
    }
  }

  private class RecallBusinessPremises implements Action {
    @Override
    public void execute() {
      FiscalisationManagerFactory.getFiscalisationManager().registerBusinessPremises(ServiceActivity.this, new FiscalisationManager.FiscaliseCallback() {
        @Override
        public void onFiscalisedSuccessfully() {
          new OkDialog(getString(R.string.recall_business_premises),
                  getString(R.string.recall_org_unit_successful_message), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Vendor vendor = VendorProvider.getVendor(ServiceActivity.this);
              vendor.setRegisteredToFurs(false);
              new VendorEntityManager(ServiceActivity.this).save(vendor);
              ServiceActivity.this.finish();
            }
          }).show(ServiceActivity.this);
        }

        @Override
        public void onError(String errorMsg) {
          new OkDialog(getString(R.string.error), errorMsg).show(ServiceActivity.this);
        }

        @Override
        public void onCatastrophicError(String errorMsg) {
          new OkDialog(getString(R.string.error), errorMsg).show(ServiceActivity.this);
        }
      });
    }

    @Override
    public String getName() {
      return getString(R.string.recall_business_premises);
    }
  }

  private class AlterFiscalistionNeeded implements Action {

    /**
     * Fetched once at construction and cast to SloFiscalisationManager, so the toggle and the
     * label query go to the same manager instance.
     */
    private final SloFiscalisationManager manager;

    public AlterFiscalistionNeeded() {
      this.manager = (SloFiscalisationManager) SloFiscalisationManager.getInstance();
    }

    @Override
    public void execute() {
      manager.switchFiscalisationExclusion(ServiceActivity.this);
    }

    @Override
    public String getName() {
      // The label shows the opposite of the current exclusion state, read at the time the name is
      // requested: an excluded device is offered inclusion, and an included one is offered
      // exclusion.
      return manager.isExcludedFromFiscalisation(ServiceActivity.this)
              ? getString(R.string.service_menu_include_in_fiscalisation)
              : getString(R.string.service_menu_exclude_from_fiscalisation);
    }
  }
}
