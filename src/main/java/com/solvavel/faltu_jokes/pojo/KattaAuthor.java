package com.solvavel.faltu_jokes.pojo;

/**
 * The signed-in user, as stored in the "user_data" preference.
 */
public class KattaAuthor {

    private String user_id;

    public String getUser_id() {
        return user_id;
    }
}
