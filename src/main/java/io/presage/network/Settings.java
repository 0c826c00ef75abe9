package io.presage.network;

/** The user id that the server gives in its profig reply; sent as the "User" header. */
public class Settings {
    private static final Settings instance = new Settings();
    private volatile String user;

    public static Settings getInstance() {
        return instance;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
