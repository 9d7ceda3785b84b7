package unnamed;

/**
 * Holds one stored location ping: a message with its timestamp, an encryption flag and a database
 * id. A pingId of 0 marks an event not yet stored. The DAO reads and writes pingId and encrypted
 * directly through package access.
 */
public class PingLocEvent {
    long pingId = 0L;
    boolean encrypted = false;
    long timestamp;
    private String message;

    public PingLocEvent() {}


    public PingLocEvent(long ts,String message) {
        this.timestamp = ts;
        this.message = message;
    }

    public PingLocEvent(boolean enc,long ts,String message) {
        this.timestamp = ts;
        this.message = message;
        encrypted = enc;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public String toString(){
        // Returns the raw message, which may be null.
        return message;
    }

    public long getPingId() {
        return pingId;
    }

    public void setPingId(long pingId) {
        this.pingId = pingId;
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
}
