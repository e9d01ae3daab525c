package com.solvavel.faltu_jokes.pojo;

/**
 * A user's public details, as a follower push carries them and KattaUserProfileActivity shows them.
 */
public class KattaUserDetails {

    private String user_name;
    private String profile_pic;
    private String user_id;
    private String status;

    public KattaUserDetails(String user_name, String profile_pic, String user_id, String status) {
        this.user_name = user_name;
        this.profile_pic = profile_pic;
        this.user_id = user_id;
        this.status = status;
    }

    public String getUser_name() {
        return user_name;
    }
}
