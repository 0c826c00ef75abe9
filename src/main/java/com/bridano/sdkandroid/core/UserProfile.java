package com.bridano.sdkandroid.core;

import java.io.Serializable;

/**
 * The defaults keep every field non-null until a setter stores null. The fetcher still null-checks
 * each getter.
 */
public class UserProfile implements Serializable
{
    private Gender gender = Gender.UNDEFINED;
    private String birthYear = "";
    private String userAppId = "";
    private String userToken = "";

    public enum Gender
    {
        MALE,
        FEMALE,
        UNDEFINED
    }

    /**
     * Returns the gender of user
     *
     * @return gender
     */

    public Gender getGender() {
        return gender;
    }

    /**
     * Sets the gender of user
     *
     * @param gender
     */
    public void setGender(String gender)
    {
        // Only these two exact strings set a gender. Any other text, including different case,
        // resets it to UNDEFINED.
        if(gender.equals("VC_USER_GENDER_FEMALE"))
            this.gender = Gender.FEMALE;
        else if(gender.equals("VC_USER_GENDER_MALE"))
            this.gender = Gender.MALE;
        else
            this.gender = Gender.UNDEFINED;
    }

    /**
     * Returns the year of birth of the user
     *
     * @return birthYear
     */

    public String getBirthYear() {
        return birthYear;
    }

    /**
     * Sets the year of birth of the user
     *
     * @param birthYear
     */
    public void setBirthYear(String birthYear) {
        // Stored as given with no format or range check, and sent unchanged as birth_year.
        this.birthYear = birthYear;
    }

    /**
     * Returns the user ID that has given to the app
     *
     * @return userAppId
     */

    public String getUserAppId() {
        return userAppId;
    }

    /**
     * Sets the user ID that has given to the app
     *
     * @param userAppId
     */
    public void setUserAppId(String userAppId) {
        this.userAppId = userAppId;
    }

    /**
     * Returns the token of user
     *
     * @return userToken
     */

    public String getUserToken() {
        return userToken;
    }

    /**
     * Sets the token of user
     *
     * @param userToken
     */
    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
