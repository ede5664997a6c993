// Stand-in for Google Play services (old plus era) com.google.android.gms.plus.PlusShare and its Builder. The
// builder keeps what it is given and getIntent() makes a plain ACTION_SEND intent of it.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

public class PlusShare {

    public static Person createPerson(String id, String displayName) {
        return new Person(id, displayName, 0, null);
    }

    public static class Builder {

        private final Intent intent = new Intent(Intent.ACTION_SEND);

        /**
         * This stub ignores the activity and the client and leaves the intent's target package
         * unset, unlike Google Play services, whose builder sets the package.
         */
        public Builder(Activity activity, PlusClient plusClient) {
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setRecipients(List<Person> recipients) {
            ArrayList<String> ids = new ArrayList<String>();
            for (Person p : recipients) {
                ids.add(p.getId());
            }
            intent.putStringArrayListExtra("recipient_ids", ids);
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            intent.putExtra("content_url", contentUrl);
            return this;
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            intent.putExtra("call_to_action_label", label);
            intent.putExtra("call_to_action_url", uri);
            intent.putExtra("call_to_action_deep_link_id", deepLinkId);
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId) {
            intent.putExtra("content_deep_link_id", deepLinkId);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
