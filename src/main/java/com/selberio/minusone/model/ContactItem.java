/*
 * Carries a contact's phone number, display name and photo URI, and passes between Android
 * components as a Parcelable. Two items are equal when their names match ignoring case and one
 * number contains the other. A contact stored with and without a prefix therefore counts as one,
 * and hashCode uses only the name to stay consistent with that. The Parcel constructor reads
 * fields in the order writeToParcel writes them.
 */
package com.selberio.minusone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactItem implements Parcelable {

    /**
     * Only the constructors set these fields and there are no setters, so an item does not change
     * after it is built.
     */
    private String number, name, photoUri;

    public ContactItem(){

    }

    public ContactItem(String number, String name, String photoUri) {
        this.number = number;
        this.name = name;
        this.photoUri = photoUri;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    @Override
    public boolean equals(Object obj) {
        // Example: names Ann and ann with numbers +15550100 and 5550100 are equal, because the
        // second number is contained in the first. A null name on the other item gives false.
        if(obj instanceof ContactItem){
            ContactItem contactItem = (ContactItem) obj;
            return contactItem.getName()!=null && contactItem.getName().equalsIgnoreCase(this.getName()) &&
                    (contactItem.getNumber().contains(this.getNumber()) || this.getNumber().contains(contactItem.getNumber()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the name ignoring case, counting a null name as 0. The number is left out
        // because equal items may hold different numbers, such as with and without a prefix.
        int result = 0;
        if (this.getName() != null) {
            for (char c : this.getName().toCharArray()) {
                // Upper-casing and then lower-casing each char folds case the same way
                // equalsIgnoreCase compares chars, so equal names get equal hashes.
                result = 31 * result + Character.toLowerCase(Character.toUpperCase(c));
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "ContactItem{" +
                "number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", photoUri='" + photoUri + '\'' +
                '}';
    }

    /**
     * Android uses this to rebuild items from a Parcel; newArray returns a typed array of the
     * requested size with null slots.
     */
    public static final Creator<ContactItem> CREATOR = new Creator<ContactItem>() {
        @Override
        public ContactItem createFromParcel(Parcel in) {
            return new ContactItem(in);
        }

        @Override
        public ContactItem[] newArray(int size) {
            return new ContactItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order number, name, photoUri must match the read order in the Parcel constructor,
        // or values land in the wrong fields.
        dest.writeString(number);
        dest.writeString(name);
        dest.writeString(photoUri);
    }

    protected ContactItem(Parcel in) {
        number = in.readString();
        name = in.readString();
        photoUri = in.readString();
    }
}
