/*
 * Glide target that receives the loaded avatar bitmap and shows it in the given ImageView. It also
 * stores a Base64 encoding of the bitmap, compressed as PNG, on the sign-up activity as
 * imageBase64. Each load overwrites the previous encoded value. Clearing the load does nothing, so
 * the image view and the stored string keep the last bitmap.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.belmerio.passenger.ui.activities.SignUpActivity;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class SignUpAvatarTarget extends CustomTarget {
    public final ImageView imageView;
    public final SignUpActivity activity;

    public SignUpAvatarTarget(ImageView imageView, SignUpActivity activity) {
        this.imageView = imageView;
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Object image, Transition transition) {
        // The cast assumes the request was made for a Bitmap, so any other resource type fails
        // here.
        Bitmap resource = (Bitmap) image;
        Intrinsics.checkNotNullParameter(resource, "resource");
        this.imageView.setImageBitmap(resource);
        SignUpActivity activity = this.activity;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        resource.compress(Bitmap.CompressFormat.PNG, 30, byteArrayOutputStream);
        // Flag 0 is Base64.DEFAULT, whose output contains line breaks.
        String imageBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
        Intrinsics.checkNotNullExpressionValue(imageBase64, "{\n            bitmap.com\u2026Base64.DEFAULT)\n        }");
        activity.imageBase64 = imageBase64;
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}
