/*
 * Builds the getTransferData request for the member transfer, with a data filter that joins the
 * authorization code with a NavezaFilter's clauses.
 */
package si.quasara.simpos.client.android.core.plugin.pzs;

import android.content.Context;

public class GetTransferDataApiRequest extends NavezaApiRequest {

    private static final String TRANSFER_ID = "PZS_clanarine_DB";
    private static final String ACTION = "getTransferData";
    private NavezaFilter filter;
    private String authorizationCode;

    public GetTransferDataApiRequest(String authorizationCode, NavezaFilter filter, Context context) {
        super("getTransferData", TRANSFER_ID, context);
        this.authorizationCode = authorizationCode;
        this.filter = filter;
    }

    @Override
    protected String getActionXmlFields() {
        return "<dataIndent xsi:type=\"xsd:string\"/>\n"
                + "<dataFilter xsi:type=\"xsd:string\">" + createFilter() + "</dataFilter>\n";
    }

    /**
     * The authorization clause always comes first and each filter clause starts with " and ", so
     * code X with card 123 gives "[AVTORIZACIJA] = 'X' and [stIzkaznice] = '123'"; filter must not
     * be null.
     */
    private String createFilter() {
        return "[AVTORIZACIJA] = '" + authorizationCode + "'" + filter.getFilterString();
    }
}
