/*
 * Describes a named, colored service point that sorts by sortIndex. The constructor builds count
 * ServicePointInstance objects up front, each holding a back-reference to this point, and exposes
 * them only as a read-only list.
 */
package si.quasara.simpos.client.android.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import si.quasara.android.commons.data.Color;
import si.quasara.android.commons.data.SoftDeletableEntity;

public class ServicePoint extends SoftDeletableEntity implements Comparable<ServicePoint> {

    public final static int DEFAULT_COLOR = -256;

    private int count;
    private Color color;
    private int sortIndex = 0;
    private List<ServicePointInstance> instances = new ArrayList<>();

    public ServicePoint(String name, int count, int sortIndex, Integer color) {
        super(name);
        this.count = count;
        this.sortIndex = sortIndex;
        this.color = new Color(color);
        // Numbering starts at 1, so a count of 3 gives instances 1, 2 and 3, and a count of 0 or
        // less gives none.
        for (int i = 1; i <= count; i++) {
            this.instances.add(new ServicePointInstance(this, i));
        }
    }

    public int getCount() {
        return count;
    }

    public Integer getColor() {
        return this.color.getValue();
    }

    public void setColor(Integer color) {
        this.color = new Color(color);
    }

    public int getSortIndex() {
        return this.sortIndex;
    }

    public List<ServicePointInstance> getInstances() {
        // Callers get a read-only view; the list only grows in the constructor.
        return Collections.unmodifiableList(this.instances);
    }

    @Override
    public int compareTo(ServicePoint otherServicePoint) {
        // Ascending by sortIndex: 1 sorts before 2, and equal indexes compare as 0 whatever the
        // names are.
        if (this.sortIndex == otherServicePoint.getSortIndex()) {
            return 0;
        } else {
            return this.sortIndex > otherServicePoint.getSortIndex() ? 1 : -1;
        }
    }

}
