// Stand-in for com.google.android.libraries.places.api.model.Place of the Places SDK (not served here).
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/** A place found by a search: id, name, address and position (each may be null). */
public final class Place {

	private final String id;
	private final String name;
	private final String address;
	private final LatLng latLng;

	private Place(Builder builder) {
		this.id = builder.id;
		this.name = builder.name;
		this.address = builder.address;
		this.latLng = builder.latLng;
	}

	public static Builder builder() {
		return new Builder();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public static final class Builder {
		private String id;
		private String name;
		private String address;
		private LatLng latLng;

		public Builder setId(String id) {
			this.id = id;
			return this;
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setAddress(String address) {
			this.address = address;
			return this;
		}

		public Builder setLatLng(LatLng latLng) {
			this.latLng = latLng;
			return this;
		}

		public Place build() {
			return new Place(this);
		}
	}
}
