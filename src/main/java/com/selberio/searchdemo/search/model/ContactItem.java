package com.selberio.searchdemo.search.model;

import java.util.Objects;

/**
 * One phone number of a device contact. Two items are equal when name and number are.
 */
public class ContactItem {

    private final String contactId;
    private final String number;
    private final String contactName;
    private final String photoUri;

    public ContactItem(String contactId, String number, String contactName, String photoUri) {
        this.contactId = contactId;
        this.number = number;
        this.contactName = contactName;
        this.photoUri = photoUri;
    }

    public String getContactId() {
        return contactId;
    }

    public String getNumber() {
        return number;
    }

    public String getContactName() {
        return contactName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ContactItem && Objects.equals(contactName, ((ContactItem) other).contactName)
                && Objects.equals(number, ((ContactItem) other).number);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contactName, number);
    }
}
