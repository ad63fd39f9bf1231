package unnamed;

import android.app.Activity;

/**
 * A background job bound to a screen (DateOfBirthActivity keeps one while a request is pending);
 * detach() unbinds it from its screen so its result no longer reaches that screen.
 */
public class BackgroundTask {

    public Activity activity;

    public void detach() {
        activity = null;
    }
}
