package si.quasara.simpos.client.android.cloud.data;

import java.io.Serializable;

/**
 * The product a cloud receipt line refers to: the local product's id and name, and the line
 * comment as description.
 */
public class Product implements Serializable {
    private long id;
    private String name;
    private String description;

    public Product(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
