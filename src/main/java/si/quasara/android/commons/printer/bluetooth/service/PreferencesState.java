/*
 * Remembers the last seen values of three printer preference keys, so the change listener can tell
 * real changes from rewrites of the same value.
 */
package si.quasara.android.commons.printer.bluetooth.service;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PreferencesState {
    private Map<String,Object> states = new HashMap<>();

    public PreferencesState(SharedPreferences preferences){
        states.put("PRINTER_IN_USE",preferences.getBoolean("PRINTER_IN_USE",false));
        states.put("PRINTER_CONNECTION_TYPE",preferences.getString("PRINTER_CONNECTION_TYPE",""));
        states.put("PRINTER_NAME", preferences.getString("PRINTER_NAME", "" ) );
    }

    /**
     * Returns true only for a tracked key whose value differs from the stored one, and then stores
     * the new value. The stored value's type decides the read: Boolean for PRINTER_IN_USE, String
     * otherwise. Example: PRINTER_NAME going from empty to a name returns true once, then false
     * until it changes again.
     */
    public boolean updateState(String key, SharedPreferences preferences){
        if(!states.containsKey(key)){
            return false;
        }
        Object savedObject = states.get(key);
        Object currentObject;
        if(savedObject instanceof Boolean){
            currentObject = preferences.getBoolean(key,false);
        }else{
            currentObject = preferences.getString(key,"");
        }

        if(!currentObject.equals(savedObject)){
            states.put(key,currentObject);
            return true;
        }
        return false;
    }
}
