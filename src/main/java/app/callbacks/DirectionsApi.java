package app.callbacks;

import com.belmerio.passenger.data.network.results.DirectionsResults;

import xc.t_2;

public interface DirectionsApi {

	@xc.f_2("/maps/api/directions/json")
	vc.b_2<DirectionsResults> getDirections(
			@t_2("origin") String origin,
			@t_2("destination") String destination,
			@t_2("region") String region,
			@t_2("key") String key
	);
}
