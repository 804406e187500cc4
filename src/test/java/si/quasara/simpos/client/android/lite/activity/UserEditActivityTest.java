/*
 * Tests the POS user editor reached from the manager screen. setUp builds the manager fixture with
 * the single user Ana and opens the user list. Each test then creates, edits or deletes users
 * through the UI and reads them back through PartyEntityManager. The find helper scans every POS
 * user by name and returns null when none matches.
 */
package si.quasara.simpos.client.android.lite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.db.PartyEntityManager;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.lite.Start;
import si.quasara.simpos.client.android.Fixture;

@RunWith(RobolectricTestRunner.class)
public class UserEditActivityTest {

	private Start app;
	private Party ana;

	@Before
	public void setUp() throws Exception {
		// Ana is kept so a test can reload her by id after the UI changes.
		ana = Fixture.setUpManager(true);
		app = Fixture.manager();
		app.step("tap users_menu_button");
	}

	@Test
	public void userIsCreatedWithPinAndWithoutTheSettingsRightThenSoftDeleted() {
		app.step("tap add_new_entity_button");
		app.step("type party_name_edit_text Bojan");
		app.step("type party_password_edit_text 4321");
		// Ticking the settings right and saving without a VAT id must leave an error on that
		// field, so the first save is refused.
		app.step("check party_can_edit_settings_check_box");
		app.step("menu save_entity");
		assertNotNull(((EditText) app.find("party_vat_id_edit_text")).getError());
		// With a valid number the second save goes through; the assertions then show the user has
		// a PIN but not the ticked settings right.
		app.step("type party_vat_id_edit_text 12345679");
		app.step("menu save_entity");
		final Party bojan = find("Bojan");
		assertTrue(bojan.isPosUser() && bojan.isEmployee() && bojan.isPasswordValid("4321"));
		assertFalse(bojan.getPosUserData().isCanModifyPosSettings());

		app.step("tap Bojan");
		app.step("menu delete_entity");
		app.step("dialog Da");
		// Deletion is soft: the record still loads with its deleted flag set, and findAllPosUsers
		// counts only Ana, so deleted users are left out of it.
		assertTrue(new PartyEntityManager(Fixture.context()).load(bojan.getId()).isDeleted());
		assertEquals(1, new PartyEntityManager(Fixture.context()).findAllPosUsers().size());
	}

	@Test
	public void lastUserAndTheLastSettingsRightAreKept() {
		app.step("tap Ana");
		// Ana already holds the settings right, so this check step clears it, and saving must be
		// refused with the message.
		app.step("check party_can_edit_settings_check_box");
		app.step("menu save_entity");
		assertEquals(Fixture.context().getString(R.string.at_least_one_user_should_be_able_to_modify_settings), Fixture.message());
		app.step("dialog V redu");
		assertTrue(find("Ana").getPosUserData().isCanModifyPosSettings());

		// Deleting the only user is refused, and Ana's record stays undeleted.
		app.step("menu delete_entity");
		app.step("dialog Da");
		assertEquals(Fixture.context().getString(R.string.cant_delete_last_user), Fixture.message());
		assertFalse(new PartyEntityManager(Fixture.context()).load(ana.getId()).isDeleted());
	}

	/**
	 * Linear scan over all POS users; the first name match wins, and with no match it returns
	 * null.
	 */
	private static Party find(final String name) {
		for (final Party party : new PartyEntityManager(Fixture.context()).findAllPosUsers()) {
			if (party.getName().equals(name)) {
				return party;
			}
		}
		return null;
	}
}
