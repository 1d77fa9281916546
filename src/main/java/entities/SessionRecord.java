package entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm entity of one app session, keyed by its id, with the times it was opened and closed
 * (0 while unset).
 */
public class SessionRecord extends RealmObject {
    @PrimaryKey
    private long id;

    private long openedAt;
    private long closedAt;

    public long getId() {
        return id;
    }

    public long getOpenedAt() {
        return openedAt;
    }

    public void setOpenedAt(long openedAt) {
        this.openedAt = openedAt;
    }

    public long getClosedAt() {
        return closedAt;
    }

    public void setClosedAt(long closedAt) {
        this.closedAt = closedAt;
    }
}
