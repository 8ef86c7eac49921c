/*
 * The README's run command (not a test of its own): starts the stand-in server, points the proxy
 * setting at it, has an account that logged in on an earlier start and got calls since, then
 * launches the launcher activity under Robolectric, lets the splash pass into the main grid,
 * prints what the screen shows and writes target/screen.png.
 */
package standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrerix.ldtx.AppTestBase;
import com.dorrerix.ldtx.model.AllInfoModel;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        String mdn = "13912345678";
        loggedIn(mdn, "123456");
        Account account = server.account(mdn);
        account.bought.add("1");
        account.bought.add("2");
        account.scenes.get(1).runable = 0;
        account.addEvent(1, "13800138000");
        account.addEvent(1, "13700137000");
        account.addEvent(2, "13600136000");
        restartProcess();

        Activity main = startApp();
        waitFor(() -> AllInfoModel.getInstance().isQueried());
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("Screen: " + main.getClass().getSimpleName());
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), view instanceof android.widget.AdapterView ? indent + "  " : indent);
            }
        }
    }
}
