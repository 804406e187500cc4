/*
 * Parses a dotted version into an int array and orders versions numerically part by part, so
 * "1.10" sorts after "1.9"; toString rebuilds the dotted form from the parsed numbers.
 */
package si.quasara.android.commons;

/**
 * Dotted application version such as "1.0.68", compared part by part as numbers. Missing parts
 * count as 0, so "1.0" equals "1.0.0" in comparison.
 */
public class Version implements Comparable<Version> {
    private final int[] parts;

    public Version(String version) {
        // An empty part such as in "1..2", an empty string or a non-numeric part makes
        // Integer.parseInt throw NumberFormatException; "01.2" parses and prints back as "1.2".
        String[] split = version.trim().split("\\.");
        parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            parts[i] = Integer.parseInt(split[i]);
        }
    }

    @Override
    public int compareTo(Version other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            sb.append(i == 0 ? "" : ".").append(parts[i]);
        }
        return sb.toString();
    }
}
