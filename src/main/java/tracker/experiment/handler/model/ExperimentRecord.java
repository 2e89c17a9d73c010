/*
 * Holds final references only; the map is stored as given, so later changes made by its creator
 * show through here.
 */
package tracker.experiment.handler.model;

import java.util.Map;

/** One event of a tracker: its tracker name, the event's name and its values. */
public class ExperimentRecord {
    public final String name;
    public final String event;
    public final Map<String, Object> data;

    public ExperimentRecord(String name, String event, Map<String, Object> data) {
        this.name = name;
        this.event = event;
        this.data = data;
    }
}
