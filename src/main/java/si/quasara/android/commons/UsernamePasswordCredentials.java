/*
 * Immutable pair of username and password for HTTP basic authentication; both are set once in the
 * constructor, and nothing here rejects null.
 */
package si.quasara.android.commons;

/**
 * Username and password for HTTP basic authentication.
 */
public class UsernamePasswordCredentials {
    private final String username;
    private final String password;

    public UsernamePasswordCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
