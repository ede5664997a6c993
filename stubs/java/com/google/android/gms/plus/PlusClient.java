// Stand-in for Google Play services (old plus era) com.google.android.gms.plus.PlusClient and its people listeners.
// No Google+ service is rebuilt: connect() fails with SIGN_IN_REQUIRED unless a test signed a person in with
// signIn(); a connected client answers its listeners from that person and the people given with it. Calls that
// need a connection throw IllegalStateException when there is none.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public class PlusClient implements GooglePlayServicesClient {

    private static String sAccountName = null;
    private static Person sPerson = null;
    private static List<Person> sPeople = new ArrayList<Person>();

    // Test hook: signs an account, its person and the people it sees in (null, null, empty signs out);
    // later connects succeed.
    public static void signIn(String accountName, Person person, List<Person> people) {
        sAccountName = accountName;
        sPerson = person;
        sPeople = new ArrayList<Person>(people);
    }

    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connected = false;

    public PlusClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public void connect() {
        if (sAccountName != null && sPerson != null) {
            connected = true;
            // onConnected runs here before connect() returns; Play services returns at once and
            // calls back later.
            callbacks.onConnected(null);
        } else {
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    private void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("PlusClient is not connected");
        }
    }

    public Person getCurrentPerson() {
        checkConnected();
        return sPerson;
    }

    public String getAccountName() {
        checkConnected();
        return sAccountName;
    }

    // Answers the person with this id (the signed-in one or one of its people), or null when there is none.
    public void loadPerson(OnPersonLoadedListener listener, String personId) {
        checkConnected();
        Person found = null;
        if (sPerson.getId().equals(personId)) {
            found = sPerson;
        }
        for (Person p : sPeople) {
            if (p.getId().equals(personId)) {
                found = p;
            }
        }
        listener.onPersonLoaded(new ConnectionResult(ConnectionResult.SUCCESS, null), found);
    }

    public void loadPeople(OnPeopleLoadedListener listener, int collection) {
        checkConnected();
        // The collection is ignored and all people come back; Play services loads the one asked
        // for.
        listener.onPeopleLoaded(new ConnectionResult(ConnectionResult.SUCCESS, null), new PersonBuffer(sPeople), null);
    }

    public interface OnPeopleLoadedListener {
        void onPeopleLoaded(ConnectionResult status, PersonBuffer personBuffer, String nextPageToken);
    }

    public interface OnPersonLoadedListener {
        void onPersonLoaded(ConnectionResult status, Person person);
    }
}
