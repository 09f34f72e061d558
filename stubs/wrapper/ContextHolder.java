// Stand-in for the Play services wrapper that hands out the context used for package manager queries.
package wrapper;

import android.content.Context;

public class ContextHolder {
    public final Context context;

    private ContextHolder(Context context) {
        this.context = context;
    }

    public static ContextHolder of(Context context) {
        return new ContextHolder(context);
    }
}
