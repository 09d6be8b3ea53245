// Stand-in for the app-link resolver (an outside SDK): resolve(activity, intent) gives the link
// that opened the screen, the intent's data, or null when it has none.
package applink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppLinkResolver {
    public static Uri resolve(Activity activity, Intent intent) {
        return intent == null ? null : intent.getData();
    }
}
