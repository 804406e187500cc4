/*
 * Holds one member record: personal and address fields, society fields, the clanarina strings, the
 * vezavaNaNosilnega link fields, the chosen new MembershipType, the NavezaAction to apply, and
 * sale, image and consent data. Almost every member is a plain accessor. Only four members derive
 * values: getFullName, isNosilniClanDruzine, getHumanReadablePristopnaIzjava, and
 * hasValidMembership. hasValidMembership searches clanarina for the text of a year taken from
 * today's date. Defaults make a new record an UPDATE with MembershipType.NONE, nosilniClanDruzine
 * "0", and all boolean flags false.
 */
package si.quasara.simpos.client.android.data.pzs;

import java.io.Serializable;
import java.util.Date;

import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.simpos.client.android.data.order.AdditionalTransientData;

public class NavezaMember implements Serializable, AdditionalTransientData {

    private Long ident;
    private String sifra;
    private String stIzkaznice;
    private String ime;
    private String priimek;
    private String naslov;
    private String posta;
    private String nazivPoste;
    private String drzava;
    private String email;
    private Gender spol;
    private Date datumRojstva;
    private String sifraDrustva;
    private String nazivDrustva;
    private String clanarina;
    private String zadnjaClanarina;
    private Date modified;
    /**
     * Holds "1" or another string rather than a boolean. It must stay non-null, because
     * isNosilniClanDruzine calls equals on it.
     */
    private String nosilniClanDruzine = "0";
    private Long vezavaNaNosilnegaID;
    private String vezavaNaNosilnegaStIzkaznice;
    private String vezavaNaNosilnegaPristopnaIzjava;
    /**
     * Defaults to NONE rather than null, so readers of a fresh record always get a constant.
     */
    private MembershipType newMembershipType = MembershipType.NONE;
    /**
     * A fresh record carries UPDATE until setAction changes it.
     */
    private NavezaAction action = NavezaAction.UPDATE;
    private String pristopnaIzjava;
    private boolean prodanoNaPZS = false;

    private Date datumProdaje;
    private String slikaPodpisaBase64Png;

    private String avtorizacija;

    /**
     * These consent and delivery flags start false and change only through their setters.
     */
    private boolean eObvestila = false;
    private boolean eNovice = false;
    private boolean obvestiloONakupih = false;
    private boolean vestnik = false;
    private boolean izkaznica = false;

    public Date getDatumProdaje() {
        return datumProdaje;
    }

    public void setDatumProdaje(Date datumProdaje) {
        this.datumProdaje = datumProdaje;
    }

    public String getSlikaPodpisaBase64Png() {
        return slikaPodpisaBase64Png;
    }

    public void setSlikaPodpisaBase64Png(String slikaPodpisaBase64Png) {
        this.slikaPodpisaBase64Png = slikaPodpisaBase64Png;
    }

    public String getAvtorizacija() {
        return avtorizacija;
    }

    public void setAvtorizacija(String avtorizacija) {
        this.avtorizacija = avtorizacija;
    }

    public Long getIdent() {
        return ident;
    }

    public void setIdent(Long ident) {
        this.ident = ident;
    }

    public String getStIzkaznice() {
        return stIzkaznice;
    }

    public void setStIzkaznice(String stIzkaznice) {
        this.stIzkaznice = stIzkaznice;
    }

    public String getSifraDrustva() {
        return sifraDrustva;
    }

    public void setSifraDrustva(String sifraDrustva) {
        this.sifraDrustva = sifraDrustva;
    }

    public String getNazivDrustva() {
        return nazivDrustva;
    }

    public void setNazivDrustva(String nazivDrustva) {
        this.nazivDrustva = nazivDrustva;
    }

    public String getIme() {
        return ime;
    }

    public void setIme(String ime) {
        this.ime = ime;
    }

    public String getPriimek() {
        return priimek;
    }

