/*
 * Starts MainActivity through its full lifecycle and prints the application class and activity
 * name. It then walks the window's view tree, printing each visible text view with its text.
 * Nothing is asserted, so the test passes whenever start-up does not throw.
 */
package mobile.manager.yitao.com.yitaoposproject;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host, with the backend stand-in running, and prints what the login screen
 * shows. Run only when asked for: mvn -q test -Dtest=AppLauncher
 */
public class AppLauncher extends PosTestBase {
    @Test
    public void launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        System.out.println("== " + main.getApplication().getClass().getSimpleName() + " started " + main.getLocalClassName());
        print(main.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        // A view that is not VISIBLE ends the walk for its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint in parentheses, so a field with neither prints
            // "(null)".
            String text = t.getText().length() > 0 ? t.getText().toString() : "(" + t.getHint() + ")";
            System.out.println(indent + v.getClass().getSimpleName() + ": " + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
