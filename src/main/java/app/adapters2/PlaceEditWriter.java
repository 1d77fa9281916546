/*
 * Acts, depending on the interface method, as an uploader critical section that marks events as
 * sent, or as a scheduling callback that completes a Crashlytics report task. As a Realm
 * transaction, mode 0 copies an edit body onto a saved place. Any other mode stores a page of ride
 * history and appends list items to a fragment.
 */
package app.adapters2;

import app.myplaces.OrderHistoryFragment;

import app.order.model.OrderHistoryItem;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;

import com.belmerio.passenger.data.network.model.RideModel;
import com.belmerio.passenger.data.network.request.body.EditMyPlaceBody;

import entities.SavedPlace;

import app.events.HistoryResultEvent;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import places.CategoryHelper;


public final class PlaceEditWriter implements Realm.Transaction, SynchronizationGuard.CriticalSection, TransportScheduleCallback {
    public final Object target;
    public final Object source;
    public final int mode;

    public PlaceEditWriter(Object host, Object target, int branch) {
        this.mode = branch;
        this.source = host;
        this.target = target;
    }

    @Override
    public Object execute() {
        Uploader uploader = (Uploader) this.source;
        Iterable events = (Iterable) this.target;
        // Marks the given events as successfully uploaded, and returns `null` because the critical
        // section has no result.
        uploader.eventStore.recordSuccess(events);
        return null;
    }

    @Override
    public final void onSchedule(Exception exception) {
        TaskCompletionSource taskSource = (TaskCompletionSource) this.source;
        CrashlyticsReportWithSessionId report = (CrashlyticsReportWithSessionId) this.target;
        // A scheduling error fails the task and a null error completes it with the report. The
        // `try` variants leave an already-completed task unchanged.
        if (exception != null) {
            taskSource.trySetException(exception);
        } else {
            taskSource.trySetResult(report);
        }

    }

    @Override
    public final void execute(Realm realm) {

        switch (this.mode) {
            case 0:
                CategoryHelper categoryHelper = (CategoryHelper) this.source;
                EditMyPlaceBody editMyPlaceBody = (EditMyPlaceBody) this.target;
                // The place is looked up by the body's id. When none exists the edit is dropped
                // and nothing is created.
                SavedPlace place = categoryHelper.findPlace(realm, editMyPlaceBody.getId());
                if (place != null) {
                    place.setPlaceType(editMyPlaceBody.getPlaceType());
                    place.setPlaceId(editMyPlaceBody.getPlaceId());
                    place.setLatitude(editMyPlaceBody.getLatitude());
                    place.setLongitude(editMyPlaceBody.getLongitude());
                    place.setName(editMyPlaceBody.getName());
                    place.setAddress(editMyPlaceBody.getAddress());
                }
                break;
            default:
                final HistoryResultEvent resultEvent = (HistoryResultEvent) this.source;
                OrderHistoryFragment fragment = (OrderHistoryFragment) this.target;
                List<RideModel> rides = resultEvent.result.getRides();
                for (RideModel rideModel : rides) {
                    // Each ride is saved to Realm and then also appended to the fragment's
                    // in-memory list, in the same order as the server result.
                    fragment.rideQuery.storeRide(rideModel, realm);
                    // A ride without a currency is shown with "MKD". Every other field is passed
                    // on as it is.
                    OrderHistoryItem item = new OrderHistoryItem(rideModel.getFromAddress(), rideModel.getToAddress(), rideModel.getDriverName(), rideModel.getDriverCompany(), rideModel.getOrderId(), rideModel.getOrderType(), rideModel.getOrderStatus(), rideModel.getUsedPromoCode(), rideModel.getPromoCodeValue(), rideModel.getPrice(), rideModel.getDiscountPercent(), rideModel.getDiscountFix(), rideModel.getCurrency() != null ? rideModel.getCurrency() : "MKD", rideModel.getRating(), rideModel.getDatetime());
                    ArrayList<OrderHistoryItem> items = fragment.items;
                    items.add(item);
                }
        }

    }
}
