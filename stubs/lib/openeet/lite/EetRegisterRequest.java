// Stands in for the openeet-lite library (openeet.lite), which no package registry serves.
// Only the members that the app calls are here. The SOAP request carries the signer's certificate
// in a WS-Security BinarySecurityToken, but no XML signature over the body.
package openeet.lite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

/**
 * A sale ready to send to EET. build() loads the private key from the PKCS#12 and fills in the
 * check codes that the sale does not carry yet: PKP, the RSA-SHA256 signature of
 * "dic_popl|id_provoz|id_pokl|porad_cis|dat_trzby|celk_trzba", and BKP, the SHA-1 of the PKP
 * as 40 hex digits in five dashed groups of eight.
 */
public class EetRegisterRequest {

    public enum PrvniZaslani {
        PRVNI, OPAKOVANE
    }

    private final EetSaleDTO sale;
    private final Certificate certificate;

    private EetRegisterRequest(EetSaleDTO sale, Certificate certificate) {
        this.sale = sale;
        this.certificate = certificate;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static byte[] loadStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Builds the SOAP body of the Trzba message. A null datOdesl means now, a null uuidZpravy a
     * new random UUID, and a null overeni leaves out the verification-mode attribute.
     */
    public String generateSoapRequest(Date datOdesl, PrvniZaslani prvniZaslani, String uuidZpravy, Boolean overeni) {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header>")
                .append("<wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">")
                .append("<wsse:BinarySecurityToken>").append(encodedCertificate()).append("</wsse:BinarySecurityToken>")
                .append("</wsse:Security></soap:Header><soap:Body>")
                .append("<Trzba xmlns=\"http://fs.mfcr.cz/eet/schema/v3\"><Hlavicka");
        attribute(xml, "uuid_zpravy", uuidZpravy != null ? uuidZpravy : UUID.randomUUID().toString());
        // The time zone is written as +hh:mm, e.g. 2016-08-05T00:30:12+02:00.
        String sent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(datOdesl != null ? datOdesl : new Date());
        attribute(xml, "dat_odesl", sent.substring(0, sent.length() - 2) + ":" + sent.substring(sent.length() - 2));
        attribute(xml, "prvni_zaslani", String.valueOf(prvniZaslani == PrvniZaslani.PRVNI));
        attribute(xml, "overeni", overeni != null ? overeni.toString() : null);
        xml.append("/><Data");
        attribute(xml, "dic_popl", sale.dic_popl);
        attribute(xml, "dic_poverujiciho", sale.dic_poverujiciho);
        attribute(xml, "id_provoz", sale.id_provoz);
        attribute(xml, "id_pokl", sale.id_pokl);
        attribute(xml, "porad_cis", sale.porad_cis);
        attribute(xml, "dat_trzby", sale.dat_trzby);
        attribute(xml, "celk_trzba", sale.celk_trzba);
        attribute(xml, "zakl_nepodl_dph", sale.zakl_nepodl_dph);
        attribute(xml, "zakl_dan1", sale.zakl_dan1);
        attribute(xml, "dan1", sale.dan1);
        attribute(xml, "zakl_dan2", sale.zakl_dan2);
        attribute(xml, "dan2", sale.dan2);
        attribute(xml, "zakl_dan3", sale.zakl_dan3);
        attribute(xml, "dan3", sale.dan3);
        attribute(xml, "cest_sluz", sale.cest_sluz);
        attribute(xml, "pouzit_zboz1", sale.pouzit_zboz1);
        attribute(xml, "pouzit_zboz2", sale.pouzit_zboz2);
        attribute(xml, "pouzit_zboz3", sale.pouzit_zboz3);
        attribute(xml, "urceno_cerp_zuct", sale.urceno_cerp_zuct);
        attribute(xml, "cerp_zuct", sale.cerp_zuct);
        attribute(xml, "rezim", sale.rezim);
        xml.append("/><KontrolniKody>")
                .append("<pkp digest=\"SHA256\" cipher=\"RSA2048\" encoding=\"base64\">").append(escape(sale.pkp)).append("</pkp>")
                .append("<bkp digest=\"SHA1\" encoding=\"base16\">").append(escape(sale.bkp)).append("</bkp>")
                .append("</KontrolniKody></Trzba></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    private String encodedCertificate() {
        try {
            return Base64.getEncoder().encodeToString(certificate.getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void attribute(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static class Builder {

        private EetSaleDTO sale;
        private byte[] pkcs12;
        private String pkcs12password;

        public Builder fromDTO(EetSaleDTO sale) {
            this.sale = sale;
            return this;
        }

        public Builder pkcs12(byte[] pkcs12) {
            this.pkcs12 = pkcs12;
            return this;
        }

        public Builder pkcs12password(String pkcs12password) {
            this.pkcs12password = pkcs12password;
            return this;
        }

        /**
         * Throws IOException when the PKCS#12 can't be read with the password or holds no key.
         */
        public EetRegisterRequest build() throws IOException {
            Certificate certificate;
            try {
                KeyStore keyStore = loadKeyStore();
                String alias = keyAlias(keyStore);
                PrivateKey key = (PrivateKey) keyStore.getKey(alias, password());
                certificate = keyStore.getCertificate(alias);
                if (sale.pkp == null) {
                    String plain = sale.dic_popl + "|" + sale.id_provoz + "|" + sale.id_pokl + "|"
                            + sale.porad_cis + "|" + sale.dat_trzby + "|" + sale.celk_trzba;
                    Signature signature = Signature.getInstance("SHA256withRSA");
                    signature.initSign(key);
                    signature.update(plain.getBytes(StandardCharsets.UTF_8));
                    sale.pkp = Base64.getEncoder().encodeToString(signature.sign());
                }
                if (sale.bkp == null) {
                    byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(Base64.getDecoder().decode(sale.pkp));
                    StringBuilder bkp = new StringBuilder();
                    for (int i = 0; i < sha1.length; i++) {
                        if (i > 0 && i % 4 == 0) {
                            bkp.append('-');
                        }
                        bkp.append(String.format("%02X", sha1[i]));
                    }
                    sale.bkp = bkp.toString();
                }
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            return new EetRegisterRequest(sale, certificate);
        }

        private char[] password() {
            return pkcs12password != null ? pkcs12password.toCharArray() : new char[0];
        }

        private KeyStore loadKeyStore() throws IOException, GeneralSecurityException {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new ByteArrayInputStream(pkcs12), password());
            return keyStore;
        }

        private static String keyAlias(KeyStore keyStore) throws IOException, GeneralSecurityException {
            for (String alias : Collections.list(keyStore.aliases())) {
                if (keyStore.isKeyEntry(alias)) {
                    return alias;
                }
            }
            throw new IOException("No private key in the PKCS#12");
        }
    }
}
