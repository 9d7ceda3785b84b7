package unnamed;

import java.util.List;

/**
 * Storage contract for location pings; count returns the number of stored rows.
 */
public interface PingLocEventDao {

    void insert(PingLocEvent evt);

    void delete(List<PingLocEvent> evts);

    List<PingLocEvent> getAll();

    void deleteAll();

    int count();

}
