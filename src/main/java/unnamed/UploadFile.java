/*
 * Describes one file for upload: name, category and trip timestamp parsed from the name, app
 * version, content MD5, driver GUID and iid. Create fills the device fields from AppController,
 * and toJson builds the metadata object sent with the upload. Parcelable support lets instances
 * pass between Android components. Gson uses short keys that differ from the JSON keys.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFile implements Parcelable {

	@SerializedName("n") private String fileName;
	@SerializedName("t") private String fileType;
	@SerializedName("av") private String appVersion;
	@SerializedName("mm") private String contentMd5;
	@SerializedName("gu") private String driverGuid;
	@SerializedName("ts") private long tripTimestamp;
	@SerializedName("ii") private int iid;

	/**
	 * If the name's event type is unknown, the exception is logged and fileType and tripTimestamp
	 * keep their defaults of null and 0.
	 */
	private UploadFile(String fileName, String appVersion) {
		this.fileName = fileName;
		this.appVersion = appVersion;
		try {
			String eventType = EventFileUtils.parseEventType(fileName);
			fileType = EventFileUtils.categoryForFile(eventType);
			tripTimestamp = EventFileUtils.parseTimestamp(fileName);
		} catch (EventFileUtils.UnknownEventTypeException e) {
			EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "file type not found:  " + fileName);
		}
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
	 * other shifts every field after it.
	 */
	private UploadFile(Parcel in) {
		fileName = in.readString();
		fileType = in.readString();
		appVersion = in.readString();
		contentMd5 = in.readString();
		driverGuid = in.readString();
		tripTimestamp = in.readLong();
		iid = in.readInt();
	}

	public static UploadFile create(String fileName, String contentMd5) {
		// Joins version and build with an underscore, so 2.1 and 45 give "2.1_45".
		UploadFile uploadFile = new UploadFile(fileName, AppInfo.getAppVersion() + "_" + AppInfo.getAppBuild());
		uploadFile.iid = AppController.getInstance().getComponents().getValue().getIid();
		uploadFile.driverGuid = AppController.getInstance().getComponents().getValue().getDriverGuid();
		uploadFile.contentMd5 = contentMd5;

		return uploadFile;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * content_type is always application/zip. With org.json, a null fileType or driverGuid leaves
	 * that key out. trip_ts is 0 when the name could not be parsed.
	 */
	public JSONObject toJson() {
		JSONObject content = new JSONObject();
		try {
			content.put("file_type", fileType);
			content.put("content_type", "application/zip");
			content.put("iid", iid);
			content.put("trip_ts", tripTimestamp);
			content.put("driver_guid", driverGuid);
			content.put("app_ver", appVersion);
			content.put("content_md5", contentMd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return content;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(fileName);
		out.writeString(fileType);
		out.writeString(appVersion);
		out.writeString(contentMd5);
		out.writeString(driverGuid);
		out.writeLong(tripTimestamp);
		out.writeInt(iid);
	}

	/**
	 * Rebuilds instances from a Parcel through the private parcel constructor.
	 */
	public static final Parcelable.Creator<UploadFile> CREATOR =
			new Parcelable.Creator<UploadFile>() {
				@Override
				public UploadFile createFromParcel(Parcel in) {
					return new UploadFile(in);
				}

				@Override
				public UploadFile[] newArray(int size) {
					return new UploadFile[size];
				}
			};
}
