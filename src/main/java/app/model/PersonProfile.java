/*
 * A mutable profile record of text fields and one premium flag. Each field is set and read only
 * through its own accessor. Age and date of birth are kept as strings, so the record does no
 * parsing, formatting or range check on them.
 */
package app.model;

public class PersonProfile {

    String name,age,caste,religion,fatherName,motherName,city,dob;
    String profilePic,uid,location,email,phone,about;
    /**
     * Starts false until setPremium is called.
     */
    boolean premium;

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setHeight(String height) {
    }


    public String getMotherName() {
        return motherName;
    }

    public String getCaste() {
        return caste;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getReligion() {
        return religion;
    }

    public String getCity() { return city; }

    public boolean isPremium() {
        return premium;
    }

    public void setCaste(String caste) {
        this.caste = caste;
    }

    public void setWeight(String weight) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    /**
     * Writes the city field, not location; the two are separate, and getLocation returns only what
     * setLocation stored.
     */
    public void setCity(String location) {
        this.city = location;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getLocation() {
        return location;
    }

    public String getAbout() {
        return about;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Independent of city: setting one leaves the other unchanged.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAbout(String about) {
        this.about = about;
    }
}
