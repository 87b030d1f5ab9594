/*
 * A serializable user record built in one constructor call from name, picture, id, phone, email,
 * online flag, location and an image-permission flag. Every field can later be changed through a
 * setter. The blocked marker is not a constructor argument, so it stays null until setIsblocked is
 * called.
 */
package app.model;

import java.io.Serializable;

/**
 * Serializable works here because every field is a String or a boolean; any new field must also be
 * serializable.
 */
public class UserProfile implements Serializable {

    // PERSONAL DETAILS
    private String name, profilepic, uid, phonenumber, emailid, location, isblocked;
    /**
     * Public, so callers can read and write these two flags directly as well as through their
     * accessors.
     */
    public boolean online_status, canaddimgs;


    /**
     * The online flag comes before location in the argument list, unlike the field order, so
     * positional callers must follow this signature.
     */
    public UserProfile(String name, String profilepic, String uid, String phonenumber, String emailid, boolean onlineStatus, String location, boolean canaddimgs) {
        this.name = name;
        this.phonenumber = phonenumber;
        this.profilepic = profilepic;
        this.uid = uid;
        this.online_status = onlineStatus;
        this.emailid = emailid;
        this.location = location;
        this.canaddimgs=canaddimgs;

    }

    public String getEmailid() {
        return emailid;
    }

    public String getIsblocked() {
        return isblocked;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public String getUid() {
        return uid;
    }

    public boolean isCanaddimgs() {
        return canaddimgs;
    }

    public boolean isOnline_status() {
        return online_status;
    }

    public void setCanaddimgs(boolean canaddimgs) {
        this.canaddimgs = canaddimgs;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public void setIsblocked(String isblocked) {
        this.isblocked = isblocked;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline_status(boolean online_status) {
        this.online_status = online_status;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
