/*
 * Turns a RegSaleDataMessage into a signed SOAP request string using the OpenEET lite library. The
 * constructor does all the work. It copies the invoice summary and taxpayer data into an
 * EetSaleDTO and attaches the validation codes. It then builds an EetRegisterRequest with the
 * PKCS#12 certificate from CertificateManager and generates the SOAP text once. getSoapRequest
 * only returns that stored text, so a changed message needs a new instance.
 */
package si.quasara.simpos.client.android.fiscalisation.cz;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;

import openeet.lite.EetRegisterRequest;
import openeet.lite.EetSaleDTO;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.fiscalisation.CertData;
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.fiscalisation.cz.data.request.Data;
import si.quasara.simpos.client.android.fiscalisation.cz.data.request.Header;
import si.quasara.simpos.client.android.fiscalisation.cz.data.request.InvoiceSummary;
import si.quasara.simpos.client.android.fiscalisation.cz.data.request.RegSaleDataMessage;
import si.quasara.simpos.client.android.fiscalisation.cz.data.request.ValidationCodes;

public class RegisterSaleOpenEETRequest {

    private RegSaleDataMessage data;
    private final String soapRequest;

    public RegisterSaleOpenEETRequest(Context context, RegSaleDataMessage data) {
        // Must be assigned before getEetSaleDTO runs in the constructor, because that method reads
        // it.
        this.data = data;
        Header header = data.getHeader();
        try {
            // The header's first-attempt flag chooses between the library's PRVNI and OPAKOVANE
            // markers; the remaining arguments are passed as null.
            soapRequest = getEetRegisterRequest(context, getEetSaleDTO()).generateSoapRequest(null,
                    header.isFirstAttempt() ? EetRegisterRequest.PrvniZaslani.PRVNI : EetRegisterRequest.PrvniZaslani.OPAKOVANE, null, null);
        } catch (IOException e) {
            // Certificate loading or request-building errors surface as an unchecked
            // RuntimeException, so construction either yields a request or throws.
            throw new RuntimeException(e);
        }
    }

    public String getSoapRequest() {
        return this.soapRequest;
    }

    private EetRegisterRequest getEetRegisterRequest(Context context, EetSaleDTO dto) throws IOException {
        // The certificate bytes and password come from the CertificateManager instance for this
        // context.
        CertData certData = CertificateManager.getInstance(context).getCertData();

        return EetRegisterRequest.builder()
                .fromDTO(dto)
                .pkcs12(EetRegisterRequest.loadStream(certData.getCert()))
                .pkcs12password(certData.getPassword())
                .build();
    }

    private EetSaleDTO getEetSaleDTO() {
        // This local variable shadows the field, so this.data is used below to reach the
        // validation codes.
        Data data = this.data.getData();

        InvoiceSummary invoiceSummary = data.getInvoiceSummary();

        EetSaleDTO dto = new EetSaleDTO();

        // @formatter:off
        dto.celk_trzba              = amount(invoiceSummary.getInvoiceTotalAmount());
        // Every Money value goes through amount(), so a null in the summary is sent as zero rather
        // than left out.
        dto.cerp_zuct               = amount(invoiceSummary.getTotalPayments());
        dto.cest_sluz               = amount(invoiceSummary.getTravelServiceBase());
        dto.dan1                    = amount(invoiceSummary.getBasicVatTaxAmount());
        dto.dan2                    = amount(invoiceSummary.getFirstReducedVatTaxAmount());
        dto.dan3                    = amount(invoiceSummary.getSecondReducedVatTaxAmount());
        dto.dat_trzby               = isoDate(invoiceSummary.getInvoiceIssuedTimestamp());
        dto.dic_popl                = data.getVatNumber();
        dto.id_pokl                 = data.getCashRegisterId();
        // The appointing VAT number is set only when flagged; otherwise the DTO field keeps its
        // default.
        if (data.isAppointingVatNumber()) {
            dto.dic_poverujiciho    = data.getAppointingVatNumber();
        }
        dto.id_provoz               = String.valueOf(data.getBusinessPremiseId());        
        dto.porad_cis               = invoiceSummary.getInvoiceNumber();
        dto.pouzit_zboz1            = amount(invoiceSummary.getUsedGoodsBasicRateBase());
        dto.pouzit_zboz2            = amount(invoiceSummary.getUsedGoodsFirstReducedRateBase());
        dto.pouzit_zboz3            = amount(invoiceSummary.getUsedGoodsSecondReducedRateBase());
        // Sends "1" for the simplified regime and "0" otherwise.
        dto.rezim                   = data.isSimplifiedSaleRegime() ? "1" : "0";
        dto.urceno_cerp_zuct        = amount(invoiceSummary.getTotalPaymentsIntended());
        dto.zakl_dan1               = amount(invoiceSummary.getBasicVatTaxBase());
        dto.zakl_dan2               = amount(invoiceSummary.getFirstReducedVatTaxBase());
        dto.zakl_dan3               = amount(invoiceSummary.getSecondReducedVatTaxBase());
        dto.zakl_nepodl_dph         = amount(invoiceSummary.getExemptedFromVatAmount());
        // @formatter:on

        ValidationCodes validationCodes = this.data.getValidationCodes();

        // NO_WRAP keeps the Base64 signature on one line with no line breaks.
        dto.pkp = Base64.encodeToString(validationCodes.getPkp(), Base64.NO_WRAP);
        // Upper-cased because BkpEncoder produces lowercase hex; the dashes are unaffected.
        dto.bkp = validationCodes.getBkp().toUpperCase();

        return dto;
    }

    private String isoDate(Date d) {
        return DateUtils.toIso8601(d);
    }

    private String amount(Money money) {
        // A missing amount is treated as zero.
        if (money == null) {
            money = Money.ZERO;
        }
        // ROUND_DOWN truncates toward zero before formatting, so 12.349 becomes 12.34 and -1.239
        // becomes -1.23; it never rounds up.
        BigDecimal amount = money.getAmount().setScale(2, BigDecimal.ROUND_DOWN);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Forcing a dot separator keeps the output independent of the device locale.
        symbols.setDecimalSeparator('.');

        // With grouping off and exactly two fraction digits, 1234.5 is formatted as "1234.50".
        DecimalFormat df = new DecimalFormat("###.##", symbols);
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        df.setGroupingUsed(false);

        return df.format(amount);
    }

}
