/*
 * Gson-mapped configuration response carrying a typed AppConfig payload, config id and version,
 * and auth token fields, plus a lazily built cache of numeric settings parsed from the payload's
 * string map.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ConfigResponse<T extends AppConfig> {

	@SerializedName("data") public T data = (T) new AppConfig();

	@SerializedName("configID")	int configId;
	@SerializedName("configVer") int configVersion;

	@SerializedName("auth_token") private String authToken;
	@SerializedName("auth_token_expired") private String authTokenExpired;

	/**
	 * Transient, so Gson skips it; it is created on the first getLong call that finds settings
	 * present.
	 */
	private transient HashMap<String, Long> longCache;

	/**
	 * Results are cached by name alone, so after the first call for a name, later calls return
	 * that value even if they pass a different fallback.
	 */
	public long getLong(String name, long fallback) {
		if (getSettings() == null) return fallback;

		if (longCache == null) longCache = new HashMap<>();

		if (longCache.containsKey(name)) {
			return longCache.get(name);
		}

		String strValue = getSettings().get(name);

		// Only non-negative digit strings are parsed, so "-5" caches the fallback. An empty string
		// passes isDigitsOnly, but parseLong then throws, so the fallback is cached.
		if (strValue != null && TextUtils.isDigitsOnly(strValue)) {
			try {
				fallback = Long.parseLong(strValue);
				longCache.put(name, fallback);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				longCache.put(name, fallback);
			}
		} else {
			longCache.put(name, fallback);
		}

		return fallback;
	}

	public HashMap<String, String> getSettings() {
		return data.features;
	}

	public HashMap<String, String> getFeatures() {
		return data.burstData;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public void setAuthTokenExpired(String authTokenExpired) {
		this.authTokenExpired = authTokenExpired;
	}
}
