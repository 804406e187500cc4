/*
 * Builds fixed in-memory sample data for payment methods, one service point, four product groups
 * and 447 products, all created once when the class loads. The list getters hand out the shared
 * static lists themselves, so anything added or removed through them changes the data for every
 * later caller. The lookups by id scan the lists in order and return the first match, or null when
 * nothing matches.
 */
package si.quasara.simpos.client.android.data;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.TaxRate;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.data.payment.PaymentMethodType;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;

public class TestData {

    /**
     * Filled with three methods, CASH, VISA and AMEX, through an anonymous ArrayList subclass
     * whose instance initializer runs the add calls.
     */
    private static ArrayList<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>() {{
        add(new PaymentMethod(PaymentMethodType.CASH, "Gotovina", null));
        add(new PaymentMethod(PaymentMethodType.VISA, "Visa", null));
        add(new PaymentMethod(PaymentMethodType.AMEX, "American express", null));
    }};

    private static ArrayList<ServicePoint> servicePoints = new ArrayList<ServicePoint>() {{
        // Count 11 gives instances "Miza 1" to "Miza 11"; the null color makes each show
        // ServicePoint.DEFAULT_COLOR.
        add(new ServicePoint("Miza", 11, 1, null));
    }};

    /**
     * Static fields initialize top to bottom, so these groups must stay above productGroups and
     * products; moved below them, they would still be null when the products are built.
     */
    private static ProductGroup GRUPA_HRANA = new ProductGroup("Hrana2", "Grupa v kateri je hrana");
    private static ProductGroup GRUPA_PIJACA = new ProductGroup("Pijača2", "Grupa v kateri je pijača");
    private static ProductGroup GRUPA_TOBAK = new ProductGroup("Tobak2", "Grupa v kateri je tobak");
    private static ProductGroup GRUPA_SLADOLED = new ProductGroup("Sladoled2", "Grupa v kateri so sladoledi");

    private static final ArrayList<ProductGroup> productGroups = new ArrayList<ProductGroup>() {{
        add(GRUPA_HRANA);
        add(GRUPA_PIJACA);
        add(GRUPA_TOBAK);
        add(GRUPA_SLADOLED);
    }};

    /**
     * Aliases for the Slovenian rates; like the groups, they must be declared before products uses
     * them.
     */
    private static final TaxRate LOW_TAX_RATE = SloTaxRateManager.LO_VAT;
    private static final TaxRate HI_TAX_RATE = SloTaxRateManager.HI_VAT;

    private static final ArrayList<Product> products = new ArrayList<Product>() {{
        add(new Product("Pizza klasika", "", GRUPA_HRANA, new Price(new Money("4"), LOW_TAX_RATE)));
        add(new Product("Pizza kraška", "", GRUPA_HRANA, new Price(new Money("5"), LOW_TAX_RATE)));
        add(new Product("Pizza vražja", "", GRUPA_HRANA, new Price(new Money("4.7"), LOW_TAX_RATE)));
        add(new Product("Dunajski zrezek", "", GRUPA_HRANA, new Price(new Money("7"), LOW_TAX_RATE)));
        add(new Product("Pečen krompir", "", GRUPA_HRANA, new Price(new Money("3"), LOW_TAX_RATE)));
        add(new Product("Pečena krača", "", GRUPA_HRANA, new Price(new Money("11"), LOW_TAX_RATE)));
        // Generate 399 filler products
        for (int i = 1; i < 400; i++) {
            add(new Product("Artikel " + i, "", GRUPA_HRANA, new Price(new Money("11"), LOW_TAX_RATE)));
        }
        // Four drinks, and only the wine carries the high rate.
        add(new Product("Coca cola steklenička", "", GRUPA_PIJACA, new Price(new Money("2"), LOW_TAX_RATE)));
        add(new Product("Rdeče vino 0.2L", "", GRUPA_PIJACA, new Price(new Money("3"), HI_TAX_RATE)));
        add(new Product("Radenska 0.2L", "", GRUPA_PIJACA, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Jabolčni sok 0.2L", "", GRUPA_PIJACA, new Price(new Money("2.2"), LOW_TAX_RATE)));
        // All three tobacco products carry the high rate.
        add(new Product("Marlboro", "", GRUPA_TOBAK, new Price(new Money("10"), HI_TAX_RATE)));
        add(new Product("West", "", GRUPA_TOBAK, new Price(new Money("9"), HI_TAX_RATE)));
        add(new Product("Ronhill", "", GRUPA_TOBAK, new Price(new Money("8"), HI_TAX_RATE)));
        // Thirty-five scoops follow, each priced 1 at the low rate, which brings the list to 6 +
        // 399 + 4 + 3 + 35 = 447 products.
        add(new Product("Kepica vanilija", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica čokolada", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica višnja", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica borovnica", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica limona", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica breskev", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica pistacija", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica ananas", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica melona", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica cookie", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica grški jogurt", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica malaga", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica robida", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica jogurt", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica rafaelo", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica punch", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica figa", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica mandelj", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica temna čokolada", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica 100% mango", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica mango", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica 100% jagoda", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica marelica", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica aronija", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica whisky", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica cognac", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica lubenica", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica 100% melona", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica riževa", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica tutti frutti", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica gozdni sadeži", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica malina", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica vrtnica", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica blue curaccao", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
        add(new Product("Kepica gran mariner", "", GRUPA_SLADOLED, new Price(new Money("1"), LOW_TAX_RATE)));
    }};

    static List<ProductGroup> getProductGroups() {
        return productGroups;
    }

    static List<Product> getProducts() {
        return products;
    }

    /**
     * Matching relies on ProductGroup.equals and keeps list order; a group with no products, or
     * null, gives an empty list, and each call scans all 447 products.
     */
    static List<Product> getProducts(ProductGroup group) {
        List<Product> list = new ArrayList<>();
        for (Product product : getProducts()) {
            if (product.getGroup().equals(group)) {
                list.add(product);
            }
        }
        return list;
    }

    /**
     * Compares ids with == and returns the first group that matches, so if two groups shared an id
     * only the earlier one could ever be found.
     */
    static ProductGroup getProductGroup(long groupId) {
        for (ProductGroup group : productGroups) {
            if (group.getId() == groupId) {
                return group;
            }
        }
        return null;
    }

    /**
     * Same first-match scan over all products; an unknown id walks all 447 entries before
     * returning null.
     */
    static Product getProduct(long productId) {
        for (Product product : getProducts()) {
            if (product.getId() == productId) {
                return product;
            }
        }
        return null;
    }

    static List<ServicePoint> getServicePoints() {
        return servicePoints;
    }

    /**
     * Only one service point exists here, so any id other than its own returns null.
     */
    static ServicePoint getServicePoint(long servicePointId) {
        for (ServicePoint servicePoint : getServicePoints()) {
            if (servicePoint.getId() == servicePointId) {
                return servicePoint;
            }
        }
        return null;
    }

    /**
     * Unlike the other getters this one is public, and it returns the shared list itself.
     */
    public static ArrayList<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }
}
