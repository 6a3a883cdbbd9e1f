package com.raltatro.receptionists.enums;

/**
 * Kinds of queue broadcast; the spinner shows the title.
 */
public enum SendMessage {
    MESSAGE("Message");

    private final String title;

    SendMessage(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
