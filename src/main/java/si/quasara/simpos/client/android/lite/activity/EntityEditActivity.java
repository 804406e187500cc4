/*
 * Base for the form screens that create or edit one entity. onCreate sets the subtitle and layout,
 * styles the table, prepares the fields and their validation rules, then fills the form if an
 * entity arrived in the intent. The options menu saves, cancels or deletes. Saving only proceeds
 * when validation passes and writes the form into the data through updateData. Deleting asks for
 * confirmation first and then hands the entity to deleteEntity.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import si.quasara.android.commons.data.Entity;
import si.quasara.android.commons.db.EntityManager;
import si.quasara.android.commons.gui.ConfirmationDialog;
import si.quasara.android.commons.gui.RoundedBackgroundDrawable;
import si.quasara.simpos.client.android.lite.R;

import ua.org.pritavia.zvalidations.Form;

public abstract class EntityEditActivity<E extends Entity> extends Activity {

    private MenuItem deleteEntityMenuItem;
    private E entity;

    private Form formValidation;

    protected SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setSubtitle(getSubtitle());

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The validation form is created before the layout exists, while initValidation runs only
        // after initEditFields, so rules can refer to the fields already looked up.
        formValidation = new Form(this);

        setContentView(getContentView());
        decorateTableLayout();

        initEditFields();
        initValidation(formValidation);

        // A missing extra leaves entity null, which means a new entity is being created and the
        // form keeps its empty state.
        entity = (E) getIntent().getSerializableExtra(getEntityExtra());
        if (entity != null) {
            updateForm();
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		inflateOptionsMenu(menu, getMenuInflater());
		deleteEntityMenuItem = menu.findItem(R.id.delete_entity);
		// Delete is offered only for an existing entity that isn't a singleton.
		deleteEntityMenuItem.setVisible(entity != null && !isSingletonEntity());
        return true;
    }

	protected void inflateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.entity_edit_menu, menu);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.cancel_entity_edit:
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.save_entity:
            // When validation fails, the activity stays open with its input untouched.
            if (formValidation.isValid()) {
                updateData();
                setResult(RESULT_OK);
                finish();
            }
            break;
        case R.id.delete_entity:
            deleteData();
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void deleteData() {
        new ConfirmationDialog(getResources().getString(R.string.delete_confirmation_title),
        		getResources().getString(R.string.delete_confirmation_message),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            E entity = getEntity();

                            // Subclasses can refuse a delete by returning false, which keeps the
                            // screen open.
                            if (deleteEntity(entity)) {
                                finish();
                            }
                        }
                    }

                }).show(this);
    }

    abstract int getContentView();

    abstract int getTableLayout();

    protected abstract int getSubtitle();

    protected abstract void initValidation(Form formValidation);

    abstract void initEditFields();

    abstract void updateForm();

    abstract void updateData();

    boolean isSingletonEntity() {
        return false;
    }

    abstract EntityManager<E> getEntityManager();

    abstract String getEntityExtra();

    /**
     * The default removes the entity through the subclass's entity manager and always reports
     * success.
     */
    boolean deleteEntity(E entity) {
        getEntityManager().delete(entity);
        return true;
    }

    protected void decorateTableLayout() {
        View tableLayout = findViewById(getTableLayout());
        tableLayout.setBackgroundDrawable(new RoundedBackgroundDrawable(getResources().getColor(R.color.manager_menu_background)));
    }

    /**
     * Returns null while a new entity is being created.
     */
    E getEntity() {
        return this.entity;
    }

}
