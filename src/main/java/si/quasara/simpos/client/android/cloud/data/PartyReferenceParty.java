package si.quasara.simpos.client.android.cloud.data;

/**
 * Concrete Long-keyed named entity that serves as PartyReference's type argument and adds no
 * members.
 */
public class PartyReferenceParty extends NamedEntity<Long> {
}
