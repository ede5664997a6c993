/*
 * Stand-in for GCMRegistrar of the GCM client helper library (gcm.jar), which no registry serves.
 * There is no GCM service here (Google shut GCM down): checkDevice reports the device unsupported
 * and register answers SERVICE_NOT_AVAILABLE, unless a test gives a registration id through
 * setTestRegistrationId; register then answers with that id, through the app's GCMIntentService
 * as the GCM service would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

public final class GCMRegistrar {

    private static String testRegistrationId = null;

    private GCMRegistrar() {
    }

    /** Tests only: the registration id the GCM service gives; null (the default) for no GCM service. */
    public static void setTestRegistrationId(String registrationId) {
        testRegistrationId = registrationId;
    }

    public static void checkDevice(Context context) {
        if (testRegistrationId == null) {
            throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
        }
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        if (testRegistrationId != null) {
            intent.putExtra("registration_id", testRegistrationId);
        } else {
            intent.putExtra("error", "SERVICE_NOT_AVAILABLE");
        }
        GCMBaseIntentService.runIntentInService(context, intent);
    }

    /** The app never records a server registration through this helper, so none is recorded. */
    public static boolean isRegisteredOnServer(Context context) {
        return false;
    }
}
