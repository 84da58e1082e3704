package com.rentatro.kms.component;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the results of AppContentHelper's checks. ok is false, with null data, when a fetch
 * or parse fails.
 */
public interface AppContent {
    void handleVersionChecked(boolean ok, JSONObject data);

    void handleProjectChecked(boolean ok, JSONObject data);

    void handleABTest(boolean ok, JSONArray data);

    void handleMaintenance(boolean ok, JSONArray data);
}
