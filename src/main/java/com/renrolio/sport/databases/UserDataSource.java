/*
 * Keeps the user's data as one JSON text in the "data" column of a "user" SQLite table, reached
 * through one shared instance. sharedInstance builds the database helper and the instance on its
 * first call, and every later method re-acquires the writable handle before touching the table.
 * Reads go through getUserData, which parses the first row and, when the table is empty, first
 * seeds it with "{}". Writes either replace the whole text or read it, change one top-level key
 * and write it back. The getters walk userData → person → … and turn any missing key into null.
 */
package com.renrolio.sport.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.renrolio.sport.core.WebConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataSource implements WebConstants {

    private static ErasmusDB erasmusDB;
    private static UserDataSource userDataSource;

    private SQLiteDatabase sqLiteDatabase;

    /**
     * Projection for every query: one column, set to "data" in sharedInstance, so column 0 of the
     * cursor is the stored JSON text.
     */
    private String[] allColumns = new String[1];

    /**
     * Creates the instance lazily on the first call; the context passed on any later call is not
     * used.
     */
    public static UserDataSource sharedInstance(Context context){
        if(userDataSource == null){
            erasmusDB = new ErasmusDB(context);
            userDataSource = new UserDataSource();
            userDataSource.allColumns[0] = "data";
            userDataSource.open();
        }
        return userDataSource;
    }



    private void open() throws SQLiteException {
        sqLiteDatabase = erasmusDB.getWritableDatabase();
    }

    /*
     * Insert Data
     */
    public void insertUserData(String userData){
        // Adds a new row even when one already exists, while reads use only the first row;
        // getUserData clears the table before calling this.
        open();
        ContentValues values = new ContentValues();
        values.put("data",userData);
        try {
            sqLiteDatabase.insert("user", null,
                    values);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Delete all Data
     */
    public void deleteUserData(){
        open();
        // A null where clause removes every row in the table.
        sqLiteDatabase.delete("user", null, null);
    }

    /*
     * Update Data
     */
    public void updateUserData(JSONObject data){
        open();
        try {
            ContentValues values = new ContentValues();
            values.put("data",data.toString());
            // A null where clause rewrites every row, so all rows hold the same text afterwards.
            sqLiteDatabase.update("user", values, null, null);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-modify-write of one top-level key: if the table is empty, getUserData seeds "{}" first,
     * so the stored result becomes {key: value}.
     */
    public void addUserData(String key,JSONObject value){
        open();
        try {
            JSONObject existingUserData = getUserData();
            existingUserData.put(key,value);
            ContentValues values = new ContentValues();
            values.put("data",existingUserData.toString());
            sqLiteDatabase.update("user", values, null, null);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeUserData(String key){
        open();
        try {
            JSONObject existingUserData = getUserData();
            // Removing a key that is absent leaves the object unchanged, and the same text is
            // written back.
            existingUserData.remove(key);
            ContentValues values = new ContentValues();
            values.put("data",existingUserData.toString());
            sqLiteDatabase.update("user", values, null, null);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * Get Data
     */
    private JSONObject getUserData(){
        open();
        try {
            Cursor cursor = sqLiteDatabase.query("user",allColumns,null,null,null,null,null);
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String data = cursor.getString(0);
                cursor.close();
                return new JSONObject(data);
            }else {
                if(cursor != null){
                    cursor.close();
                }
                deleteUserData();
                insertUserData(new JSONObject().toString());
                return getUserData();
            }

        }catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }


    }

    public String getUserPersonId(){
        try {
            // A missing level or key throws JSONException, which becomes null; the getters below
            // handle errors the same way.
            return getUserData().getJSONObject("userData").getJSONObject("person").getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUserRelationNumber(){
        try {
            return getUserData().getJSONObject("userData").getJSONObject("person").getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUserEmail(){
        try {
            return getUserData().getJSONObject("userData").getJSONObject("person").getString("email");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUserPassword(){
        try {
            return getUserData().getJSONObject("userData").getJSONObject("person").getJSONObject("credential").getString("password");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUserCredentialName(){
        try {
            return getUserData().getJSONObject("userData").getJSONObject("person").getJSONObject("credential").getString("username");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUserName(){
        try {
            JSONObject nameJSONObject = getUserData().getJSONObject("userData").getJSONObject("person").getJSONObject("name");
            // Joins first and last name with one space and leaves the middle name out.
            return nameJSONObject.getString("first")+" "+nameJSONObject.getString("last");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUserFullName(){
        try {
            JSONObject nameJSONObject = getUserData().getJSONObject("userData").getJSONObject("person").getJSONObject("name");
            // An empty middle name gives two spaces, e.g. "A", "", "B" → "A  B".
            return nameJSONObject.getString("first")+" "+nameJSONObject.getString("middle")+" "+nameJSONObject.getString("last");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUserMiddleName(){
        try {
            String data = getUserData().getJSONObject("userData").getJSONObject("person").getJSONObject("name").getString("middle");
            // An empty middle name is reported as null, the same as a missing one.
            if(!data.equals("")){
                return data;
            }else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUserDOB(){
        try {
            return getUserData().getJSONObject("userData").getJSONObject("person").getString("birthDate");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUserGender(){
        try {
            // getInt also accepts a numeric string; a non-numeric value throws and gives null.
            int gender = getUserData().getJSONObject("userData").getJSONObject("person").getInt("gender");
            // Only 0 maps to "Female"; every other number, e.g. 1 or 2, gives "Male".
            if(gender == 0){
                return "Female";
            }else {
                return "Male";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
