/*
 * Compares the vendor's VAT number with the eight-digit tax numbers found in the signing
 * certificate's subject and in the receipt header text, and shows a warning dialog when either one
 * disagrees. The public check reduces the VAT number to digits and collects both sets of numbers
 * through one regex helper. It then derives a Status from the comparison and passes it to the
 * private check, which decides whether to show the dialog. All numbers are reduced to bare digits,
 * so a header reading SI12345678 matches a VAT number of 12345678.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;
import android.content.DialogInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.fiscalisation.SigningException;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;

public class TaxNumberChecker {

	private Context context;

	public TaxNumberChecker(Context context) {
		this.context = context;
	}

	public void check(DataProvider dataProvider) {
		String vatNumber = dataProvider.getVatNumber();
		// A missing or empty VAT number skips every check, so no dialog appears.
		if (vatNumber == null || vatNumber.isEmpty()) {
			return;
		}
		vatNumber = StringUtils.extractDigits(vatNumber);
		ReceiptHeaderMatches certificateTaxNumbers = getSigningCertificateTaxNumbers();
		// The certificate number equal to the VAT number is preferred. Otherwise an arbitrary one
		// from the hash set is used, or the empty string if none was found; that never equals the
		// VAT number, so it yields a certificate error.
		String taxNumberFromCertificate = certificateTaxNumbers.contains(vatNumber) ? vatNumber : certificateTaxNumbers.getFirst();
		List<ReceiptHeaderMatches> receiptHeaderTaxNumbers = getReceiptHeaderTaxNumbers(dataProvider);
		Status status = getStatus(vatNumber, taxNumberFromCertificate, receiptHeaderTaxNumbers);
		String firstDiffrentReceiptHeaderTaxNumber = getFirstDifferent(receiptHeaderTaxNumbers, vatNumber);
		check(status, vatNumber, taxNumberFromCertificate, firstDiffrentReceiptHeaderTaxNumber);
	}

	private void check(Status status, String vatNumber, String signingCertificateTaxNumber, String firstDiffrentReceiptHeaderTaxNumber) {
		switch (status) {
			case RECEIPT_HEADERS_ERROR:
			case CERTIFICATE_ERROR:
			case RECEIPT_HEADERS_AND_CERTIFICATE_ERROR:
				// Null here means the header agreed, so the VAT number itself is shown as the
				// header value.
				if (firstDiffrentReceiptHeaderTaxNumber == null) {
					firstDiffrentReceiptHeaderTaxNumber = vatNumber;
				}
				new OkDialog(context.getString(R.string.vendor_certificate_receipt_header_vat_numbers_missmatch_title),
						context.getString(R.string.vendor_certificate_receipt_header_vat_numbers_missmatch_message,
								vatNumber, firstDiffrentReceiptHeaderTaxNumber, signingCertificateTaxNumber),
						true,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show(context);
				break;
			default:
		}
	}

	private Status getStatus(String vatNumber, String taxNumberFromCertificate, List<ReceiptHeaderMatches> receiptHeaderTaxNumbers) {
		// A header with no recognisable tax number counts as different: its set is empty, contains
		// fails and getFirst returns the empty string, not null. An empty list counts as different
		// too.
		boolean differentReceiptHeaderTaxNumber = receiptHeaderTaxNumbers.isEmpty()
				|| (getFirstDifferent(receiptHeaderTaxNumbers, vatNumber) != null);
		boolean differentCertificatetTaxNumber = !vatNumber.equals(taxNumberFromCertificate);
		// Example: VAT 12345678, header SI12345678 and certificate 87654321 give only a
		// certificate mismatch, so CERTIFICATE_ERROR.
		if (differentCertificatetTaxNumber && differentReceiptHeaderTaxNumber) {
			return Status.RECEIPT_HEADERS_AND_CERTIFICATE_ERROR;
		}
		if (differentReceiptHeaderTaxNumber) {
			return Status.RECEIPT_HEADERS_ERROR;
		}
		if (differentCertificatetTaxNumber) {
			return Status.CERTIFICATE_ERROR;
		}
		return Status.OK;
	}

	/**
	 * Returns every tax number found in the signing certificate; none found gives an empty set.
	 */
	private ReceiptHeaderMatches getSigningCertificateTaxNumbers() {
		ReceiptHeaderMatches matches = new ReceiptHeaderMatches(new HashSet<String>());
		try {
			String certificateSubject = SigningHelper.getInstance(context).getX509Certificate().getSubjectDN().getName();
			matches = findAllTaxNumberMatches(certificateSubject);
		} catch (SigningException e) {
			// The exception message is scanned instead. Each OU= followed by eight digits is taken
			// with its three-character OU= prefix cut off and added to the still-empty initial
			// set.
			for (String ou : findAllMatches(e.getMessage(), "OU=[0-9]{8}")) {
				ou = ou.substring(3);
				matches.add(ou);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return matches;
	}

	private List<ReceiptHeaderMatches> getReceiptHeaderTaxNumbers(DataProvider dataProvider) {
		List<ReceiptHeaderMatches> taxNumbers = new ArrayList<>();
		if (dataProvider != null) {
			taxNumbers.add(findAllTaxNumberMatches(dataProvider.getReceiptHeader()));
		}
		return taxNumbers;
	}

	private static String getFirstDifferent(List<ReceiptHeaderMatches> receiptHeaderTaxNumbers, String vatNumber) {
		for (ReceiptHeaderMatches mathces : receiptHeaderTaxNumbers) {
			if (!mathces.contains(vatNumber)) {
				return mathces.getFirst();
			}
		}
		return null;
	}

	private static ReceiptHeaderMatches findAllTaxNumberMatches(String text) {
		// Matches eight standalone digits, optionally prefixed by SI in any case. The word
		// boundaries reject longer digit runs and other letter prefixes, so DE12345678 and
		// 123456789 give nothing.
		Set<String> matches = findAllMatches(text, "\\b([sS][iI]|)[0-9]{8}\\b");
		Set<String> normalizedMatches = new HashSet<>();
		for (String match : matches) {
			normalizedMatches.add(match.toUpperCase().replace("SI", ""));
		}
		return new ReceiptHeaderMatches(normalizedMatches);
	}

	private static Set<String> findAllMatches(String text, String expr) {
		Pattern pattern = Pattern.compile(expr);
		Set<String> matches = new HashSet<>();
		Matcher matcher = pattern.matcher(StringUtils.emptyIfNull(text));
		while (matcher.find()) {
			matches.add(matcher.group());
		}
		return matches;
	}

	private static class ReceiptHeaderMatches {
		private final Set<String> matches;

		private ReceiptHeaderMatches(Set<String> matches) {
			this.matches = matches;
		}

		private String getFirst() {
			return matches.isEmpty() ? "" : matches.iterator().next();
		}

		private void add(String match) {
			matches.add(match);
		}

		private boolean contains(String match) {
			return matches.contains(match);
		}
	}

	public interface DataProvider {
		String getVatNumber();

		String getReceiptHeader();
	}

	enum Status {OK, RECEIPT_HEADERS_ERROR, CERTIFICATE_ERROR, RECEIPT_HEADERS_AND_CERTIFICATE_ERROR}
}
