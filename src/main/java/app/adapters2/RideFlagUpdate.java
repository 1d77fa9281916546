/*
 * Sets the completed flag on the saved place whose id matches, as one Realm transaction. It does
 * nothing when no place is found.
 */
package app.adapters2;

import entities.SavedPlace;

import io.realm.Realm;

import places.CategoryHelper;

public final class RideFlagUpdate implements Realm.Transaction {
    public final CategoryHelper repository;
    public final long rideId;
    public final boolean completed;

    @Override
    public final void execute(Realm realm) {
        SavedPlace place = repository.findPlace(realm, rideId);
        if (place != null) {
            // The id is rewritten with the value it was found by, so only `completed` actually
            // changes.
            place.setId(rideId);
            place.setCompleted(completed);
        }
    }

    public RideFlagUpdate(CategoryHelper repository, long rideId, boolean completed) {
        this.repository = repository;
        this.rideId = rideId;
        this.completed = completed;
    }
}
