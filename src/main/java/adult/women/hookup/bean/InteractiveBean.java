/*
 * Carries the profile summary of another user: chat id, nickname, avatar, age, gender,
 * relationship and numeric user id, with country, state and city held as long ids. The three Obj
 * getters turn those ids into address entities through the DB singleton's DAOs. The plain ids and
 * the cached entities are separate fields that nothing here keeps in sync.
 */
package adult.women.hookup.bean;

import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.db.entity.State;

/**
 * The user an interaction (like, nope, chat...) is aimed at. The location objects are loaded from
 * the address database on first use and then cached, as in FriendBaseInfo.
 */
public class InteractiveBean {
    private String hxUserId;
    private String nickName;
    private String avatar;
    private long country;
    private long state;
    private long city;
    private int age;
    private int gender;
    private int relationship;
    private int userId;

    /**
     * Filled only by the Obj getters below; null means either not yet asked for or no matching row
     * was found.
     */
    private Country countryObj;
    private State stateObj;
    private City cityObj;

    public InteractiveBean() {
    }

    /**
     * Sets every plain field; the three location objects stay null until their getters are first
     * called.
     */
    public InteractiveBean(String hxUserId, String nickName, String avatar, long country, long state, long city, int age, int gender, int relationship, int userId) {
        this.hxUserId = hxUserId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.country = country;
        this.state = state;
        this.city = city;
        this.age = age;
        this.gender = gender;
        this.relationship = relationship;
        this.userId = userId;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public long getCity() {
        return city;
    }

    public void setCity(long city) {
        this.city = city;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Country getCountryObj() {
        // A lookup that finds no row leaves the field null, so each later call queries the
        // database again instead of reusing a miss.
        if (countryObj == null) {
            // Uses the country id as it stands at the first call; a later setCountry does not
            // clear this field, so the returned row keeps matching the earlier id.
            countryObj = DB.getInstance().getAppDB().countryDao().getCountryById(country);
        }
        return countryObj;
    }

    public State getStateObj() {
        // Same rule as the country getter: a miss is not remembered, and setState does not reset a
        // loaded row.
        if (stateObj == null) {
            stateObj = DB.getInstance().getAppDB().stateDao().getStateById(state);
        }
        return stateObj;
    }

    public City getCityObj() {
        // Same rule again for the city id and setCity.
        if (cityObj == null) {
            cityObj = DB.getInstance().getAppDB().cityDao().getCityById(city);
        }
        return cityObj;
    }
}
