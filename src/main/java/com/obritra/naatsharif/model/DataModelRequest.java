package com.obritra.naatsharif.model;

/**
 * JSON body of the calls that take the service credentials with a category id, or with a user id
 * and the id of the item liked or made a favourite.
 */
public class DataModelRequest {

    private String userNameService;
    private String userNamePassword;
    /**
     * A primitive int, so a body built without a category still sends 0 instead of leaving the
     * field out.
     */
    private int categoryId;
    private String userId;
    private String id;
    private String email;
    private String userPassword;

    /**
     * The sign-in body: the service credentials, with the user's email and password set after.
     */
    public DataModelRequest(String userNameService, String userNamePassword) {
        this.userNameService = userNameService;
        this.userNamePassword = userNamePassword;
    }

    public DataModelRequest(String userNameService, String userNamePassword, int categoryId) {
        this.userNameService = userNameService;
        this.userNamePassword = userNamePassword;
        this.categoryId = categoryId;
    }

    /**
     * Like or favourite body: userId is the user, id is the item.
     */
    public DataModelRequest(String userNameService, String userNamePassword, String userId, String id) {
        this.userNameService = userNameService;
        this.userNamePassword = userNamePassword;
        this.userId = userId;
        this.id = id;
    }

    /**
     * Turns the numeric user id into text, so every overload sends userId as a JSON string, e.g.
     * 42 becomes "42".
     */
    public DataModelRequest(String userNameService, String userNamePassword, int userId, String id) {
        this(userNameService, userNamePassword, String.valueOf(userId), id);
    }

    /**
     * Both ids become strings; the order is userId first, then id.
     */
    public DataModelRequest(String userNameService, String userNamePassword, int userId, int id) {
        this(userNameService, userNamePassword, String.valueOf(userId), String.valueOf(id));
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
