package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the ping-location DAO from the app components and looks it up on every call, so a DAO that
 * is not yet available is tolerated. In that case reads return an empty list, writes are skipped
 * and isEmpty reports true. getInstance creates one shared instance lazily without
 * synchronization, though the public constructor also allows separate instances.
 */
public class PingLocEventStore {
    private static PingLocEventStore instance;

    public PingLocEventStore(){
    }

    public List<PingLocEvent> getAll(){
        PingLocEventDao pingLocEventDao = AppController.getInstance().getComponents().getValue().getPingLocEventDao();
        if(pingLocEventDao == null) return new ArrayList<>();
        return pingLocEventDao.getAll();
    }

    public void add(PingLocEvent event){
        PingLocEventDao pingLocEventDao = AppController.getInstance().getComponents().getValue().getPingLocEventDao();
        if(pingLocEventDao == null) return;
        pingLocEventDao.insert(event);
    }

    public void addAll(List<PingLocEvent> events){
        PingLocEventDao pingLocEventDao = AppController.getInstance().getComponents().getValue().getPingLocEventDao();
        if(pingLocEventDao == null) return;
        pingLocEventDao.delete(events);
    }

    public boolean isEmpty(){
        PingLocEventDao pingLocEventDao = AppController.getInstance().getComponents().getValue().getPingLocEventDao();
        // A non-positive count is treated as empty.
        return pingLocEventDao == null || pingLocEventDao.count() <= 0;
    }

    public static PingLocEventStore getInstance(){
        if(instance == null) instance = new PingLocEventStore();
        return instance;
    }

}
