/*
 * Holds one notification for Realm as plain fields with getters and setters; title, message, time
 * and read flag can all be changed, while the id has only a getter.
 */
package q2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm entity of a notification, keyed by the server's id. read is also set as marked.
 */
public class Notification extends RealmObject {
    @PrimaryKey
    private long id;

    private String title;
    private String message;
    private long datetime;
    private boolean read;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Writes the same field as setRead, so whichever of the two runs last decides what isRead
     * reports.
     */
    public void setMarked(boolean marked) {
        this.read = marked;
    }
}
