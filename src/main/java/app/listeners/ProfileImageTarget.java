/*
 * Glide target for the profile editor: when the image has loaded it shows the bitmap in the given
 * ImageView and stores a Base64 PNG encoding of it in the activity's pictureBase64 field.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.belmerio.passenger.ui.activities.EditUserProfileActivity;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ProfileImageTarget extends CustomTarget {

    public final ImageView imageView;

    public final EditUserProfileActivity activity;

    public ProfileImageTarget(ImageView imageView, EditUserProfileActivity editUserProfileActivity) {
        this.imageView = imageView;
        this.activity = editUserProfileActivity;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast assumes the load was requested as a Bitmap; any other resource type throws
        // ClassCastException.
        Bitmap bitmap = (Bitmap) resource;
        Intrinsics.checkNotNullParameter(bitmap, "resource");
        imageView.setImageBitmap(bitmap);
        EditUserProfileActivity editUserProfileActivity = this.activity;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 30 here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 30, byteArrayOutputStream);
        // Base64.DEFAULT breaks the output into lines and ends it with a newline.
        String encodeToString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        Intrinsics.checkNotNullExpressionValue(encodeToString, "{\n            bitmap.com…Base64.DEFAULT)\n        }");
        editUserProfileActivity.pictureBase64 = encodeToString;
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}
