/*
 * Pairs each member action with a fixed code string that getXmlValue returns.
 */
package si.quasara.simpos.client.android.data.pzs;

public enum NavezaAction {

    UPDATE("1"),
    STORNO("2");

    String xmlValue;

    NavezaAction(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    public String getXmlValue() {
        return xmlValue;
    }

}
