/*
 * Login data of a POS user: username, token code, a role that defaults to STAFF, and permission
 * flags held as bits in a BitSet.
 */
package si.quasara.simpos.client.android.data;

import java.io.Serializable;
import java.util.BitSet;

public class PosUser implements Serializable {

    /**
     * Bit index into flags, not a mask value.
     */
    public static final int CAN_MODIFY_POS_SETTINGS = 1;

    private String username;
    private String tokenCode;
    private BitSet flags = new BitSet();
    private MyUserRole userRole = MyUserRole.STAFF;

    public PosUser() {
    }

    public PosUser(String username, String tokenCode, BitSet flags, MyUserRole userRole) {
        this.username = username;
        this.tokenCode = tokenCode;
        // Stores the given BitSet itself, so the caller and this user share it. A null BitSet
        // makes the permission accessors throw.
        this.flags = flags;
        this.userRole = userRole;
    }

    public MyUserRole getUserRole() {
        return userRole;
    }

    public void setUserRole(MyUserRole userRole) {
        this.userRole = userRole;
    }

    public String getTokenCode() {
        return tokenCode;
    }

    public void setTokenCode(String tokenCode) {
        this.tokenCode = tokenCode;
    }

    public boolean isCanModifyPosSettings() {
        // Unset bits read as false, so a new user lacks this permission.
        return flags.get(CAN_MODIFY_POS_SETTINGS);
    }

    public void setCanModifyPosSettings(boolean canModifyPosSettings) {
        flags.set(CAN_MODIFY_POS_SETTINGS, canModifyPosSettings);
    }

    public BitSet getFlags() {
        return flags;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
