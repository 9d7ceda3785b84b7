/*
 * Storage for ping events: add, delete in batches, page through older events, clear all and count.
 */
package unnamed;

import java.util.List;

public interface PingEventDao {

    public void insert(PingEvent pingEvent);

    public void deleteMultiple(List<PingEvent> pingEvents);

    List<PingEvent> findOlderThan(long timestamp, int limit);

    public void deleteAll();

    int count();
}
