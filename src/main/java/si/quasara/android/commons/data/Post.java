/*
 * Holds a postal code and a city, and can split a single post line such as 1000 Town into the two.
 * The zip code is recognised only as a run of digits at the start; otherwise the whole trimmed
 * text becomes the city. getFullPost joins the parts again with a space only when both are
 * non-empty. Equality and hashing compare both fields null-safely.
 */
package si.quasara.android.commons.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import si.quasara.android.commons.utils.StringUtils;

public class Post {

    private String zipCode;
    private String city;

    public Post() {
        zipCode = "";
        city = "";
    }

    public Post(String zipCode, String city) {
        setZipCode(zipCode);
        setCity(city);
    }

    public Post(String fullPost) {
        splitZipCodeAndCity(fullPost);
    }

    private void splitZipCodeAndCity(String fullPost) {
        // Group 1 takes the leading digits and group 2 the rest after any spaces, so 1000 Town
        // gives zip 1000 and city Town. Town 1000 does not match and becomes the city with an
        // empty zip. Because .* is greedy, trailing spaces stay in the city.
        Pattern pattern = Pattern.compile("\\s*([0-9]+)\\s*(.*)\\s*");
        Matcher matcher = pattern.matcher(fullPost);
        if (matcher.matches()) {
            setZipCode(matcher.group(1));
            setCity(matcher.group(2));
        } else {
            setCity(fullPost.trim());
            setZipCode("");
        }
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFullPost() {
        // A null zip prints as empty; zip 1000 with an empty city gives 1000 with no trailing
        // space.
        return StringUtils.emptyIfNull(zipCode) +
                (zipCode == null || zipCode.length() == 0 || city.length() == 0 ? "" : " ") + city;
    }

    @SuppressWarnings({"RedundantIfStatement", "SimplifiableIfStatement"})
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Post post = (Post) o;

        if (city != null ? !city.equals(post.city) : post.city != null) return false;
        if (zipCode != null ? !zipCode.equals(post.zipCode) : post.zipCode != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = zipCode != null ? zipCode.hashCode() : 0;
        result = 31 * result + (city != null ? city.hashCode() : 0);
        return result;
    }

    public boolean isEmpty() {
        // True only when both the city and the zip code are null or empty.
        return (getCity() == null || getCity().length() == 0) && (getZipCode() == null || getZipCode().length() == 0);
    }
}
