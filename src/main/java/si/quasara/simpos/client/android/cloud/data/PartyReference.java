/*
 * A reference to a party by its Long ID and name.
 */
package si.quasara.simpos.client.android.cloud.data;

import si.quasara.simpos.client.android.data.Party;

public class PartyReference extends NamedEntityReference<PartyReferenceParty, Long> {
    /**
     * Shared constant with a null ID and an empty name. setName on it would change it for every
     * holder of NULL.
     */
    public static final PartyReference NULL = new PartyReference(null, "");

    public PartyReference() {
    }

    public PartyReference(Party party) {
        // The party must be non-null; its ID and name are copied in.
        super(party.getId(), party.getName());
    }

    public PartyReference(Long id, String name) {
        super(id, name);
    }
}
