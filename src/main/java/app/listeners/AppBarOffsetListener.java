package app.listeners;

import android.view.View;

import com.belmerio.passenger.ui.activities.UserProfileActivity;
import com.google.android.material.appbar.AppBarLayout;

import u2.UserProfileBinding;
import kotlin.jvm.internal.Intrinsics;

// Handles profile image visibility when scrolling the app bar
public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final UserProfileActivity activity;

    /**
     * Holds the activity whose binding owns the profile image.
     */
    public AppBarOffsetListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    // Called when app bar offset changes during scrolling
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        UserProfileActivity activity = this.activity;
        
        Intrinsics.checkNotNullParameter(activity, "this$0");
        
        // Hide image when app bar is fully collapsed
        if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
            UserProfileBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.ivPicture.setVisibility(View.GONE);
            return;
        }
        
        // Show image when app bar is fully expanded
        if (verticalOffset == 0) {
            UserProfileBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.ivPicture.setVisibility(View.VISIBLE);
        }
    }
}
