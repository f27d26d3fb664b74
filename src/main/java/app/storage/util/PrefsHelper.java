/*
 * Persists Serializable objects in a private SharedPreferences file. Each object is
 * Java-serialized and stored under a key as Base64 text, and load reverses this. The file also
 * sends small analytics events to Firebase. load and save share one static preferences handle,
 * which whichever of them runs first opens.
 */
package app.storage.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PrefsHelper {
	/**
	 * Shared by load and save and null until the first of them runs; after that, the context
	 * passed in later calls is not used to reopen it.
	 */
	public static SharedPreferences prefs = null;

	public static Object load(Context context, String key) throws IOException, ClassNotFoundException {

		if (prefs == null) {
			prefs = context.getSharedPreferences("SharedPrefencedUtils", Context.MODE_PRIVATE);
		}

		String encode = prefs.getString(key, "");
		// A missing key returns the default empty string, so absent and empty entries both give
		// null.
		if (TextUtils.isEmpty(encode))
			return null;

		byte[] bytes = Base64.decode(encode.getBytes(), Base64.DEFAULT);
		final ByteArrayInputStream baip = new ByteArrayInputStream(bytes);
		final ObjectInputStream ois = new ObjectInputStream(baip);
		// The stored object comes back as whatever type was written, so callers must cast it; a
		// class missing at read time raises ClassNotFoundException.
		final Object object = ois.readObject();
		baip.close();
		ois.close();
		return object;
	}
	public static void logEvent(Context context, String evt, String key, String value){
		// Joins brand, model and OS release with slashes into one attribute.
		String device = Build.BRAND +"/" +Build.MODEL +"/" +Build.VERSION.RELEASE;
		// The event name is evt with an SDK prefix, e.g. evt "UpSDK" gives "SDKUpSDK".
		String eventName = "SDK" +evt;
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		bundle.putString("device", device);
		FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
	}

	public static void save(Context context, String key, Object object) throws IOException {

		// Null objects are skipped, so save cannot clear a key.
		if(object == null) return;
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(object);
		// Base64.DEFAULT may insert line breaks; load decodes with the same flag.
		String encoded = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
		baos.close();
		oos.close();
		if (prefs == null) {
			prefs = context.getSharedPreferences("SharedPrefencedUtils", Context.MODE_PRIVATE);
		}
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, encoded);
		// Writes synchronously; the boolean result is ignored.
		editor.commit();

	}
}