    public void setPriimek(String priimek) {
        this.priimek = priimek;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNaslov() {
        return naslov;
    }

    public void setNaslov(String naslov) {
        this.naslov = naslov;
    }

    public String getDrzava() {
        return drzava;
    }

    public void setDrzava(String drzava) {
        this.drzava = drzava;
    }

    public String getPosta() {
        return posta;
    }

    public void setPosta(String posta) {
        this.posta = posta;
    }

    public String getNazivPoste() {
        return nazivPoste;
    }

    public void setNazivPoste(String nazivPoste) {
        this.nazivPoste = nazivPoste;
    }

    public String getClanarina() {
        return clanarina;
    }

    public void setClanarina(String clanarina) {
        this.clanarina = clanarina;
    }

    public String getZadnjaClanarina() {
        return zadnjaClanarina;
    }

    public void setZadnjaClanarina(String zadnjaClanarina) {
        this.zadnjaClanarina = zadnjaClanarina;
    }

    public String getPristopnaIzjava() {
        return pristopnaIzjava;
    }

    public void setPristopnaIzjava(String pristopnaIzjava) {
        this.pristopnaIzjava = pristopnaIzjava;
    }

    public String getSifra() {
        return sifra;
    }

    public void setSifra(String sifra) {
        this.sifra = sifra;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public String getNosilniClanDruzine() {
        return nosilniClanDruzine;
    }

    public void setNosilniClanDruzine(String nosilniClanDruzine) {
        this.nosilniClanDruzine = nosilniClanDruzine;
    }

    public String getVezavaNaNosilnegaStIzkaznice() {
        return vezavaNaNosilnegaStIzkaznice;
    }

    public Long getVezavaNaNosilnegaID() {
        return vezavaNaNosilnegaID;
    }

    /**
     * Joins with one space; a null part becomes the text "null", so an unset ime gives "null
     * Novak"-style output.
     */
    public String getFullName() {
        return getIme() + " " + getPriimek();
    }

    public void setNewMembershipType(MembershipType newMembershipType) {
        this.newMembershipType = newMembershipType;
    }

    public MembershipType getNewMembershipType() {
        return newMembershipType;
    }

    /**
     * Only the exact string "1" counts; the default "0", or any other value, gives false.
     */
    public boolean isNosilniClanDruzine() {
        return nosilniClanDruzine.equals("1");
    }

    public NavezaAction getAction() {
        return action;
    }

    public void setAction(NavezaAction action) {
        this.action = action;
    }

    public Gender getSpol() {
        return spol;
    }

    public void setSpol(Gender spol) {
        this.spol = spol;
    }

    public Date getDatumRojstva() {
        return datumRojstva;
    }

    public void setDatumRojstva(Date datumRojstva) {
        this.datumRojstva = datumRojstva;
    }

    public void setVezavaNaNosilnegaStIzkaznice(String vezavaNaNosilnegaStIzkaznice) {
        this.vezavaNaNosilnegaStIzkaznice = vezavaNaNosilnegaStIzkaznice;
    }

    public void setVezavaNaNosilnegaID(Long vezavaNaNosilnegaID) {
        this.vezavaNaNosilnegaID = vezavaNaNosilnegaID;
    }

    public String getVezavaNaNosilnegaPristopnaIzjava() {
        return vezavaNaNosilnegaPristopnaIzjava;
    }

    public void setVezavaNaNosilnegaPristopnaIzjava(String vezavaNaNosilnegaPristopnaIzjava) {
        this.vezavaNaNosilnegaPristopnaIzjava = vezavaNaNosilnegaPristopnaIzjava;
    }

    /**
     * A null or empty clanarina is never valid. Otherwise the check is a plain substring search
     * for the four-digit year, so the year may appear anywhere in the text.
     */
    public boolean hasValidMembership() {
        if (clanarina != null && !clanarina.isEmpty()) {
            // Only today's year is used here, so the result changes when the calendar year or the
            // cutoff passes, without any field changing.
            Date now = DateUtils.today();
            int year = DateUtils.getYear(now);

            // after the cutoff date the membership must already cover the next year
            Date cutoff = DateUtils.createDate(year, 11, 15);
            // The comparison is strict, so a now equal to cutoff still checks the current year.
            if (isNowAfterMembershipBoundary(cutoff, now)) {
                // With year Y, a clanarina holding only Y fails once now is past the cutoff, and
                // one holding Y+1 passes.
                return clanarina.contains(String.valueOf(year + 1));
            } else {
                return clanarina.contains(String.valueOf(year));
            }
        }
        return false;
    }

    private boolean isNowAfterMembershipBoundary(Date cutoff, Date now) {
        return now.after(cutoff);
    }

    /**
     * Returns "DA" only for the exact string "1"; null or any other value gives "NE".
     */
    public String getHumanReadablePristopnaIzjava() {
        return pristopnaIzjava != null && pristopnaIzjava.equals("1") ? "DA" : "NE";
    }

    public boolean isProdanoNaPZS() {
        return prodanoNaPZS;
    }

    /**
     * Stored as given; no other member of this class reads or sets this flag.
     */
    public void setProdanoNaPZS(boolean prodanoNaPZS) {
        this.prodanoNaPZS = prodanoNaPZS;
    }

    public boolean iseObvestila() {
        return eObvestila;
    }

    public void seteObvestila(boolean eObvestila) {
        this.eObvestila = eObvestila;
    }

    public boolean iseNovice() {
        return eNovice;
    }

    public void seteNovice(boolean eNovice) {
        this.eNovice = eNovice;
    }

    public boolean isObvestiloONakupih() {
        return obvestiloONakupih;
    }

    public void setObvestiloONakupih(boolean obvestiloONakupih) {
        this.obvestiloONakupih = obvestiloONakupih;
    }

    public boolean isVestnik() {
        return vestnik;
    }

    public void setVestnik(boolean vestnik) {
        this.vestnik = vestnik;
    }

    public boolean isIzkaznica() {
        return izkaznica;
    }

    public void setIzkaznica(boolean izkaznica) {
        this.izkaznica = izkaznica;
    }
}
