/*
 * Keeps one process-wide list of DecelRecord objects. startRecord opens a record, the setters fill
 * its fields, and finishRecord appends it to the list and clears it. Adding to, clearing and
 * copying the list all run under lock.
 */
package unnamed;

import java.util.ArrayList;

public class EventRecorder {
    public static final String
            TAG = "ex";
    private static EventRecorder instance;
    private final Object lock = new Object();
    private ArrayList<DecelRecord> records = new ArrayList<>();
    private DecelRecord current;
    
    private EventRecorder() {
    
    }
    
    /**
     * Class-level synchronization makes the lazy creation run once even when several threads call
     * this at the same time.
     */
    public static synchronized EventRecorder getInstance() {
        if (instance == null)
            instance = new EventRecorder();
        return instance;
    }
    
    public void clearRecords() {
        synchronized (lock) {
            records.clear();
        }
    }
    
    private void addRecord(DecelRecord record) {
        synchronized (lock) {
            records.add(record);
        }
    }
    
    /**
     * Like the other setters, this needs a startRecord call since the last finishRecord; otherwise
     * current is null and the assignment throws NullPointerException.
     */
    public void setDecelStartTsf(long decelStartTsf) {
        current.decelStartTsf = decelStartTsf;
    }
    
    public void setDecelEndTsf(long decelEndTsf) {
        current.decelEndTsf = decelEndTsf;
    }
    
    public void setTimerFireLocTsf(long timerFireLocTsf) {
        current.timerFireLocTsf = timerFireLocTsf;
    }
    
    public void setTimerFireLocTsd(long timerFireLocTsd) {
        current.timerFireLocTsd = timerFireLocTsd;
    }
    
    public void setTimerFireTsd(long timerFireTsd) {
        current.timerFireTsd = timerFireTsd;
    }
    
    
    public void startRecord() {
        current = new DecelRecord();
    }
    
    /**
     * Without a prior startRecord nothing is appended.
     */
    public void finishRecord() {
        if (current != null) {
            addRecord(current);
        }
        current = null;
    }
    
    public ArrayList<DecelRecord> getRecords() {
        ArrayList<DecelRecord> result = new ArrayList<>();

        synchronized (lock) {
            if (records != null) {
                // ArrayList.clone copies the list but not its elements, so callers can change the
                // returned list freely while the DecelRecord objects stay shared with the
                // recorder.
                result = (ArrayList<DecelRecord>) records.clone();
            }
        }

        return result;
    }
}
