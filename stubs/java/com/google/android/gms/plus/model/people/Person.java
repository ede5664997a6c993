// Stand-in for Google Play services (old plus era) com.google.android.gms.plus.model.people.Person. G(), z(), E(),
// K() and I() are the obfuscated getId(), getDisplayName(), getGender(), hasImage() and getImage() the project
// calls, Image.f() is getUrl(). The constructor is for the stand-in and for tests that give a person friends.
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

    public String G() {
        return id;
    }

    public String z() {
        return displayName;
    }

    public int E() {
        return gender;
    }

    public boolean K() {
        return image != null;
    }

    public Image I() {
        return image;
    }

    public static class Image {

        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String f() {
            return url;
        }
    }
}
