/*
 * Builds a printable internal act for business premises by appending text and printer commands, in
 * order, to the DraftPrint buffer. Text comes from string resources filled with vendor data from
 * VendorProvider and with ids from FiscalisationIdsProvider. Alignment commands from the
 * DraftPrinter are added as data, so each holds for the text that follows until the next one. The
 * premises part differs for mobile and fixed premises. The act ends with sample invoice numbers,
 * today's date, and space for place, responsible person and signature.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import android.content.Context;

import si.quasara.android.commons.datetime.Date;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.DraftPrinter;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.GeographicAddress;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.fiscalisation.R;

public class InternalActDraftPrint extends DraftPrint {

    private Context context;
    private FiscalisationIdsProvider fiscalisationIdsProvider;

    public InternalActDraftPrint(Context context) {
        this.context = context;
        fiscalisationIdsProvider =  new FiscalisationIdsProvider(context);
    }

    @Override
    public void preparePrint(DraftPrinter printer) {

        Vendor vendor = VendorProvider.getVendor(context);
        GeographicAddress geographicAddress = vendor.getGeographicAddress();

        // The vendor address block appears twice, here and in section 1. Zip code and city are
        // joined by a space, so "1000" and "Town" give "1000 Town", and the tax number goes
        // through StringUtils.extractDigits.
        addData(context.getString(R.string.internal_act_header, vendor.getName(), geographicAddress.getAddressLine1(),
                geographicAddress.getZipCode() + " " + geographicAddress.getCity(), StringUtils.extractDigits(vendor.getTaxNumber())));
        // Each section follows one pattern: centred title, two line breaks, left-aligned body, two
        // line breaks.
        addNewLine(2);
        addData(printer.setCenterAlignment());
        addData(context.getString(R.string.internal_act_title));
        addNewLine(2);
        addData(printer.setLeftAlignment());
        addData(context.getString(R.string.internal_act_summary));
        addNewLine(2);
        addData(printer.setCenterAlignment());
        addData(context.getString(R.string.internal_act_section1_title));
        addNewLine(2);
        addData(printer.setLeftAlignment());
        addData(context.getString(R.string.internal_act_section1, vendor.getName(), geographicAddress.getAddressLine1(),
                geographicAddress.getZipCode() + " " + geographicAddress.getCity(), StringUtils.extractDigits(vendor.getTaxNumber())));
        addNewLine(2);
        addData(printer.setCenterAlignment());
        addData(context.getString(R.string.internal_act_section2_title));
        addNewLine(2);
        addData(printer.setLeftAlignment());
        addData(context.getString(R.string.internal_act_section2));
        addNewLine(2);
        // A label prints left-aligned and its value right-aligned on the next line, then alignment
        // returns to left before the next label.
        addData(context.getString(R.string.internal_act_business_premises_id_label));
        addNewLine();
        addData(printer.setRightAlignment());
        addData(fiscalisationIdsProvider.getOrgUnitId());
        addNewLine(2);
        addData(printer.setLeftAlignment());
        // Mobile premises print only the mobile unit type. Fixed premises print the cadastral
        // municipality number, building number, building section and full premises address, each
        // label followed by its value.
        if (vendor.isMobileBusinessPremises()) {
            addData(context.getString(R.string.internal_act_mobile_unit_label, vendor.getMobileOrgUnitType()));
            addNewLine();
        } else {
            addData(context.getString(R.string.internal_act_cadastral_municipality_number_label));
            addNewLine();
            addData(printer.setRightAlignment());
            addData(vendor.getCadastralMunicipalityNumber());
            addNewLine();
            addData(printer.setLeftAlignment());
            addData(context.getString(R.string.internal_act_building_number_label));
            addNewLine();
            addData(printer.setRightAlignment());
            addData(vendor.getBuildingNumber());
            addNewLine();
            addData(printer.setLeftAlignment());
            addData(context.getString(R.string.internal_act_building_section_number_label));
            addNewLine();
            addData(printer.setRightAlignment());
            addData(vendor.getBuildingSegment());
            addNewLine();
            addData(printer.setLeftAlignment());
            addData(context.getString(R.string.internal_act_business_premises_address_label));
            addNewLine();
            // The address stays left-aligned, because no right alignment is set after its label.
            addData(vendor.getBusinessPremisesGeographicAddress().getFullAddress());
            addNewLine();
        }
        // Both branches end with one line break, so this extra one leaves a blank line before
        // section 3 in either case.
        addNewLine();
        addData(printer.setCenterAlignment());
        addData(context.getString(R.string.internal_act_section3_title));
        addNewLine(2);
        addData(printer.setLeftAlignment());
        addData(context.getString(R.string.internal_act_section3));
        addNewLine(2);
        addData(printer.getLeftRightLine(context.getString(R.string.internal_act_workstations_id_label), fiscalisationIdsProvider.getWorkstationId()));
        addNewLine(2);
        addData(printer.setCenterAlignment());
        addData(context.getString(R.string.internal_act_section4_title));
        addNewLine(2);
        addData(printer.setLeftAlignment());
        addData(context.getString(R.string.internal_act_section4));
        addNewLine(2);
        // Example numbers for invoices 1, 2, 3 and n, all built by generateNumber and added back
        // to back.
        addData(printer.getLeftRightLine(context.getString(R.string.internal_act_first_invoice_label), generateNumber("1")));
        addData(printer.getLeftRightLine(context.getString(R.string.internal_act_second_invoice_label), generateNumber("2")));
        addData(printer.getLeftRightLine(context.getString(R.string.internal_act_third_invoice_label), generateNumber("3")));
        addData(printer.getLeftRightLine(context.getString(R.string.internal_act_n_invoice_label), generateNumber("n")));
        addNewLine(2);
        addData(printer.setCenterAlignment());
        addData(context.getString(R.string.internal_act_section5_title));
        addNewLine(2);
        addData(printer.setLeftAlignment());
        // Today's date is put into the section text as Date.today().toString() formats it.
        addData(context.getString(R.string.internal_act_section5, Date.today().toString()));
        addNewLine(2);
        addData(context.getString(R.string.internal_act_place_date_label));
        // Three line breaks after each closing label leave blank space below it.
        addNewLine(3);
        addData(context.getString(R.string.internal_act_responsible_person_label));
        addNewLine(3);
        addData(context.getString(R.string.internal_act_signature_label));
        addNewLine(3);
    }

    /**
     * Joins org unit id, workstation id and suffix with hyphens; for example, "PP1", "BL2" and "3"
     * give "PP1-BL2-3".
     */
    private String generateNumber(String suffix) {
        return fiscalisationIdsProvider.getOrgUnitId() + "-" + fiscalisationIdsProvider.getWorkstationId() + "-" + suffix;
    }
}
