package si.quasara.simpos.client.android.cloud.data;

import java.util.List;

/**
 * Contract for a document made of lines that can report whether it is empty.
 */
public interface PaperDocument {
    boolean isEmpty();

    List<Line> getLines();
}
