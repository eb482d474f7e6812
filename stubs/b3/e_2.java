package b3;

import android.content.Context;

/**
 * Stand-in for the ad SDK's image loader configuration: the application context it loads for.
 */
public class e_2 {
    final Context context;

    private e_2(Context context) {
        this.context = context;
    }

    public static e_2 a(Context context) {
        return new e_2(context.getApplicationContext());
    }
}
