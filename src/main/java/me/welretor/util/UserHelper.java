/*
 * Builds one display string from a user's name parts: the User overload unpacks the fields, and
 * the three-string overload does the joining and the fallback.
 */
package me.welretor.util;

import me.welretor.api.model.User;

/**
 * Display names of users.
 */
public class UserHelper {

    public static String createUserFullName(User user) {
        // A null user gives an empty string, not null.
        if (user == null) {
            return "";
        }
        return createUserFullName(user.getFirstName(), user.getLastName(), user.getUserName());
    }

    /**
     * "First Last"; the user name when both are blank; "" when that is blank too.
     */
    public static String createUserFullName(String firstName, String lastName, String userName) {
        // Example: (" Ann ", null, "ann1") gives "Ann"; (null, "", " ann1 ") gives "ann1". The
        // result is never null.
        String fullName = ((firstName == null ? "" : firstName.trim()) + " "
                + (lastName == null ? "" : lastName.trim())).trim();
        if (fullName.length() == 0 && userName != null) {
            fullName = userName.trim();
        }
        return fullName;
    }
}
