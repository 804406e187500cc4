// Stands in for the openeet-lite library (openeet.lite), which no package registry serves.
// Only the fields that the app sets are here.
package openeet.lite;

/**
 * One sale for the Czech EET service: the attributes of the Data element, amounts as text with
 * two decimals, plus the check codes (pkp Base64, bkp dashed hex).
 */
public class EetSaleDTO {
    public String dic_popl;
    public String dic_poverujiciho;
    public String id_provoz;
    public String id_pokl;
    public String porad_cis;
    public String dat_trzby;
    public String celk_trzba;
    public String zakl_nepodl_dph;
    public String zakl_dan1;
    public String dan1;
    public String zakl_dan2;
    public String dan2;
    public String zakl_dan3;
    public String dan3;
    public String cest_sluz;
    public String pouzit_zboz1;
    public String pouzit_zboz2;
    public String pouzit_zboz3;
    public String urceno_cerp_zuct;
    public String cerp_zuct;
    public String rezim;
    public String pkp;
    public String bkp;
}
