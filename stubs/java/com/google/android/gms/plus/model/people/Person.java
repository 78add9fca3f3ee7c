/* Stand-in for Google Play services' Person: a signed-in Google+ person's profile. */
package com.google.android.gms.plus.model.people;

/**
 * In this stub Person is a class holding four given strings; in Google Play services Person is an
 * interface.
 */
public class Person {
    private final String displayName;
    private final Image image;
    private final String url;
    private final String aboutMe;

    public Person(String displayName, String imageUrl, String url, String aboutMe) {
        this.displayName = displayName;
        this.image = new Image(imageUrl);
        this.url = url;
        this.aboutMe = aboutMe;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Image getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
