package me.welretor.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Plain data holder for one user. Every field is either a primitive or an immutable String, so the
 * shallow copy made by clone() shares nothing that either copy can change in place.
 */
public class User implements Cloneable, Serializable {

    private String bio;

    private String city;

    private String company;

    private String emailAddress;

    private String facebookUserId;

    private String firstName;

    private String imageUrl;

    private boolean isDisabled;

    private boolean isOAuthConnectedToFacebook;

    private boolean isOAuthConnectedToTwitter;

    private String lastName;

    private String phone;

    private String rank;

    private String points;

    private String registrationId;

    private String title;

    private String twitterUserName;

    /** The user id. */
    private int userId;

    private String userName;

    private boolean wantsMessage;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field as is. This is enough only while every field stays a
        // primitive or an immutable String; a mutable field added later would be shared by both
        // copies.
        return super.clone();
    }

    /**
     * Get a User object on a list of users, performing a search by email.
     * 
     * @param listUsers
     *            the list of users to look upon.
     * @param user
     *            the user to search.
     * @return the desired User object. In case the User wasn't found, the
     *         return object is null.
     */
    public static User getByEmail(List<User> listUsers, User user) {
        // Returns the first user whose email matches, ignoring case, or null if none does. Users
        // with a null email never match, and a null email on the searched user matches nothing. An
        // empty list returns null without reading the searched user, so a null user fails only
        // when the list has entries. A null list always fails.
        User userFromList = null;
        for (User itemFromList : listUsers) {
            String userEmail = user.getEmailAddress();
            String userFromListEmail = itemFromList.getEmailAddress();
            if (userEmail != null && userFromListEmail != null
                    && userEmail.compareToIgnoreCase(userFromListEmail) == 0) {
                userFromList = itemFromList;
                break;
            }
        }
        return userFromList;
    }

    /**
     * Get a User object on a list of users, performing a search by id.
     * 
     * @param listUsers
     *            the list of users to look upon.
     * @param userId
     *            the id of the desired User object.
     * @return the desired User object. In case the User wasn't found, the
     *         return object is null.
     */
    public static User getByUserId(List<User> listUsers, int userId) {
        // Returns the first user whose id equals the given id, or null if none does. Duplicate ids
        // are not detected; later entries with the same id are never returned.
        User userFromList = null;
        for (User itemFromList : listUsers) {
            if (itemFromList.getUserId() == userId) {
                userFromList = itemFromList;
                break;
            }
        }
        return userFromList;
    }

    /**
     * Filter a list of User objects using the parameter as filter. Its also
     * consider the name and last name
     * 
     * @param listUsers
     *            The list of User objects to filter.
     * @param filter
     *            The text to use as filter.
     * @return A new list of User objects which have a user name, a name, a
     *         last name or a company name that matches the filter parameter.
     */
    public static List<User> filterListByName(List<User> listUsers,
            String filter) {

        // A null or empty filter, or a null or empty list, returns the very same list instance;
        // only a real filter yields a new list. The emptiness test runs before trimming, so a
        // blank filter such as "   " gets through, trims to "", and then matches every user with
        // at least one of the four fields non-null.
        if (filter != null && "".compareTo(filter) != 0 && listUsers != null
                && listUsers.size() != 0) {
            // We process the filter and generated the "filtered" list of users
            filter = filter.trim().toLowerCase();
            // Sized to the input because the result can never hold more users than the input.
            List<User> filteredListPotentialUsers = new ArrayList<User>(
                    listUsers.size());
            for (User aUser : listUsers) {
                // && binds tighter than ||, so each null check guards only its own contains call.
                // Matching is a case-insensitive substring test, using the default locale for
                // toLowerCase. For example, " Ann " becomes "ann" and matches a first name of
                // "Joanne" or a company of "Annex".
                if (aUser.getUserName() != null && aUser.getUserName()
                        .toLowerCase().contains(filter)
                        || aUser.getFirstName() != null
                                && aUser.getFirstName().toLowerCase()
                                        .contains(filter)
                        || aUser.getLastName() != null
                                && aUser.getLastName().toLowerCase()
                                        .contains(filter)
                        || aUser.getCompany() != null
                                && aUser.getCompany().toLowerCase()
                                        .contains(filter)) {
                    // Keeps the input order. A user whose four fields are all null is always
                    // dropped.
                    filteredListPotentialUsers.add(aUser);
                }
            }
            // Replaces only the local reference; the caller's list is never modified.
            listUsers = filteredListPotentialUsers;
        }
        return listUsers;
    }

    /**
     * Sort a list of User objects by the user alias.
     * 
     * @param listUsers
     *            the list.
     */
    public static void orderList(List<User> listUsers) {
        // Sorts the given list in place. Collections.sort is stable, so names that differ only in
        // case, such as "bob" and "Bob", keep their previous relative order.
        Collections.sort(listUsers, new Comparator<User>() {
            @Override
            public int compare(User object1, User object2) {
                // Throws NullPointerException if any user in the list has a null userName.
                return object1.getUserName().compareToIgnoreCase(
                        object2.getUserName());
            }
        });
    }

    /**
     * Add the user id.
     * 
     * @param userId
     *            the id to set.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Return the user id.
     * 
     * @return the user id.
     */
    public int getUserId() {
        return this.userId;
    }

    /**
     * Add the user alias.
     * 
     * @param userName
     *            the alias to set.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Return the user alias.
     * 
     * @return the user alias.
     */
    public String getUserName() {
        return this.userName;
    }

    /**
     * Add the user first name.
     * 
     * @param firstName
     *            the firstName to set.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Return the first name.
     * 
     * @return the first name.
     */
    public String getFirstName() {
        return this.firstName;
    }

    /**
     * Add the user last name.
     * 
     * @param lastName
     *            the last name to set.
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Return the user last name.
     * 
     * @return the last name.
     */
    public String getLastName() {
        return this.lastName;
    }

    /**
     * Add the account status.
     * 
     * @param isDisabled
     *            the account status to set.
     */
    public void setDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Return the account status.
     * 
     * @return the account status.
     */
    public boolean isDisabled() {
        return this.isDisabled;
    }

    /**
     * Add the user picture URL.
     * 
     * @param imageUrl
     *            the user picture URL to set.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Return the user picture URL.
     * 
     * @return the user picture URL.
     */
    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Add the user email address.
     * 
     * @param emailAddress
     *            the email address to set.
     */
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * Return the email address.
     * 
     * @return the emailAddress.
     */
    public String getEmailAddress() {
        return this.emailAddress;
    }

    /**
     * Add the title.
     * 
     * @param title
     *            the title to set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Return the title.
     * 
     * @return the title.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Add the company name.
     * 
     * @param company
     *            the company name to set.
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Return the company name.
     * 
     * @return the company name.
     */
    public String getCompany() {
        return this.company;
    }

    /**
     * Add the phone number.
     * 
     * @param phone
     *            the phone to set.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Return the phone number.
     * 
     * @return the phone number.
     */
    public String getPhone() {
        return this.phone;
    }

    /**
     * Add the Facebook userId.
     * 
     * @param facebookUserId
     *            the Facebook userId to set.
     */
    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    /**
     * Return the Facebook userId.
     * 
     * @return the Facebook userId.
     */
    public String getFacebookUserId() {
        return this.facebookUserId;
    }

    /**
     * Add the Twitter user name.
     * 
     * @param twitterUserName
     *            the Twitter user name to set.
     */
    public void setTwitterUserName(String twitterUserName) {
        this.twitterUserName = twitterUserName;
    }

    /**
     * Return the Twitter user name.
     * 
     * @return the Twitter user name.
     */
    public String getTwitterUserName() {
        return this.twitterUserName;
    }

    /**
     * Add the facebook connection status.
     * 
     * @param isOAuthConnectedToFacebook
     *            the connection status to set.
     */
    public void setOAuthConnectedToFacebook(boolean isOAuthConnectedToFacebook) {
        this.isOAuthConnectedToFacebook = isOAuthConnectedToFacebook;
    }

    /**
     * Return the facebook status connection.
     * 
     * @return true if user is connected to facebook.
     */
    public boolean isOAuthConnectedToFacebook() {
        return this.isOAuthConnectedToFacebook;
    }

    /**
     * Add the twitter connection status.
     * 
     * @param isOAuthConnectedToTwitter
     *            the connection status to set.
     */
    public void setOAuthConnectedToTwitter(boolean isOAuthConnectedToTwitter) {
        this.isOAuthConnectedToTwitter = isOAuthConnectedToTwitter;
    }

    /**
     * Return the twitter status connection.
     * 
     * @return true if user is connected to twitter.
     */
    public boolean isOAuthConnectedToTwitter() {
        return this.isOAuthConnectedToTwitter;
    }

    /**
     * Add the message communication status.
     * 
     * @param wantsMessage
     *            the message limit status to set.
     */
    public void setWantsMessage(boolean wantsMessage) {
        this.wantsMessage = wantsMessage;
    }

    /**
     * Return the message communication status.
     * 
     * @return the message communication status.
     */
    public boolean isWantsMessage() {
        return this.wantsMessage;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getBio() {
        return this.bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object object) {
        // Object.equals covers the same-instance case; field comparison runs only when that fails.
        // instanceof also accepts subclasses, and a null argument gives false.
        boolean result = super.equals(object);
        if (!result && object instanceof User) {
            User other = (User) object;
            // rank, points and registrationId take no part here. Two users that differ only in
            // those fields compare equal. Booleans are boxed so they go through the same isEqual
            // call as the String fields.
            result = this.userId == other.userId
                    && ObjectUtils.isEqual(this.userName, other.userName)
                    && ObjectUtils.isEqual(this.firstName, other.firstName)
                    && ObjectUtils.isEqual(this.lastName, other.lastName)
                    && ObjectUtils.isEqual(Boolean.valueOf(this.isDisabled),
                            Boolean.valueOf(other.isDisabled))
                    && ObjectUtils.isEqual(this.imageUrl, other.imageUrl)
                    && ObjectUtils.isEqual(this.emailAddress,
                            other.emailAddress)
                    && ObjectUtils.isEqual(this.title, other.title)
                    && ObjectUtils.isEqual(this.company, other.company)
                    && ObjectUtils.isEqual(this.phone, other.phone)
                    && ObjectUtils.isEqual(this.city, other.city)
                    && ObjectUtils.isEqual(this.facebookUserId,
                            other.facebookUserId)
                    && ObjectUtils.isEqual(this.twitterUserName,
                            other.twitterUserName)
                    && ObjectUtils.isEqual(
                            Boolean.valueOf(this.wantsMessage),
                            Boolean.valueOf(other.wantsMessage))
                    && ObjectUtils.isEqual(
                            Boolean.valueOf(this.isOAuthConnectedToFacebook),
                            Boolean.valueOf(other.isOAuthConnectedToFacebook))
                    && ObjectUtils.isEqual(
                            Boolean.valueOf(this.isOAuthConnectedToTwitter),
                            Boolean.valueOf(other.isOAuthConnectedToTwitter))
                    && ObjectUtils.isEqual(this.bio, other.bio);
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal users give equal hash codes.
        return Arrays.hashCode(new Object[] { Integer.valueOf(this.userId),
                this.userName, this.firstName, this.lastName,
                Boolean.valueOf(this.isDisabled), this.imageUrl,
                this.emailAddress, this.title, this.company, this.phone,
                this.city, this.facebookUserId, this.twitterUserName,
                Boolean.valueOf(this.wantsMessage),
                Boolean.valueOf(this.isOAuthConnectedToFacebook),
                Boolean.valueOf(this.isOAuthConnectedToTwitter), this.bio });
    }

    /**
     * Obtain a String representation of this object.
     * 
     * @return String representation of this object.
     */
    @Override
    public String toString() {
        // rank, points and registrationId are not printed. Null fields appear as the text null,
        // because StringBuilder.append writes "null" for a null String.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("User [");
        stringBuilder.append(" userId='").append(this.userId).append("'");
        stringBuilder.append(" userName='").append(this.userName).append("'");
        stringBuilder.append(" firstName='").append(this.firstName).append("'");
        stringBuilder.append(" lastName='").append(this.lastName).append("'");
        stringBuilder.append(" isDisabled='").append(this.isDisabled)
                .append("'");
        stringBuilder.append(" imageUrl='").append(this.imageUrl).append("'");
        stringBuilder.append(" emailAddress='").append(this.emailAddress)
                .append("'");
        stringBuilder.append(" title='").append(this.title).append("'");
        stringBuilder.append(" company='").append(this.company).append("'");
        stringBuilder.append(" phone='").append(this.phone).append("'");
        stringBuilder.append(" city='").append(this.city).append("'");
        stringBuilder.append(" facebookUserId='").append(this.facebookUserId)
                .append("'");
        stringBuilder.append(" twitterUserName='").append(this.twitterUserName)
                .append("'");
        stringBuilder.append(" wantsMessage='").append(this.wantsMessage)
                .append("'");
        stringBuilder.append(" isOAuthConnectedToFacebook='")
                .append(this.isOAuthConnectedToFacebook).append("'");
        stringBuilder.append(" isOAuthConnectedToTwitter='")
                .append(this.isOAuthConnectedToTwitter).append("'");
        stringBuilder.append(" bio='").append(this.bio).append("'");
        stringBuilder.append(" ]");
        return stringBuilder.toString();
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
