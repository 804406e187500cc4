/*
 * Declares no members; JSONEntityMapper.getColor does the colour parsing.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

public class ColorMapper {
}
