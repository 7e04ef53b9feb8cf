package com.example.booklassfreenovel.ui;

/** A user stored in the local database; its name is the customer ID. */
public class User {
    private final String name;

    public User(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
