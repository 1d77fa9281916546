/*
 * Groups the profile screen's views: the root, app bar, collapsing toolbar, picture and toolbar,
 * plus the profile card's own binding, all set once by the constructor.
 */
package u2;

import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/** View binding of res/layout/activity_user_profile.xml, written by hand (ids = field names). */
public final class UserProfileBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final AppBarLayout appBarLayout;
    public final CollapsingToolbarLayout collapsingToolbar;
    /**
     * The card's views are reached through this nested binding, as content.txtEmail and the like,
     * not as fields of this class.
     */
    public final ContentUserProfileBinding content;
    public final ImageView ivPicture;
    public final Toolbar toolbar;

    public UserProfileBinding(CoordinatorLayout rootView, AppBarLayout appBarLayout,
            CollapsingToolbarLayout collapsingToolbar, ContentUserProfileBinding content, ImageView ivPicture,
            Toolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.collapsingToolbar = collapsingToolbar;
        this.content = content;
        this.ivPicture = ivPicture;
        this.toolbar = toolbar;
    }

    /**
     * Narrows getRoot to CoordinatorLayout so callers need no cast.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
