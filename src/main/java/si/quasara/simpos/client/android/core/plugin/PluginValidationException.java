package si.quasara.simpos.client.android.core.plugin;

/**
 * Exception thrown if plug-in validation fails.
 */
public class PluginValidationException extends Exception {

    /**
     * Constructor.
     *
     * @param message Error message to be presented to user if validation
     *                fails.
     */
    public PluginValidationException(String message) {
        // The message is exposed through getMessage(), which callers present to the user.
        super(message);
    }
}
