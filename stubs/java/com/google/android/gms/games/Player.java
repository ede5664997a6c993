// Stand-in for Google Play services (old games era) com.google.android.gms.games.Player: a signed-in player.
// The constructor is for tests that sign a player in (GamesClient.signIn).
package com.google.android.gms.games;

import android.net.Uri;

public class Player {

    final String id;
    private final String displayName;
    private final Uri iconImageUri;

    public Player(String id, String displayName, Uri iconImageUri) {
        this.id = id;
        this.displayName = displayName;
        this.iconImageUri = iconImageUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getIconImageUri() {
        return iconImageUri;
    }
}
