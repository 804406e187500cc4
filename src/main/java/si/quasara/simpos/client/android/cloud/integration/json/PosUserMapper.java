/*
 * Turns a login response into a PosUser. Username and token come from the nested posUserData
 * object, while the role is read from the outer object and converted from the cloud UserRole enum
 * to the local MyUserRole.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import org.json.JSONException;
import org.json.JSONObject;

import si.quasara.simpos.client.android.cloud.data.UserRole;
import si.quasara.simpos.client.android.data.MyUserRole;
import si.quasara.simpos.client.android.data.PosUser;

public class PosUserMapper {

    public PosUser getPosUser(JSONObject jsonObject) throws JSONException {
        JSONObject posUserJson = jsonObject.getJSONObject("posUserData");

        PosUser posUser = new PosUser();
        posUser.setUsername(posUserJson.getString("username"));
        posUser.setTokenCode(posUserJson.getString("tokenCode"));
        posUser.setUserRole(getUserRole(jsonObject));
        return posUser;
    }

    /**
     * A missing, null or empty role yields ADMIN. Any other text must match a UserRole constant
     * name exactly, or valueOf throws IllegalArgumentException.
     */
    private MyUserRole getUserRole(final JSONObject jsonObject) throws JSONException {
        if( ! jsonObject.isNull("userRole")) {
            if( ! jsonObject.getString("userRole").isEmpty()) {
                return UserRole.valueOf(jsonObject.getString("userRole")).toLocalUserRole();
            }
        }
        // no role given: defaults to admin
        return MyUserRole.ADMIN;
    }

}
