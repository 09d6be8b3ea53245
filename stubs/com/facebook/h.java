// Stand-in for the Facebook SDK's callback manager under its shrunk name. AppActivity passes every
// activity result to a(int, int, Intent); the stand-in opens no login screen, so no result is its
// own and it answers false.
package com.facebook;

import android.content.Intent;

public class h {
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
