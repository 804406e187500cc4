/*
 * Points to a Document by the same id string Document.getId builds. It also keeps the target's
 * type and number and an optional relationship type that says how the two documents relate.
 * Equality and hashing use the id, the relationship, the type and the number together.
 */
package si.quasara.simpos.client.android.cloud.data;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.utils.StringUtils;

public class DocumentReference extends EntityReference<Document, String> {

    private DocumentRelationshipType relationshipType;
    private DocumentType type;
    private DocumentNumber number;

    /**
     * Leaves id, type, number and relationship all null.
     */
    public DocumentReference() {
        super();
    }

    public DocumentReference(Document document) {
        this(document, null);
    }

    public DocumentReference(Document document, DocumentRelationshipType relationshipType) {
        // document must not be null; only its type and number are read, not the object kept.
        this(document.getType(), document.getNumber(), relationshipType);
    }

    public DocumentReference(DocumentType type, DocumentNumber number, DocumentRelationshipType relationshipType) {
        // The id is computed once here; setType and setNumber later change only their own fields,
        // not this id.
        super(Document.getId(type, number));
        this.type = type;
        this.number = number;
        this.relationshipType = relationshipType;
    }

    public DocumentRelationshipType getRelationshipType() {
        return relationshipType;
    }

    public DocumentType getType() {
        return type;
    }

    public void setType(DocumentType type) {
        this.type = type;
    }

    public DocumentNumber getNumber() {
        return number;
    }

    public void setNumber(DocumentNumber number) {
        this.number = number;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DocumentReference that = (DocumentReference) o;

        // EntityReference has no equals of its own, so the ids are compared here.
        if (StringUtils.stringsDiffer(getId(), that.getId()))
            return false;

        // Enum values are compared by identity, which is valid for enum constants.
        if (relationshipType != that.relationshipType)
            return false;
        if (type != that.type)
            return false;
        return number.equals(that.number);
    }

    @Override
    public int hashCode() {
        // Uses the same four values that equals compares, so equal references give equal hash
        // codes.
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (relationshipType != null ? relationshipType.hashCode() : 0);
        result = 31 * result + type.hashCode();
        result = 31 * result + number.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DocumentReference{" +
                "relationshipType=" + relationshipType +
                ", id=" + getId() +
                ", type=" + type +
                ", number=" + number +
                '}';
    }
}
