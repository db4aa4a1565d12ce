package c.g.a.a;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for an unknown long-press preview library, which is not available here. It holds only
 * what its builder is given: the list view and the preview layout.
 */
public class c_2 {
    private final View view;
    private final int layout;

    c_2(View view, int layout) {
        this.view = view;
        this.layout = layout;
    }

    /** Builder: a(View) the list, a(int) the preview layout, a() builds. */
    public static class g_2 {
        private View view;
        private int layout;

        public g_2(Context context) {
        }

        public g_2 a(View view) {
            this.view = view;
            return this;
        }

        public g_2 a(int layout) {
            this.layout = layout;
            return this;
        }

        public c_2 a() {
            return new c_2(view, layout);
        }
    }
}
