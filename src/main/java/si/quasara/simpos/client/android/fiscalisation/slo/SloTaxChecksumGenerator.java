/*
 * Derives an order's checksum code by joining the tax number, closing time, document number,
 * premise id, workstation id and rounded gross total into one string. It signs that string with
 * the SigningHelper, hashes the signature with MD5 and returns the digest as 32 lowercase hex
 * characters.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import android.content.Context;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.fiscalisation.AbstractTaxChecksumGenerator;

public class SloTaxChecksumGenerator extends AbstractTaxChecksumGenerator {

    /**
     * Day, month and year, then the time on a 24-hour clock, in the default time zone.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    public SloTaxChecksumGenerator(Context context, long taxNumber, String businessPremiseId, String workstationId, SigningHelper signingHelper) {
        super(context, businessPremiseId, taxNumber, workstationId, signingHelper);
    }

    @Override
    public String generate(Order order) {
        return getKey(prepareData(order.getClosingTimestamp().toJavaDate(), order.getClosingDocumentNumber().getNumber(), order.getGrossTotal().round().getAmount()));
    }


    private String getKey(String data) {
        return new String(Hex.encodeHex(DigestUtils.md5(signingHelper.sign(data))));
    }

    /**
     * The fields are joined with no separators: tax number 12345678, document 42, premise "BP1",
     * workstation "W1" and total 10.50 give "12345678", the formatted date, then "42BP1W110.50".
     * toPlainString keeps 100 from being written as 1E+2.
     */
    private String prepareData(Date date, Long documentNumber, BigDecimal totalValue) {
        String data = String.valueOf(taxNumber);
        data += DATE_FORMAT.format(date);
        data += documentNumber;
        data += businessPremiseId;
        data += workstationId;
        data += totalValue.toPlainString();
        return data;
    }
}
