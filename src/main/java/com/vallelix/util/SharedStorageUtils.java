package com.vallelix.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import nl.vallelix.alliancehealthcare.R;

/**
 * The session that sign-in stores: the active network, the active user and the server address.
 */
public class SharedStorageUtils {

    public static final String PREFERENCES_NAME = "vallelix";
    public static final String NETWORK_EID = "network_eid";
    public static final String GLOBAL_USER_EID = "GLOBAL_USER_EID";
    public static final String BASE_URL = "base_url";

    private final Context context;
    private final SharedPreferences preferences;

    public SharedStorageUtils(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    @Nullable
    public String getNetworkEid() {
        return preferences.getString(NETWORK_EID, null);
    }

    @Nullable
    public String getUserEid() {
        return preferences.getString(GLOBAL_USER_EID, null);
    }

    /**
     * The stored setting, or the default from resources when none is stored.
     */
    public String getBaseUrl() {
        return preferences.getString(BASE_URL, context.getString(R.string.api_base_url));
    }
}
