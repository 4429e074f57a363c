/*
 * Runs UserDataSource end to end in one test, always on the shared instance. A record built by
 * person() is inserted as a JSON string and read back through each getter. It is then changed by
 * updateUserData, addUserData and removeUserData, and finally cleared by deleteUserData. Each
 * assertion depends on the state left by the steps before it.
 */
package com.renrolio.sport.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's record kept as one JSON document in ErasmusDB, written and read back through
 * UserDataSource. One test, since the data source is built once for the process.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataSourceTest {

    /**
     * Builds the person object the getters read from, with a numeric gender and nested credential
     * and name objects.
     */
    private static JSONObject person(String middleName, int gender) throws Exception {
        return new JSONObject().put("id", "P-17").put("code", "R-204").put("email", "ana@example.org").put("birthDate", "1990-04-12")
                .put("gender", gender)
                .put("credential", new JSONObject().put("username", "ana.silva").put("password", "s3cret"))
                .put("name", new JSONObject().put("first", "Ana").put("middle", middleName).put("last", "Silva"));
    }

    @Test
    public void storesTheUserRecordAndReadsItsFieldsBack() throws Exception {
        UserDataSource users = UserDataSource.sharedInstance(RuntimeEnvironment.getApplication());
        users.insertUserData(new JSONObject().put("userData", new JSONObject().put("person", person("Maria", 0))).toString());

        assertEquals("P-17", users.getUserPersonId());
        assertEquals("R-204", users.getUserRelationNumber());
        assertEquals("ana@example.org", users.getUserEmail());
        assertEquals("s3cret", users.getUserPassword());
        assertEquals("ana.silva", users.getUserCredentialName());
        // getUserName joins only the first and last names, while getUserFullName puts the middle
        // name between them.
        assertEquals("Ana Silva", users.getUserName());
        assertEquals("Ana Maria Silva", users.getUserFullName());
        assertEquals("Maria", users.getUserMiddleName());
        assertEquals("1990-04-12", users.getUserDOB());
        // Gender 0 reads back as Female here, and 1 reads back as Male below.
        assertEquals("Female", users.getUserGender());

        users.updateUserData(new JSONObject().put("userData", new JSONObject().put("person", person("", 1))));
        assertNull(users.getUserMiddleName());
        // An empty middle name makes getUserMiddleName null, but the full name still joins it,
        // leaving two spaces.
        assertEquals("Ana  Silva", users.getUserFullName());
        assertEquals("Male", users.getUserGender());

        // Replaces the whole userData value, so a field missing from the new person, such as
        // email, reads back as null.
        users.addUserData("userData", new JSONObject().put("person", new JSONObject().put("id", "P-18")));
        assertEquals("P-18", users.getUserPersonId());
        assertNull(users.getUserEmail());

        users.removeUserData("userData");
        assertNull(users.getUserPersonId());

        users.deleteUserData();
        assertNull(users.getUserName());
    }
}
