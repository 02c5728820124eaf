// Stand-in for the remote-config client's config container: the key/value pairs of one config.
package h5;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class f_2 {
	// the fetch time given to defaults
	public static final Date f = new Date(0L);

	public final JSONObject configs;

	// The stand-in keeps only the key/value pairs: nothing reads the time, experiments or metadata.
	public f_2(JSONObject configs, Date fetchTime, JSONArray experiments, JSONObject metadata) {
		this.configs = configs;
	}
}
