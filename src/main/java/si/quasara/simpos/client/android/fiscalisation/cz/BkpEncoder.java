/*
 * Derives a dashed code from signed bytes. It takes the SHA-1 of the bytes as 40 hex characters
 * and joins five 8-character blocks with dashes, 44 characters in all.
 */
package si.quasara.simpos.client.android.fiscalisation.cz;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.fiscalisation.cz.exception.BkpLengthException;

public class BkpEncoder {

    private static final int DASH_BLOCK_SIZE = 8;

    private static final int BKP_SHA1_HEX_LENGHT = 40;

    /**
     * Throws BkpLengthException if the hash is not exactly 40 characters long.
     */
    public static String getBkp(final byte[] pkp) throws BkpLengthException {
        return insertDashes(makeHash(pkp));
    }

    private static String makeHash(final byte[] pkp) {
        // shaHex yields lowercase hex, which RegisterSaleOpenEETRequest later upper-cases.
        return DigestUtils.shaHex(pkp);
    }

    private static String insertDashes(final String hash) throws BkpLengthException {
        validateLenght(hash);

        String bkp;
        List<String> parts = breakIntoParts(hash, DASH_BLOCK_SIZE);
        bkp = StringUtils.build(parts, "-");
        return bkp;
    }

    private static void validateLenght(final String hash) throws BkpLengthException {
        int length = hash.length();
        if (length != BKP_SHA1_HEX_LENGHT) {
            throw new BkpLengthException(BKP_SHA1_HEX_LENGHT, length);
        }
    }

    private static List<String> breakIntoParts(final String hash, final int blockSize) {
        List<String> parts = new ArrayList<>();
        String temp = hash;
        // Each pass takes exactly blockSize characters. This relies on validateLenght having
        // enforced a length of 40, a multiple of 8, so the loop runs five times and ends on an
        // empty string.
        while (!temp.isEmpty()) {
            parts.add(temp.substring(0, blockSize));
            temp = temp.substring(blockSize);
        }
        return parts;
    }

}
