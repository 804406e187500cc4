package si.quasara.android.commons;

/**
 * An action.
 */
public interface Action {
    /**
     * @return Name of the action.  
     */
    public String getName();

    /**
     * Execute the action.
     */
    public void execute();
}
