// Stands in for the weather web API's report and geocode services: answers worked out from places.json.
package weatherapi.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import weatherapi.stub.WeatherApiServer.ApiError;

/**
 * Answers report and geocode queries from a fixed list of places, read once from the places.json
 * resource beside the class when it is constructed and only read afterwards. The observation,
 * forecast, hourly and offset queries pick the place with the smallest great-circle distance to
 * lat and lon. They then read that place's obs object, or a day row chosen by counting days from
 * today, so the same file gives different days as the clock moves. The city and address queries
 * instead match every place by lower-cased name or street text. Every answer is wrapped as holder
 * then data, and a missing parameter or an out-of-range day ends in ApiError with status 400 or
 * 404.
 */
final class WeatherReports {
	/** One place of the data file. */
	static final class Place {
		final JsonObject json;
		final String name, state;
		final double lat, lon;
		final ZoneId zone;

		Place(JsonObject json) {
			this.json = json;
			name = json.get("name").getAsString();
			state = json.get("state").getAsString();
			lat = json.get("lat").getAsDouble();
			lon = json.get("lon").getAsDouble();
			zone = ZoneId.of(json.get("zone").getAsString());
		}

		/** Great-circle distance in km. */
		double km(double lat2, double lon2) {
			double dLat = Math.toRadians(lat2 - lat), dLon = Math.toRadians(lon2 - lon);
			double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
			return 12742 * Math.asin(Math.sqrt(a));
		}

		/** Day i counted from today: [max, min, day code, text, night code, text, day %, night %, wind, dir]. */
		JsonArray day(long i) {
			JsonArray days = json.getAsJsonArray("days");
			if (i < 0 || i >= days.size()) {
				throw new ApiError(404, 6, "No forecast for day " + i + " from today");
			}
			return days.get((int) i).getAsJsonArray();
		}
	}

	private final List<Place> places = new ArrayList<>();

