// Stand-in for the Facebook SDK's callback manager: Factory.create() makes the one that AppActivity
// hands to the login manager, and AppActivity passes every activity result to
// onActivityResult(int, int, Intent); the stand-in opens no login screen, so no result is its own
// and it answers false.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
