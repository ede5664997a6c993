// Stand-in for Google Play services (old plus era) com.google.android.gms.plus.model.people.Person.
// The constructor is for the stand-in and for tests that give a person friends.
package com.google.android.gms.plus.model.people;

public class Person {

    private final String id;
    private final String displayName;
    private final int gender;
    private final Image image;

    public Person(String id, String displayName, int gender, String imageUrl) {
        this.id = id;
        this.displayName = displayName;
        this.gender = gender;
        this.image = imageUrl == null ? null : new Image(imageUrl);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getGender() {
        return gender;
    }

    public boolean hasImage() {
        return image != null;
    }

    public Image getImage() {
        return image;
    }

    public static class Image {

        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