	WeatherReports() {
		try (Reader in = new InputStreamReader(WeatherReports.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8)) {
			for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
				places.add(new Place(e.getAsJsonObject()));
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String need(Map<String, String> q, String name) {
		String v = q.get(name);
		if (v == null || v.isEmpty()) {
			throw new ApiError(400, 5, "Missing parameter " + name);
		}
		return v;
	}

	private Place nearest(Map<String, String> q) {
		double lat = Double.parseDouble(need(q, "lat")), lon = Double.parseDouble(need(q, "lon"));
		Place best = places.get(0);
		for (Place p : places) {
			if (p.km(lat, lon) < best.km(lat, lon)) {
				best = p;
			}
		}
		return best;
	}

	private static JsonObject wrap(String holder, JsonElement data) {
		JsonObject group = new JsonObject(), o = new JsonObject();
		group.add("data", data);
		o.add(holder, group);
		return o;
	}

	private static JsonObject val(Number value, String units) {
		JsonObject o = new JsonObject();
		o.addProperty("value", value);
		o.addProperty("units", units);
		return o;
	}

	private static JsonObject code(JsonElement code, JsonElement text) {
		JsonObject o = new JsonObject();
		o.addProperty("value", code.getAsString());
		o.add("text", text);
		return o;
	}

	private static JsonObject wind(JsonElement speed, JsonElement dir) {
		JsonObject o = new JsonObject();
		o.add("speed", speed);
		o.addProperty("dir", dir.getAsInt());
		o.addProperty("speed_units", "mph");
		return o;
	}

	private static boolean daylight(int localHour) {
		return localHour >= 6 && localHour < 19;
	}

	/** Nearest observation within within_radius (km) and max_age (minutes), issued at the last hh:53. */
	JsonObject metar(Map<String, String> q) {
		Place p = nearest(q);
		double km = p.km(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
		Instant now = Instant.now(), issued = now.minus(Duration.ofMinutes(53)).truncatedTo(ChronoUnit.HOURS).plus(Duration.ofMinutes(53));
		long age = Duration.between(issued, now).toMinutes();
		if (q.containsKey("within_radius") && km > Double.parseDouble(q.get("within_radius"))
				|| q.containsKey("max_age") && age > Long.parseLong(q.get("max_age"))) {
			throw new ApiError(404, 6, String.format(Locale.US, "No observation within %s km and %s minutes", q.get("within_radius"), q.get("max_age")));
		}
		JsonObject obs = p.json.getAsJsonObject("obs"), r = new JsonObject(), temp = new JsonObject();
		double t = obs.get("temp").getAsDouble(), rh = obs.get("rh").getAsDouble(), v = obs.get("wind").getAsDouble();
		temp.addProperty("units", "F");
		temp.add("value", obs.get("temp"));
		temp.add("dew_point", obs.get("dew"));
		if (t >= 80) {
			temp.addProperty("heat_index", Math.round(-42.379 + 2.04901523 * t + 10.14333127 * rh - 0.22475541 * t * rh - 0.00683783 * t * t
					- 0.05481717 * rh * rh + 0.00122874 * t * t * rh + 0.00085282 * t * rh * rh - 0.00000199 * t * t * rh * rh));
		} else if (t <= 50 && v > 3) {
			temp.addProperty("wind_chill", Math.round(35.74 + 0.6215 * t - 35.75 * Math.pow(v, 0.16) + 0.4275 * t * Math.pow(v, 0.16)));
		}
		r.addProperty("issuetime", issued.toString());
		r.addProperty("daylight", daylight(issued.atZone(p.zone).getHour()));
		r.add("temperature", temp);
		r.add("relative_humidity", val(rh, "%"));
		r.add("wind", wind(obs.get("wind"), obs.get("dir")));
		r.add("pressure", val(obs.get("pressure").getAsDouble(), "in"));
		r.add("visibility", val(obs.get("vis").getAsDouble(), "mi"));
		r.add("weather_code", code(obs.get("code"), obs.get("text")));
		return wrap("metars", r);
	}

	private static JsonObject half(JsonArray d, boolean day) {
		int i = day ? 0 : 1;
		JsonObject s = new JsonObject(), precip = new JsonObject();
		precip.add("probability", val(d.get(6 + i).getAsInt(), "%"));
		s.add("temperature", val(d.get(i).getAsInt(), "F"));
		s.add("weather_code", code(d.get(2 + 2 * i), d.get(3 + 2 * i)));
		s.add("precipitation", precip);
		s.add("wind", wind(d.get(8), d.get(9)));
		return s;
	}

	/** The nearest place's forecast for utc=yyyy-MM-dd, the UTC date of a local midnight (as the app sends it). */
	JsonObject basic(Map<String, String> q) {
		Place p = nearest(q);
		LocalDate today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDate();
		JsonArray d = p.day(ChronoUnit.DAYS.between(today, LocalDate.parse(need(q, "utc"))));
		JsonObject r = new JsonObject(), temp = new JsonObject();
		temp.addProperty("units", "F");
		temp.add("max", d.get(0));
		temp.add("min", d.get(1));
		r.add("temperature", temp);
		r.add("daytime", half(d, true));
		r.add("nighttime", half(d, false));
		return wrap("ndfd_basic", r);
	}

	/** The hour holding utc, from that local day's forecast: warmest at 15:00, coolest at 03:00. */
	JsonObject hourly(Map<String, String> q) {
		Place p = nearest(q);
		Instant hour = Instant.parse(need(q, "utc")).truncatedTo(ChronoUnit.HOURS);
		ZonedDateTime local = hour.atZone(p.zone);
		JsonArray d = p.day(ChronoUnit.DAYS.between(LocalDate.now(p.zone), local.toLocalDate()));
		boolean light = daylight(local.getHour());
		double max = d.get(0).getAsDouble(), min = d.get(1).getAsDouble();
		JsonObject r = new JsonObject(), precip = new JsonObject();
		r.addProperty("valid_begin", hour.toString());
		r.addProperty("valid_end", hour.plus(Duration.ofHours(1)).toString());
		r.addProperty("daylight", light);
		r.add("temperature", val(Math.round(min + (max - min) * (1 - Math.cos(Math.PI * (local.getHour() - 3) / 12)) / 2), "F"));
		precip.add("probability", val(d.get(light ? 6 : 7).getAsInt(), "%"));
		r.add("precipitation", precip);
		r.add("wind", wind(d.get(8), d.get(9)));
		r.add("weather_code", code(d.get(light ? 2 : 4), d.get(light ? 3 : 5)));
		return wrap("ndfd_hourly", r);
	}

	/** The nearest place's zone and its offset (as -0500) at utc, or now. */
	JsonObject utcOffset(Map<String, String> q) {
		Place p = nearest(q);
		ZonedDateTime at = (q.containsKey("utc") ? Instant.parse(q.get("utc")) : Instant.now()).atZone(p.zone);
		JsonObject r = new JsonObject();
		r.addProperty("zoneinfo_name", p.zone.getId());
		r.addProperty("timezone", DateTimeFormatter.ofPattern("zzz", Locale.US).format(at));
		r.addProperty("utc_offset", DateTimeFormatter.ofPattern("xx").format(at));
		return wrap("utc_offset", r);
	}

	private static JsonObject entry(Place p, boolean street) {
		JsonObject e = new JsonObject();
		JsonArray xy = new JsonArray();
		xy.add(p.lon);
		xy.add(p.lat);
		e.addProperty("city", p.name);
		e.addProperty("state", p.state);
		e.addProperty("country", "US");
		e.add("postal", p.json.get("postal"));
		if (street) {
			e.add("street", p.json.get("street"));
		}
		e.add("coordinates", xy);
		return e;
	}

	/** Places whose name starts with name=, any case. */
	JsonObject city(Map<String, String> q) {
		String name = need(q, "name").toLowerCase(Locale.US);
		JsonArray found = new JsonArray();
		for (Place p : places) {
			if (p.name.toLowerCase(Locale.US).startsWith(name)) {
				found.add(entry(p, false));
			}
		}
		return wrap("geocode", found);
	}

	/** Places whose street address or "city, state" contains location=, any case. */
	JsonObject address(Map<String, String> q) {
		String text = need(q, "location").toLowerCase(Locale.US);
		JsonArray found = new JsonArray();
		for (Place p : places) {
			if (p.json.get("street").getAsString().toLowerCase(Locale.US).contains(text)
					|| (p.name + ", " + p.state).toLowerCase(Locale.US).contains(text)) {
				found.add(entry(p, true));
			}
		}
		return wrap("geocode", found);
	}
}
