package si.quasara.simpos.client.android.lite;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import si.quasara.android.commons.db.EntityCacheProvider;
import si.quasara.simpos.client.android.core.LocaleProvider;
import si.quasara.simpos.client.android.core.LoginManager;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PartyRole;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.db.PartyEntityManager;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.SimposDatabaseHelper;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.lite.activity.setup.InitialDataHelper;
import si.quasara.simpos.client.android.lite.registration.ApprovalInfo;
import si.quasara.simpos.client.android.lite.registration.CompanyInfo;
import si.quasara.simpos.client.android.lite.registration.OriginCountry;
import si.quasara.simpos.client.android.lite.registration.Token;

/**
 * What the setup wizard and a login leave behind on a trial install: the vendor with its premise
 * and device ids, POS settings, cash, a user allowed to change settings, logged in.
 */
public class Install {

	public static final String NAME = "Trgovina Lipa d.o.o.";
	public static final String TAX_NUMBER = "12345679";
	public static final String HEADER = "Trgovina Lipa\nGlavni trg 1, Kranj";

	public static void setUp() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		reset();
		final Vendor vendor = new Vendor();
		vendor.setName(NAME);
		vendor.setTaxNumber(TAX_NUMBER);
		new VendorEntityManager(context).save(vendor);
		new FiscalisationIdsProvider(context).updateIds("PP1", "BL1");
		final PosSettings settings = new PosSettings();
		settings.setPosReceiptHeader(HEADER);
		settings.setPosReceiptFooter("Hvala za nakup!");
		settings.setCurrencyCode("EUR");
		settings.setDefaultLocale(LocaleProvider.getDefault().getLocale());
		new PosSettingsEntityManager(context).save(settings);
		new InitialDataHelper(context).createDataIfNecessary();
		final Party user = new Party(null, "Ana");
		user.addRole(PartyRole.EMPLOYEE);
		user.setPosUser(true);
		user.getPosUserData().setCanModifyPosSettings(true);
		user.setPassword("1234");
		new PartyEntityManager(context).save(user);
		LoginManager.getInstance(context).login(user);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("SETUP_WIZARD_STEP", "PRINTER_SETUP_WIZARD_STEP").commit();
	}

	/** Forgets the previous test's application, which the app's singletons keep in static fields, and redoes the licence part of its start. */
	public static void reset() throws Exception {
		SimposDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
		for (final Class<?> type : new Class<?>[] {LicenceManager.class, LoginManager.class}) {
			final Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		final Field caches = EntityCacheProvider.class.getDeclaredField("cashes");
		caches.setAccessible(true);
		((Map<?, ?>) caches.get(null)).clear();
		LicenceManager.getInstance().setInstallationDateKeyIfNecessary();
		LicenceManager.getInstance().setDeviceIdIfNecessary();
	}

	/** Saves a token as the registration server hands it out, with the given approval signature ("" while not approved). */
	public static Token token(final String id, final String header, final String signature) throws Exception {
		final Token token = new Token(id, header, new Date(), new CompanyInfo(NAME, TAX_NUMBER, "ana@lipa.si", "041123456"),
			signature.isEmpty() ? null : new ApprovalInfo(signature, "Licenčni strežnik", new Date()), null, null, "", OriginCountry.SLOVENIA, null);
		LicenceManager.getInstance().saveToken(token);
		return token;
	}

	/** Runs the main looper until the condition holds (background tasks run on their own threads). */
	public static void await(final BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
