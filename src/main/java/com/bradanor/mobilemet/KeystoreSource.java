/*
 * Implements the web API's key store on the application's data store, keeping key and secret as
 * one pair under the preferences name and key given to the constructor. load returns null when the
 * store holds no pair for them. save records an analytics event and then writes the pair under the
 * same name and key.
 */
package com.bradanor.mobilemet;

import android.util.Pair;

import com.bradanor.webapi.SharedKeyPair;
import com.bradanor.webapi.SharedKeyStore;
import com.flurry.android.FlurryAgent;

/**
 * Bridges to the android application for loading and saving shared access keys.
 */
final class KeystoreSource implements SharedKeyStore {
    final BaronWeatherApplication application;
    private final String prefsName;
    private final String prefsKey;

    KeystoreSource(BaronWeatherApplication app, String name, String key) {
        application = app;
        prefsName = name;
        prefsKey = key;
    }

    @Override
    public final SharedKeyPair load() {
        SharedKeyPair value = null;
        Pair strings = application.dataStore.loadPair(prefsName, prefsKey);
        if (strings != null) {
            value = new SharedKeyPair((String) strings.first, (String) strings.second);
        }
        return value;
    }

    @Override
    public final void save(SharedKeyPair pair) {
        FlurryAgent.logEvent("access key received");
        application.dataStore.savePair(prefsName, prefsKey, pair.key, pair.secret);
    }
}
