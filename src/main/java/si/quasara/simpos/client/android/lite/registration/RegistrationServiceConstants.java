/*
 * Base URL and shared credentials for the registration service; every request and task in this
 * package appends its path to URL and sets CREDENTIALS.
 */
package si.quasara.simpos.client.android.lite.registration;

import si.quasara.android.commons.UsernamePasswordCredentials;

public class RegistrationServiceConstants {
    public static final String URL = "https://registration.example/rest/json";
    public static final UsernamePasswordCredentials CREDENTIALS = new UsernamePasswordCredentials("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
}
