// Stand-in for Realm's io.realm.RealmQuery: filters one class of the in-memory store by its fields.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

/**
 * Conditions are joined by AND; or() starts another alternative of the innermost group, so AND
 * binds tighter than OR, and beginGroup/endGroup bracket a group. Field names are the Java field
 * names of the entity; an unknown one is refused.
 */
public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    /** Open groups, innermost first; each is a list of OR-ed alternatives of AND-ed conditions. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        beginGroup();
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, v -> !RealmStore.same(v, value));
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return add(fieldName, v -> {
            for (Integer value : values) {
                if (RealmStore.same(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> beginGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new IllegalStateException("endGroup() has no matching beginGroup().");
        }
        List<List<Predicate<Object>>> group = groups.pop();
        alternative().add(object -> matches(group, object));
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmResults<E> findAll() {
        // Only a closed instance is refused here; Realm also throws IllegalStateException when a
        // query runs on a thread other than the one that opened its instance, which this stub
        // allows.
        realm.checkIfValid();
        if (groups.size() != 1) {
            throw new IllegalStateException("Missing endGroup().");
        }
        List<E> found = new ArrayList<>();
        for (E object : realm.store.objects(clazz)) {
            if (matches(groups.peek(), object)) {
                found.add(object);
            }
        }
        return new RealmResults<>(realm, found);
    }

    /** The first match in store order, or null. */
    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        // Only a direct field of the class is found, so a dotted path through a linked object is
        // refused here, although Realm follows such links. The value's type is never checked
        // against the field's type, so a mismatch simply matches nothing here, whereas Realm
        // throws IllegalArgumentException.
        Field field = RealmStore.field(clazz, fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                    + clazz.getSimpleName() + "'.");
        }
        alternative().add(object -> test.test(RealmStore.read(field, object)));
        return this;
    }

    private List<Predicate<Object>> alternative() {
        List<List<Predicate<Object>>> group = groups.peek();
        return group.get(group.size() - 1);
    }

    private static boolean matches(List<List<Predicate<Object>>> group, Object object) {
        for (List<Predicate<Object>> conditions : group) {
            boolean all = true;
            for (Predicate<Object> condition : conditions) {
                all = all && condition.test(object);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
