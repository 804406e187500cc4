/*
 * Static helpers for padding, wrapping, case changes, escaping, hex and Base64 encoding, and
 * joining values into one string. Most methods stand alone; the padding methods share repeatChar,
 * which returns an empty string for a count of zero or less, so a target width shorter than the
 * input adds nothing. The build overloads funnel into the TextRenderer version, which renders each
 * kept item before joining. compare and INTERNATIONAL_LEXICAL_COMPARATOR share one collator cache
 * keyed by the default locale.
 */
package si.quasara.android.commons.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.CharacterIterator;
import java.text.Collator;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class StringUtils {

    /**
     * Reads the default locale on every call, so a locale change picks up a different Collator. It
     * creates each Collator once and caches it with PRIMARY strength, which compares base letters
     * only. The method is synchronized because every caller shares the one HashMap.
     */
    public static final Comparator<String> INTERNATIONAL_LEXICAL_COMPARATOR = new Comparator<String>() {

        private Map<Locale,Collator> collators = new HashMap<Locale,Collator>();

        @Override
        public synchronized int compare(String s1, String s2) {
            Locale l = Locale.getDefault();
            Collator c = collators.get(l);
            if (c == null) {
                c = Collator.getInstance(l);
                c.setStrength(Collator.PRIMARY);
                collators.put(l,c);
            }
            return c.compare(s1,s2);
        }
    };

    public static String convertNewLinesToSpaces(String s) {
        // The first pattern swallows spaces on both sides of each newline, so "a  \n  b" becomes
        // "a b". Any carriage return is then removed.
        return s.replaceAll("[ ]*\n[ ]*"," ").replaceAll("\n"," ").replaceAll("\r","");
    }

    public static List<String> splitMultiLineString(String s) {
        // The two-character breaks come first in the alternation, so "\r\n" splits once rather
        // than leaving an empty line between. String.split drops trailing empty strings, and the
        // returned list is fixed-size.
        return Arrays.asList(s.split("\\r\\n|\\n\\r|\\n|\\r"));
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String leftRightString(String l, String r, int maxWidth) {
        // x is the gap left for padding. With l "Total", r "12" and maxWidth 10, x is 3 and the
        // result is "Total   12". With maxWidth 6, x is -1 and l loses its last character, giving
        // "Tota12". Only l is ever shortened.
        int x = maxWidth - l.length() - r.length();
        return x >= 0 ? l + spaces(x) + r
                      : l.substring(0,(l.length()+x)) + r;
    }

    public static String mcpad(String s, int len) {
        // Centers each line with cpad and ends every line, the last one included, with '\n'.
        StringBuilder sb = new StringBuilder();
        for (String line : s.split("\n")) {
            sb.append(cpad(line,len));
            sb.append('\n');
        }
        return sb.toString();
    }

    public static String spaces(int n) {
        return repeatChar(' ',n);
    }

    public static String lpad(String s, int len) {
        return leftPad(s, len, ' ');
    }

    public static String lpad(String s, int len, float alignment) {
        // The float division scales the target width. For len 10 and alignment 2, the width is 5,
        // so "ab" gets three leading spaces.
        String pad = spaces((int) (len/alignment) - s.length());
        return new StringBuilder(s).insert(0,pad).toString();
    }

    public static String rpad(String s, int len) {
        return s + spaces(len - s.length());
    }

    public static String cpad(String s, int len) {
        // Half the gap goes on each side, and an odd gap puts its extra space on the right. For
        // "ab" and len 5, x is 3, giving " ab  ".
        int x = len - s.length();
        return new StringBuilder().append(spaces((x/2))).append(s).append(spaces((x/2))).append((x % 2) == 0 ? "" : " ").toString();
    }

    public enum TextAlign {
        LEFT, RIGHT
    }

    public static String chop(String s, int maxLen) {
        // Lines are cut at 90% of maxLen. For maxLen 10, MAX_LENGTH is 9.
        int MAX_LENGTH = (int) (maxLen * 0.9d);
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (true) {
            if (s.substring(i).length() < MAX_LENGTH) {
                b.append(s.substring(i));
                break;
            }
            // 32 is the space character. c1 is the last space in the remainder at index MAX_LENGTH
            // or before.
            int c1 = s.substring(i).lastIndexOf(32, MAX_LENGTH);
            // With no usable space, or a space only at the start of the remainder, the code
            // hard-cuts MAX_LENGTH characters.
            if (((c1 + i) >= s.length()) || (s.substring(i).lastIndexOf(32, MAX_LENGTH) <= 0)) {
                if (i + MAX_LENGTH >= s.length()) {
                    b.append(s.substring(i));
                    break;
                }
                b.append(s, i, i + MAX_LENGTH);
                b.append('\n');
                i = i + MAX_LENGTH;
            } else {
                b.append(s, i, c1 + i);
                b.append('\n');
                // Skips the space the line was broken at, so the next line does not start with it.
                i = i + (c1+1);
            }
        }
        return b.toString();
    }

    public static String wrap(String s, int maxLen) {
        if (s == null) return null;
        // Text containing '\n' has each line wrapped on its own, so its existing breaks are kept.
        return isMultiline(s) ? wrapMultiline(s,maxLen) : wrap(s,maxLen,false);
    }

    private static String wrapMultiline(String s, int maxLen) {
        String[] lines = s.split("\n");
        if (lines.length <= 1) return wrap(s,maxLen,false);
        else {
            String s2 = "";
            for (int i = 0; i < lines.length; i++) {
                if (i == 0) s2 = wrap(lines[i],maxLen,false);
                else s2 = s2 + '\n' + wrap(lines[i],maxLen,false);
            }
            return s2;
        }
    }

    private static boolean isMultiline(String s) {
        return s.contains("\n");
    }

    private static String wrap(String s, int maxLen, boolean hardWrap) {
        // Clamps maxLen so the loop always has a positive width to work with.
        if (maxLen < 1) maxLen = 1;
        int slen = s.length();
        int pos = 0;
        StringBuilder buf = new StringBuilder(slen + 32);
        while (slen - pos > maxLen) {
            // A space at the start of a line is skipped rather than emitted.
            if (s.charAt(pos) == ' ') pos++; else {
                int endpos = pos + maxLen;
                // The search starts at endpos, so a space exactly maxLen characters in still
                // counts. For "hello world foo" with maxLen 8, it finds index 5 and emits "hello".
                // The next pass finds 11 and emits "world", and the last three characters "foo"
                // are appended after the loop.
                int lastSpace = s.lastIndexOf(' ',endpos);
                if (lastSpace >= pos) {
                    buf.append(s.substring(pos,lastSpace)).append("\n");
                    pos = lastSpace + 1;
                } else {
                    if (hardWrap) {
                        buf.append(s.substring(pos,endpos)).append("\n");
                        pos = endpos;
                    }
                    else {
                        // In soft mode a word longer than maxLen stays whole. The line extends to
                        // the next space, or to the end of the text.
                        int nextSpace = s.indexOf(' ',endpos);
                        if (nextSpace >= 0) {
                            buf.append(s.substring(pos,nextSpace)).append("\n");
                            pos = nextSpace + 1;
                        }
                        else {
                            buf.append(s.substring(pos));
                            pos = slen;
                        }
                    }
                }
            }
        }
        buf.append(s.substring(pos));
        return buf.toString();
    }

    public static String toSingleLine(String formatted) {
        if (formatted == null) return null;
        StringBuilder b = new StringBuilder();
        // StringTokenizer skips empty tokens, so blank lines add nothing. Each remaining line is
        // trimmed and joined with one space.
        StringTokenizer t = new StringTokenizer(formatted,"\n");
        while (t.hasMoreTokens()) {
            String s = t.nextToken().trim();
            b.append(" ").append(s);
        }
        // Drops the space that was put before the first line.
        return b.substring(1);
    }

    public static String convertVariableNameToHumanReadableName(String s) {
        if (s != null && s.length() != 0) {
            StringBuilder r = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // Each uppercase letter gets a space before it, so "firstName" becomes "First
                // Name". An uppercase first letter also gets a leading space.
                if (Character.isUpperCase(c)) r.append(' ');
                if (i == 0) c = Character.toUpperCase(c);
                r.append(c);
            }
            return r.toString();
        } else return s;
    }

    public static String toTitleCase(String s) {
        if (s == null || s.length() == 0) return s;
        char[] a = s.toCharArray();
        a[0] = Character.toUpperCase(a[0]);
        return new String(a);
    }

    public static String toAntiTitleCase(String s) {
        if (s == null || s.length() == 0) return s;
        char[] a = s.toCharArray();
        a[0] = Character.toLowerCase(a[0]);
        return new String(a);
    }

    public static String toTitleCaseAllWords(String s) {
        return toTitleCaseAllWords(s,null);
    }

    public static String toTitleCaseAllWords(String s, Set<String> excludes) {
        return toTitleCaseAllWords(s,excludes,false);
    }

    public static String toTitleCaseAllWords(String s, Set<String> excludes, boolean doTitleCaseFirst) {
        if (s == null || s.length() == 0) return s;
        StringBuffer result = new StringBuffer();
        // Splitting on a single space keeps the empty words that runs of spaces produce, so
        // spacing inside the text is kept.
        for (String w : s.split(" ")) {
            // Excluded words keep their case unless doTitleCaseFirst applies to the first word.
            // For "the lord of rings", excludes {"the","of"} and true, the result is "The Lord of
            // Rings". The lookup is case-sensitive.
            if (excludes == null || !excludes.contains(w) || doTitleCaseFirst) w = toTitleCase(w);
            if (doTitleCaseFirst) doTitleCaseFirst = false;
            result.append(w).append(" ");
        }
        return result.toString().trim();
    }

    public static boolean stringsDiffer(String s1, String s2) {
        return !equalOrBothNull(s1,s2);
    }

    public static boolean equalOrBothNull(String s1, String s2) {
        // null counts as empty, so null and "" are equal here.
        if (s1 == null) s1 = "";
        if (s2 == null) s2 = "";
        return s1.equals(s2);
    }

    /**
     * Converts plain ascii and CP1250 strings to unicode.
     * DOES NOT convert unicode to unicode
     */
    public static String convertAsciiAndCp1250ToUnicode(String s) {
        StringBuffer r = new StringBuffer(s.length());
        for (int i=0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '@': r.append('\u017d'); break;    // Ž
                case '[': r.append('\u0160'); break;    // Š
                case '^': r.append('\u010C'); break;    // Č
                // The replacement character U+FFFD maps to the same letter as '^'.
                case '\uFFFD': r.append('\u010C'); break;
                default: r.append(c); break;
            }
        }
        return r.toString();
    }

    public static String removeCarons(String s) {
        // Each character in the first string becomes the character at the same index in the
        // second. Both strings hold ten characters.
        return replaceCharacters(s,"\u010C\u0106\u017D\u0160\u0110\u010D\u0107\u017E\u0161\u0111","CCZSDcczsd");
    }

    /*
     * Not heavily optimized.
     */
    private static String replaceCharacters(String original, String from, String to) {
        StringBuffer r = new StringBuffer(original.length());
        CharacterIterator i = new StringCharacterIterator(original);
        for (char c = i.first(); c != CharacterIterator.DONE; c = i.next()) {
            // A character missing from "from" is copied through unchanged.
            int idx = from.indexOf(c);
            if (idx != -1) c = to.charAt(idx);
            r.append(c);
        }
        return r.toString();
    }

    public static String getStackTraceAsString(Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        return sw.getBuffer().toString();
    }

    public static boolean isEmptyOrNull(String s) {
        return (s == null || s.length() == 0);
    }

    public static String addPercentSign(String s, boolean omitPercentSign) {
        // For "abc", false gives "%abc%" and true gives "abc%". The trailing sign is always added.
        return new StringBuilder().append(omitPercentSign ? "" : "%").append(s).append("%").toString();
    }

    public static String convertConstantFieldNameToClassName(String constantIdentifier) {
        // The tokenizer ignores empty parts, so "MAX__VALUE" and "MAX_VALUE" both give "MaxValue".
        StringTokenizer tok = new StringTokenizer(constantIdentifier.toLowerCase(),"_");
        StringBuffer b = new StringBuffer();
        while (tok.hasMoreTokens()) {
            String part = tok.nextToken();
            b.append(StringUtils.toTitleCase(part));
        }
        return b.toString();
    }

    public static String convertToHtml(String s) {
        // '&' is escaped first, so the '&' inside "&lt;" and "&gt;" is not escaped again. null
        // gives an empty string.
        return (s == null) ? "" : s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\n","<br>\n");
    }

    public static String leftPad(String s, int len, char filler) {
        return repeatChar(filler, len-s.length()) + s;
    }

    public static String trunc(String s, int l) {
        return (s.length() > l) ? s.substring(0,l) : s;
    }

    public static String ellipsize(String s, int l) {
        String r = trunc(s,l);
        // The result keeps length l, with the last three characters replaced by dots. "abcdefgh"
        // with l 6 gives "abc...". This needs l of at least 3.
        if (r.length() < s.length()) return r.substring(0,(l-3)) + "...";
        else return r;
    }

    public static String truncAndAddSpaces(String s, int l) {
        // Every branch returns exactly l characters, and null becomes all spaces.
        if (s == null) return spaces(l);
        else if (s.length() < l) return s + spaces(l - s.length());
        else return s.substring(0,l);
    }

    public static String removeSpaces(String s) {
        // \s matches tabs and line breaks as well as spaces.
        return s.replaceAll("\\s","");
    }

    public static String extractDigits(String s) {
        return (s == null) ? null : s.replaceAll("[^\\d]", "");
    }

    public static String extractAlphanumeric(String s) {
        // \W keeps the underscore, so it is removed by a separate alternative.
        return s.replaceAll("[\\W]|_","");
    }

    public static String extractNonSlavicAlphanumeric(String s) {
        // Unlike extractAlphanumeric, this keeps underscores.
        return s.replaceAll("[^a-zA-Z_0-9]","");
    }

    public static String nullIfEmpty(String s) {
        return s == null || s.length() == 0 ? null : s;
    }

    public static String emptyIfNull(Object s) {
        return s == null ? "" : String.valueOf(s);
    }

    public static int compare(String s1, String s2) {
        return INTERNATIONAL_LEXICAL_COMPARATOR.compare(s1,s2);
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        // Adding 0x100 forces three hex digits, and the first is dropped. For byte 15, 271 is
        // "10f", which gives "0f". Negative bytes are first masked to 0 to 255.
        for (byte b : data) sb.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
        return sb.toString();
    }

    public static String repeatChar(char c, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(c);
        return b.toString();
    }

    private static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    public static String base64encode(byte[] input, boolean addNewLines) {
        int iLen = input.length;
        StringBuilder out = new StringBuilder(iLen*3/2);
        int ip = 0;
        // The main loop runs while at least three bytes remain from ip.
        int iEnd = iLen - 3;
        int baseLine = 14;
        int colCnt = 0;
        while (ip <= iEnd) {
            int i0 = input[ip++] & 0xff;
            int i1 = input[ip++] & 0xff;
            int i2 = input[ip++] & 0xff;
            // Packs three bytes into 24 bits, which are read back as four 6-bit indexes into
            // CHARS.
            int o0 = i0 << 16 | i1 << 8 | i2;
            out.append(CHARS[o0 >> 18 & 0x3f]);
            out.append(CHARS[o0 >> 12 & 0x3f]);
            out.append(CHARS[o0 >> 6 & 0x3f]);
            out.append(CHARS[o0 & 0x3f]);
            colCnt++;
            // line break after every 15 groups of four characters
            if (colCnt > baseLine) {
                colCnt=0;
                if (addNewLines) out.append("\n");
            }
        }

        // After the loop ip is iEnd+1 when two bytes remain, and iEnd+2 when one remains. For 5
        // bytes, iEnd is 2, the loop stops at ip 3, and the two-byte branch ends with one '='.
        if (ip == iEnd + 1) {
            int i0 = input[ip++] & 0xff;
            int i1 = input[ip++] & 0xff;
            int o0 = i0 << 16 | i1 << 8;
            out.append(CHARS[o0 >> 18 & 0x3f]);
            out.append(CHARS[o0 >> 12 & 0x3f]);
            out.append(CHARS[o0 >> 6 & 0x3f]);
            out.append("=");
        }
        else if (ip == iEnd + 2) {
            int i0 = input[ip++] & 0xff;
            int o0 = i0 << 16 ;
            out.append(CHARS[o0 >> 18 & 0x3f]);
            out.append(CHARS[o0 >> 12 & 0x3f]);
            out.append("==");
        }
        return out.toString();
    }

    public static String build(String divider, Object... items) {
        return build(Arrays.asList(items),divider);
    }

    public static String build(Collection<?> items, String divider) {
        return build(items,divider,divider);
    }

    public static String build(Collection<?> items, String divider, String lastDivider) {
        return build(items,divider,lastDivider,(String) null);
    }

    public static String build(Collection<?> items, String divider, String lastDivider, final String property) {
        return build(items, divider, lastDivider, new TextRenderer() {
            @Override
            public String render(Object object) {
                Object o = property != null ? ReflectionUtils.getValueFromPropertyPath(property,object) : object;
                return String.valueOf(o);
            }
        });
    }

    public static String build(Collection<?> items, String divider, String lastDivider, TextRenderer renderer) {
        StringBuilder builder = new StringBuilder();
        int i=0;
        LinkedList<String> normalizedItems = new LinkedList<String>();
        // Null and empty-string items are dropped before rendering. An item that renders to "" is
        // still kept.
        for (Object o : items) if (o != null && !o.equals("")) normalizedItems.add(renderer.render(o));
        if (normalizedItems.isEmpty()) return "";
        else if (normalizedItems.size() == 1) return String.valueOf(normalizedItems.getFirst());
        else {
            for (Object item : normalizedItems) {
                // The divider after the second-to-last item is lastDivider. For a, b and c with ",
                // " and " and ", the builder holds "a, b and c, ".
                boolean doWitLastDivider = i == normalizedItems.size() - 2;
                builder.append(item);
                builder.append(doWitLastDivider ? lastDivider : divider);
                i++;
            }
            // Every item, the last one included, was followed by a divider. This removes the one
            // after the last item.
            builder.setLength(builder.length() - divider.length());
            return builder.toString();
        }
    }

}
