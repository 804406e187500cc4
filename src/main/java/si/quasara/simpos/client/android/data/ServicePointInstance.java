/*
 * Presents one numbered instance of a ServicePoint as a grid item, taking its label and its color
 * from the parent point.
 */
package si.quasara.simpos.client.android.data;

import android.content.Context;

import java.io.Serializable;

import si.quasara.android.commons.gui.GridItem;

public class ServicePointInstance implements GridItem, Serializable {

    private ServicePoint servicePoint;
    private int index;

    public ServicePointInstance(ServicePoint servicePoint, int index) {
        this.servicePoint = servicePoint;
        this.index = index;
    }

    public ServicePoint getServicePoint() {
        return this.servicePoint;
    }

    public int getIndex() {
        return this.index;
    }

    @Deprecated
    @Override
    public Long getId() {
        // Every instance reports 0, so instances are told apart by their point and index rather
        // than by id.
        return 0l;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public String getMainText() {
        return this.toString();
    }

    @Override
    public String getBottomText(Context context) {
        return null;
    }

    @Override
    public int getDisplayColorRgb() {
        // A point built with a null color shows DEFAULT_COLOR instead.
        return this.servicePoint.getColor() == null ? ServicePoint.DEFAULT_COLOR : this.servicePoint.getColor();
    }

    @Override
    public String toString() {
        // Name and index joined by a space, such as "Miza 3"; getMainText shows this same text.
        return this.servicePoint.getName() + " " + this.index;
    }

}
