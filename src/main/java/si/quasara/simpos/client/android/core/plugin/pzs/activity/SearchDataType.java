package si.quasara.simpos.client.android.core.plugin.pzs.activity;

/**
 * Which filter SearchMemberActivity shows: first and last name, or card number.
 */
public enum SearchDataType {
    NAMES,
    CARD_NUMBER
}
