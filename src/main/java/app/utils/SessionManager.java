/*
 * One private SharedPreferences file named "session" sits behind typed getters and setters.
 * getUserId and setUserId share "uid", the gender and sex accessors share "sex", and the four
 * prime getters all return the single "prime" string. Each write goes through apply, which updates
 * the in-memory values at once and saves to disk in the background, so a read right after a set
 * sees the new value. The alert list is stored as one JSON string under "alerts" and rebuilt with
 * Gson on every read.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.DetailItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's details, kept in SharedPreferences. Each value has one key whichever of its
 * names a caller uses; an unset text reads as "" and an unset alert list as an empty list.
 */
public class SessionManager {
    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // Because the default for a missing key is "", callers cannot tell an unset value from a
        // stored empty one.
        return prefs.getString(key, "");
    }

    /**
     * Each put commits on its own, so two setters in a row make two separate edits.
     */
    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getUid() { return get("uid"); }
    public String getUserId() { return getUid(); }
    public void setUid(String uid) { put("uid", uid); }
    public void setUserId(String uid) { setUid(uid); }

    public String getName() { return get("name"); }
    public void setName(String name) { put("name", name); }

    public String getPhone() { return get("phone"); }
    public void setPhone(String phone) { put("phone", phone); }

    public String getEmail() { return get("email"); }
    public void setEmail(String email) { put("email", email); }

    public String getLocation() { return get("location"); }
    public void setLocation(String location) { put("location", location); }

    public String getProfilePic() { return get("profilepic"); }
    public void setProfilePic(String url) { put("profilepic", url); }

    public String getReligion() { return get("religion"); }
    public void setReligion(String religion) { put("religion", religion); }

    public void setCaste(String caste) { put("caste", caste); }

    public void setDistrict(String district) { put("district", district); }

    public String getGender() { return get("sex"); }
    public void setSex(String sex) { put("sex", sex); }
    public void setGender(String sex) { setSex(sex); }

    public String getPrime() { return get("prime"); }
    public String getPrimePlan() { return getPrime(); }
    public String getPrimeMembers() { return getPrime(); }
    public String getPrimeDate() { return getPrime(); }
    public void setPrime(String prime) { put("prime", prime); }

    /**
     * This value is stored as a boolean, not as text, so it has its own default of false and
     * cannot be read through get.
     */
    public boolean isVerified() { return prefs.getBoolean("verified", false); }
    public void setVerified(boolean verified) { prefs.edit().putBoolean("verified", verified).apply(); }

    public String getVerifyPending() { return get("verifypending"); }
    public void setVerifyPending(String pending) { put("verifypending", pending); }

    public String getProfileUpdated() { return get("profileupdated"); }
    public void setProfileUpdated(String updated) { put("profileupdated", updated); }

    public void setFinalDecision(String decision) { put("finaldecision", decision); }

    public List<DetailItem> getAlerts() {
        // Gson returns null both for the "" an unset key gives and for a stored JSON null, so both
        // become a new empty list. Each call builds a fresh list, so changes to it last only if
        // the list is passed back to setAlerts.
        List<DetailItem> alerts = new Gson().fromJson(get("alerts"), new TypeToken<List<DetailItem>>() {}.getType());
        return alerts == null ? new ArrayList<>() : alerts;
    }
    public List<DetailItem> getDetailItems() { return getAlerts(); }
    /**
     * Each call replaces the whole stored list, so callers that add one alert must read the list,
     * change it and save all of it.
     */
    public void setAlerts(List<DetailItem> alerts) { put("alerts", new Gson().toJson(alerts)); }
    public void saveDetailItems(List<DetailItem> alerts) { setAlerts(alerts); }
}
