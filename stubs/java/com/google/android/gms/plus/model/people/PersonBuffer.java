// Stand-in for Google Play services (old plus era) com.google.android.gms.plus.model.people.PersonBuffer. a(), a(int)
// and b() are the obfuscated getCount(), get(int) and close() the project calls.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public class PersonBuffer {

    private List<Person> people;

    public PersonBuffer(List<Person> people) {
        this.people = new ArrayList<Person>(people);
    }

    public int a() {
        return people.size();
    }

    public Person a(int index) {
        return people.get(index);
    }

    public void b() {
        people = new ArrayList<Person>();
    }
}
