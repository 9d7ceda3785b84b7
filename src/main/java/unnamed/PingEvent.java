/*
 * Holds one ping message with its timestamp, an encrypted flag and a row id. The DAO writes these
 * fields, and rebuilds events through the no-argument constructor and the setters.
 */
package unnamed;

public class PingEvent {

    long timestamp;

    private String message;

    /**
     * Defaults to false. It is stored as 1 or 0.
     */
    boolean isEncrypted=false;

    /**
     * Returns the same field as getMessage.
     */
    public String getPingMessage() {
        return message;
    }

    public PingEvent(){
    }

    public PingEvent(long timestamp, String message){
        this.timestamp=timestamp;
        this.message=message;
    }

    public PingEvent(boolean encrypted, long timestamp, String message){
        this.timestamp=timestamp;
        this.message=message;
        isEncrypted=encrypted;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    /**
     * Row key. A value of 0 means a new id is assigned on insert.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Returns only the message, which may be null.
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the same value as isEncrypted.
     */
    public boolean isEncryptedValue() {
        return isEncrypted;
    }
}
