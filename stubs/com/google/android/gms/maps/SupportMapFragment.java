// Stand-in for com.google.android.gms.maps.SupportMapFragment of Google Maps (play-services-maps, not served here): shows a plain view.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** A fragment holding one GoogleMap, handed to each getMapAsync callback once the fragment is attached. */
public class SupportMapFragment extends Fragment {

	/** The land colour of a map that has not drawn yet. */
	private static final int MAP_BACKGROUND = 0xffe5e3df;

	private final List<OnMapReadyCallback> waiting = new ArrayList<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private GoogleMap map;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		deliver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(MAP_BACKGROUND);
		return view;
	}

	/** The callback runs on the main looper, after this call returns. */
	public void getMapAsync(OnMapReadyCallback callback) {
		waiting.add(callback);
		deliver();
	}

	private void deliver() {
		Context context = getContext();
		if (context == null) {
			return;
		}
		if (map == null) {
			map = new GoogleMap(context.getApplicationContext());
		}
		for (OnMapReadyCallback callback : waiting) {
			mainHandler.post(() -> callback.onMapReady(map));
		}
		waiting.clear();
	}
}
