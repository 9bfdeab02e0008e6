package com.obritra.naatsharif.model;

/**
 * Reply of the UserGetByEmail, UserGetByEmailAndPassword and UserRegister calls. A found user has
 * an id above 0; a refused login has none and carries the server's message.
 */
public class UserResponse {

    /**
     * 0 when the reply has no id, and that is how a refused login reads.
     */
    private int id;
    private String message;

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
