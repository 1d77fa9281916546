/*
 * Hand-written view binding for the messages screen. inflate builds the LinearLayout root without
 * a parent, and the constructor looks up the list, the empty-state text, the input field and the
 * send button by id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.belmerio.passenger.R;

/** View binding of res/layout/activity_messages.xml, written by hand (ids = field names). */
public final class MessagesBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView messagesList;
    /**
     * A separate view from messagesList, so callers toggle the visibility of the two themselves.
     */
    public final TextView emptyView;
    public final EditText etMessage;
    public final Button btnSend;

    private MessagesBinding(LinearLayout rootView) {
        this.rootView = rootView;
        messagesList = rootView.findViewById(R.id.messagesList);
        emptyView = rootView.findViewById(R.id.emptyView);
        etMessage = rootView.findViewById(R.id.etMessage);
        btnSend = rootView.findViewById(R.id.btnSend);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MessagesBinding inflate(LayoutInflater inflater) {
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new MessagesBinding((LinearLayout) inflater.inflate(R.layout.activity_messages, null, false));
    }
}
