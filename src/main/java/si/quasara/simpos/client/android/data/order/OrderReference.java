/*
 * Links an owner order to another order by id with a relationship type, such as the VOIDS
 * reference that Order.setVoidedByThisOrder creates.
 */
package si.quasara.simpos.client.android.data.order;

import si.quasara.android.commons.data.Entity;

public class OrderReference extends Entity {

    /**
     * Id of the order holding this reference in its related orders; orderId is the order it points
     * to.
     */
    private Long ownerOrderId;
    private Long orderId;
    private OrderRelationshipType relationshipType;

    /**
     * Takes no entity id of its own, unlike the constructor below that receives one.
     */
    public OrderReference(Long ownerOrderId, Long orderId, OrderRelationshipType relationshipType) {
        this.ownerOrderId = ownerOrderId;
        this.orderId = orderId;
        this.relationshipType = relationshipType;
    }

    public OrderReference(long id, Long ownerOrderId, Long orderId, OrderRelationshipType relationshipType) {
        super(id);
        this.ownerOrderId = ownerOrderId;
        this.orderId = orderId;
        this.relationshipType = relationshipType;
    }

    public Long getOwnerOrderId() {
        return ownerOrderId;
    }

    public void setOwnerOrderId(Long ownerOrderId) {
        this.ownerOrderId = ownerOrderId;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public OrderRelationshipType getRelationshipType() {
        return relationshipType;
    }

    public void setRelationshipType(OrderRelationshipType relationshipType) {
        this.relationshipType = relationshipType;
    }
}
