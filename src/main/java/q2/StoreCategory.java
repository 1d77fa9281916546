package q2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm entity of a store category, keyed by the server's id, with its Macedonian and English
 * names.
 */
public class StoreCategory extends RealmObject {
    @PrimaryKey
    private long id;

    private String nameMk;
    private String nameEn;

    public long getId() {
        return id;
    }

    public String getNameMk() {
        return nameMk;
    }

    public void setNameMk(String nameMk) {
        this.nameMk = nameMk;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }
}
