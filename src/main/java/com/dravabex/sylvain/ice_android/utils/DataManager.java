/*
 * Keeps the user's profile, emergency contacts and pathologies in one process-wide instance and
 * persists them together as a single JSON string in the default SharedPreferences. loadData must
 * run before the getters return stored data. It reads that JSON or, when none exists, migrates
 * from older storage: a profile JSON key (itself migrated from a serialized profile.ini) and a
 * serialized contacts.ini list. Updates change memory only until saveData is called. importData
 * replaces everything from exported JSON after validating it.
 */
package com.dravabex.sylvain.ice_android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dravabex.sylvain.ice_android.models.Contact;
import com.dravabex.sylvain.ice_android.models.EmergencyContact;
import com.dravabex.sylvain.ice_android.models.Pathology;
import com.dravabex.sylvain.ice_android.models.Profile;
import com.dravabex.sylvain.ice_android.models.UserData;
import com.dravabex.sylvain.ice_android.models.UserProfile;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataManager {

    private static final String TAG = "DataManager";

    private static final String CONTACTS_FILE = "contacts.ini";

    /**
     * Created lazily on the first getInstance call and never replaced, so every caller in the
     * process shares the same state.
     */
    private static DataManager instance;

    private UserProfile userProfile;
    private List<EmergencyContact> contacts;
    private List<Pathology> pathologies;

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    private DataManager() {
    }

    public void loadData(Context context) {
        // An empty string means no combined JSON has been saved yet.
        String jsonData = getDataJson(context, false);
        if (TextUtils.isEmpty(jsonData)) {
            //Either data are empty or we're upgrading the file structure
            userProfile = loadUserProfile(context);
            contacts = loadContacts(context);
            pathologies = new ArrayList<>();
            // loadContacts never returns null, so whether a profile was found decides if the
            // migrated data is saved. With no profile.ini and no profile key, userProfile stays
            // null and nothing is written.
            if (userProfile != null && contacts != null) {
                saveData(context);
            }
        } else {
            // Once the combined JSON exists it is the only source; the older storage is not read.
            UserData data = UserData.Companion.fromJson(jsonData);
            userProfile = data.getUserProfile();
            contacts = data.getContacts();
            pathologies = data.getPathologies();
        }
    }

    public void saveData(Context context) {
        // Writes whatever is in memory, missing lists as empty ones; apply() persists asynchronously.
        String jsonUserData = new UserData(userProfile, getContacts(), getPathologies()).toJson();
        SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(Constants.DATA_JSON_FILE, jsonUserData).apply();
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * Replaces all in-memory data with the parsed input and saves it. Input that isJsonDataValid
     * refuses (empty, blank, malformed, or without a profile or contacts list) is rejected as a
     * syntax error before any field changes.
     */
    public void importData(String jsonString, Context context) throws JsonSyntaxException {
        if (!isJsonDataValid(jsonString)) {
            throw (new JsonSyntaxException("Not valid exported data"));
        }
        Gson gson = new Gson();
        // The input is parsed again here because isJsonDataValid keeps only its true or false
        // result.
        UserData data = gson.fromJson(jsonString, UserData.class);
        userProfile = data.getUserProfile();
        contacts = data.getContacts();
        // Pathologies are not validated and may be null here; getPathologies later turns null into
        // an empty list.
        pathologies = data.getPathologies();
        saveData(context);
    }

    /**
     * Returns true only when the input parses to a UserData with a non-null profile and contacts
     * list; malformed input yields false instead of throwing.
     */
    public boolean isJsonDataValid(String jsonString) {
        boolean res = false;
        try {
            Gson gson = new Gson();
            UserData data = gson.fromJson(jsonString, UserData.class);
            if (data != null && data.getUserProfile() != null && data.getContacts() != null) {
                res = true;
            }
        } catch (JsonSyntaxException e) {
            res = false;
        }
        return res;
    }

    public List<EmergencyContact> getContacts() {
        // A null list is replaced by a stored empty one and the field itself is returned, so items
        // a caller adds become part of the next saveData.
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    public List<Pathology> getPathologies() {
        if (pathologies == null) {
            pathologies = new ArrayList<>();
        }
        return pathologies;
    }

    /**
     * These setters only swap references; nothing is persisted until saveData runs.
     */
    public void updateUserProfile(UserProfile profile) {
        userProfile = profile;
    }

    public void updateContacts(List<EmergencyContact> contacts) {
        this.contacts = contacts;
    }

    public void updatePathologies(List<Pathology> pathologies) {
        this.pathologies = pathologies;
    }

    public String getDataJson(Context context, boolean prettyFormatting) {
        SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context);
        String dataJson = sharedPreferences.getString(Constants.DATA_JSON_FILE, "");
        // Pretty printing reparses the stored string; an empty value is returned unchanged because
        // there is nothing to parse.
        if (!prettyFormatting || dataJson.isEmpty()) {
            return dataJson;
        } else {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(dataJson);
            return gson.toJson(je);
        }
    }

    @Deprecated
    private List<EmergencyContact> loadContacts(Context context) {
        List<EmergencyContact> contacts = new ArrayList<>();

        try (FileInputStream fis = context.openFileInput(CONTACTS_FILE);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            @SuppressWarnings("unchecked")
            List<Contact> oldContacts = (ArrayList) ois.readObject();
            if (oldContacts != null) {
                for (Contact contact : oldContacts) {
                    contacts.add(EmergencyContact.fromContact(contact));
                }
            }
        } catch (ClassNotFoundException | IOException e) {
            Log.w(TAG, e);
        }
        return contacts;
    }

    @Deprecated
    public boolean saveContacts(Context context) {
        try (FileOutputStream fos = context.openFileOutput(CONTACTS_FILE, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(contacts);
            return true;
        } catch (IOException e) {
            Log.w(TAG, e);
            return false;
        }
    }

    @Deprecated
    public void saveUserProfile(UserProfile profile, Context context) {
        String jsonUserData = profile.toJson();
        SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(Constants.PROFILE_JSON_FILE, jsonUserData).apply();
    }

    @Deprecated
    public String getProfileJson(Context context, boolean prettyFormatting) {
        SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context);
        String dataJson = sharedPreferences.getString(Constants.PROFILE_JSON_FILE, "");
        if (!prettyFormatting) {
            return dataJson;
        } else {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(dataJson);
            return gson.toJson(je);
        }
    }

    @Deprecated
    public UserProfile loadUserProfile(Context context) {
        String profileJson = getProfileJson(context, false);
        if (TextUtils.isEmpty(profileJson)) {
            //Either data are empty or we're upgrading the file structure
            Profile oldModelProfile = loadProfile(context);
            if (oldModelProfile != null) {
                UserProfile profile = UserProfile.Companion.fromOldModel(oldModelProfile);
                saveUserProfile(profile, context);
                return profile;
            } else {
                return null;
            }
        } else {
            return UserProfile.Companion.fromJson(profileJson);
        }
    }

    @Deprecated
    public Profile loadProfile(Context context) {
        Profile profile = null;
        try (FileInputStream fis = context.openFileInput("profile.ini");
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            profile = (Profile) ois.readObject();
        } catch (ClassNotFoundException | IOException e) {
            Log.w(TAG, e);
        }
        return profile;
    }
}
