package com.gallenex.mymohid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not a test: runs the app as a phone would, against the stand-in portal on loopback.
 * mvn test -Dtest=Start [-Dportal.data=FILE] [-Daccount.name=NAME] [-Daccount.email=EMAIL]
 * Launches SignInActivity as the launcher does, taps "Sign in", answers the account picker and
 * follows the app to Home, printing each screen and saving it as target/NAME.png.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void run() throws Exception {
        // Uses the launcher's action and category so SignInActivity starts as it would from the
        // home screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SignInActivity.class);
        SignInActivity signIn = launch(SignInActivity.class, launcher);
        show("signin", signIn);

        signIn.findViewById(R.id.sign_in_button).performClick();
        // This is null, and fails here, if the click started no activity for a result.
        Intent picker = shadowOf(signIn).getNextStartedActivityForResult().intent;
        System.out.println("== account picker: " + picker.getAction());
        // These extras are what the GoogleSignInApi stub reads as the picked account. The defaults
        // apply when the properties are unset.
        shadowOf(signIn).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_NAME, System.getProperty("account.name", "Amina Khan"))
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, System.getProperty("account.email", "amina@example.com")));
        waitUntil(signIn::isFinishing);

        // The next started activity is read only after sign-in has finished.
        HomeActivity home = launch(HomeActivity.class, shadowOf(signIn).getNextStartedActivity());
        show("home", home);
        shadowOf(home).clickMenuItem(android.R.id.home);
        // Moves the main looper's clock on a second so delayed work, such as the drawer opening,
        // runs before the shot.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show("drawer", home);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // This throws if the decor view has zero width or height, which happens before layout.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // printed after drawing, which moves a drawer that is opening to where it ends
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        print(root);
    }

    private static void print(View view) {
        // This skips INVISIBLE and GONE views together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels print too. A TextView with empty text prints
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Keeps each view on one line: "Fajr\n5:10" prints as "Fajr / 5:10".
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " / "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
