/*
 * Flat body of user profile and device fields, all Strings, that Jackson writes to or reads from
 * JSON. Property names come from the field and accessor names, so spellings such as
 * prefferedLanguage and lattitude are the keys on the wire, and renaming them changes the JSON. No
 * value is checked or converted here: date of birth, coordinates, frequency and the rating flag
 * stay as whatever text the caller sets, and unset fields stay null.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)

public class RequestRegister {
    /**
     * Kept as free text; no date format is enforced here.
     */
    public String dateOfBirth;

    public String gcmRegistrationId;

    public String lastName;

    public String prefferedLanguage;

    public String email;

    public String timezone;

    public String gender;

    public String deviceGeneratedId;

    public String placeOfBirth;

    /**
     * Two fields in one declaration; each still has its own getter, setter and JSON key.
     */
    public String longitude,lattitude;

    public String firstName;

    /**
     * Carries a question identifier as text in the same body as the profile fields.
     */
    public String questionId;

    /**
     * A flag kept as a String, so its text must be compared rather than treated as a boolean.
     */
    public String appRatingInitiated;
    public String feedback;

    public String notificationFrequency;

    public RequestRegister()
    {}

    public String getAppRatingInitiated()
    {
        return appRatingInitiated;
    }
    public String getDateOfBirth()
    {
        return dateOfBirth;
    }

    public String getDeviceGeneratedId()
    {
        return deviceGeneratedId;
    }

    public String getEmail()
    {
        return email;
    }

    public String getFeedback()
    {
        return feedback;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public String getGcmRegistrationId()
    {
        return gcmRegistrationId;
    }

    public String getGender()
    {
        return gender;
    }
    public String getLastName()
    {
        return lastName;
    }

    public String getLattitude()
    {
        return lattitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getNotificationFrequency()
    {
        return notificationFrequency;
    }

    public String getPlaceOfBirth()
    {
        return placeOfBirth;
    }

    public String getPrefferedLanguage()
    {
        return prefferedLanguage;
    }
    public String getQuestionId()
    {
        return questionId;
    }

    public String getTimezone()
    {
        return timezone;
    }

    public void setAppRatingInitiated(String appRatingInitiated)
    {
        this.appRatingInitiated = appRatingInitiated;
    }

    public void setDateOfBirth(String dateOfBirth)
    {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDeviceGeneratedId(String deviceGeneratedId)
    {
        this.deviceGeneratedId = deviceGeneratedId;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setFeedback(String feedback)
    {
        this.feedback = feedback;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }
    public void setGcmRegistrationId(String gcmRegistrationId)
    {
        this.gcmRegistrationId = gcmRegistrationId;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public void setLattitude(String lattitude)
    {
        this.lattitude = lattitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public void setNotificationFrequency(String notificationFrequency)
    {
        this.notificationFrequency = notificationFrequency;
    }

    public void setPlaceOfBirth(String placeOfBirth)
    {
        this.placeOfBirth = placeOfBirth;
    }

    public void setPrefferedLanguage(String prefferedLanguage)
    {
        this.prefferedLanguage = prefferedLanguage;
    }
    public void setQuestionId(String questionId)
    {
        this.questionId = questionId;
    }

    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }

    @Override
    public String toString()
    {
        // Prints only the GCM id, the two names, the language, email and gender; date of birth,
        // place, coordinates, device id, question id, feedback and the remaining fields are left
        // out of this string.
        return "ClassPojo [gcmRegistrationId = "+gcmRegistrationId+", lastName = "+lastName+", prefferedLanguage = "+prefferedLanguage+", email = "+email+", gender = "+gender+", firstName = "+firstName+"]";
    }
}
