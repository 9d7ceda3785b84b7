/*
 * Static wrapper that looks up, saves, deletes and builds FileMetaData entries, with storage done
 * by the TripStore singleton.
 */
package unnamed;

import android.text.TextUtils;

public class CacheHelper {

	public static final String TAG = "hm";

	public static FileMetaData getCacheItem(String key) {
		// A null or empty key returns null without querying the store.
		if (TextUtils.isEmpty(key)) return null;

		return TripStore.getInstance().findTrip(key);
	}

	public static void removeCacheItem(FileMetaData data) {
		TripStore.getInstance().deleteTrip(data);
	}

	public static void putCacheItem(FileMetaData data) {
		TripStore.getInstance().saveTrip(data);
	}

	public static FileMetaData createCacheItem(String cacheKey, String folderPath) {
		// A null or empty key gives null instead of a new entry.
		if (!TextUtils.isEmpty(cacheKey)) {
			return new FileMetaData(cacheKey, folderPath);
		}

		return null;
	}
}
