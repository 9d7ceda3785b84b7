package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the ping-event DAO from the app components and fetches it on each call. When the DAO is
 * missing, reads give an empty list or zero, isEmpty gives true and writes are skipped.
 * getInstance creates the shared instance lazily without synchronization, though the public
 * constructor also allows separate instances.
 */
public class SampleStore {
    private static SampleStore instance;

    public SampleStore(){}

    public List<PingEvent> getSamples(int limit){
        PingEventDao pingEventDao = AppController.getInstance().getComponents().getValue().getPingEventDao();
        if(pingEventDao == null) return new ArrayList<>();
        // Uses the current time as the cutoff, so at most limit samples older than now, as
        // findOlderThan defines it, are returned. Which samples and in what order is left to that
        // query.
        return pingEventDao.findOlderThan(System.currentTimeMillis(), limit);
    }

    public void addSample(PingEvent sample){
        PingEventDao pingEventDao = AppController.getInstance().getComponents().getValue().getPingEventDao();
        if(pingEventDao == null) return;
        pingEventDao.insert(sample);
    }

    public void addSamples(List<PingEvent> samples){
        PingEventDao pingEventDao = AppController.getInstance().getComponents().getValue().getPingEventDao();
        if(pingEventDao == null) return;
        pingEventDao.deleteMultiple(samples);
    }

    public void clear(){
        PingEventDao pingEventDao = AppController.getInstance().getComponents().getValue().getPingEventDao();
        if(pingEventDao == null) return;
        // Removes every stored sample in one DAO call.
        pingEventDao.deleteAll();
    }

    public boolean isEmpty(){
        PingEventDao pingEventDao = AppController.getInstance().getComponents().getValue().getPingEventDao();
        // A missing DAO and a non-positive count both count as empty; this issues a single count
        // query.
        return pingEventDao == null || pingEventDao.count() <= 0;
    }

    public long count(){
        PingEventDao pingEventDao = AppController.getInstance().getComponents().getValue().getPingEventDao();
        // Any non-positive count, or a missing DAO, is reported as 0; otherwise the DAO's count is
        // queried twice.
        return (pingEventDao == null || pingEventDao.count() <= 0 ? 0 :pingEventDao.count() );
    }

    public static SampleStore getInstance(){
        if(instance == null) instance = new SampleStore();
        return instance;
    }

}
