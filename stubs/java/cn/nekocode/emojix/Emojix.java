/*
 * Stand-in for Emojix (cn.nekocode.emojix), which no registry serves. wrap(context) wraps an
 * activity's base context so that every text view its layouts inflate shows emoji as the pictures
 * of R.drawable (cn.nekocode.emojix.R, the project's own file): a drawable emoji_<code points in
 * hex, joined by '_'> replaces that character sequence, at the text's size, whenever the text
 * changes. Sequences without a picture stay text.
 */
package cn.nekocode.emojix;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class Emojix {
    private static final int MAX_CODE_POINTS = 8;
    private static final int KEYCAP = 0x20e3;
    private static final int VARIATION_SELECTOR = 0xfe0f;
    private static Map<String, Integer> drawables;

    private Emojix() {
    }

    public static Context wrap(Context base) {
        return new EmojixContext(base);
    }

    /** The emoji drawables of R.drawable by code point key, e.g. "1f1e6_1f1e8". */
    private static synchronized Map<String, Integer> drawables() {
        if (drawables == null) {
            drawables = new HashMap<String, Integer>();
            for (Field field : R.drawable.class.getFields()) {
                if (field.getName().startsWith("emoji_")) {
                    try {
                        drawables.put(field.getName().substring("emoji_".length()), field.getInt(null));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return drawables;
    }

    /** Adds the emoji watcher to every text view in view's tree that has none yet. */
    private static void watch(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getTag(R.id.tag_emojix_watcher) == null) {
                EmojiWatcher watcher = new EmojiWatcher(textView);
                textView.setTag(R.id.tag_emojix_watcher, watcher);
                textView.addTextChangedListener(watcher);
                if (textView.length() > 0) {
                    textView.setText(textView.getText());
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watch(group.getChildAt(i));
            }
        }
    }

    private static final class EmojixContext extends ContextWrapper {
        private LayoutInflater inflater;

        EmojixContext(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            if (LAYOUT_INFLATER_SERVICE.equals(name)) {
                if (inflater == null) {
                    inflater = new EmojixLayoutInflater(LayoutInflater.from(getBaseContext()), this);
                }
                return inflater;
            }
            return super.getSystemService(name);
        }
    }

    /** Inflates as the platform's inflater does, then watches the text views of the result. */
    private static final class EmojixLayoutInflater extends LayoutInflater {
        private static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

        EmojixLayoutInflater(LayoutInflater original, Context newContext) {
            super(original, newContext);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new EmojixLayoutInflater(this, newContext);
        }

        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            for (String prefix : CLASS_PREFIXES) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException e) {
                    // Not in this package; try the next one.
                }
            }
            return super.onCreateView(name, attrs);
        }

        @Override
        public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
            View view = super.inflate(parser, root, attachToRoot);
            watch(view);
            return view;
        }
    }

    private static final class EmojiSpan extends ImageSpan {
        EmojiSpan(Drawable drawable) {
            super(drawable, ALIGN_BOTTOM);
        }
    }

    /** Puts an EmojiSpan over each emoji sequence of the text after every change. */
    private static final class EmojiWatcher implements TextWatcher {
        private final TextView textView;
        /** End of the sequence the last successful match() found. */
        private int matchEnd;

        EmojiWatcher(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int before, int start, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            for (EmojiSpan span : text.getSpans(0, text.length(), EmojiSpan.class)) {
                text.removeSpan(span);
            }
            Map<String, Integer> drawables = drawables();
            int size = (int) textView.getTextSize();
            int index = 0;
            while (index < text.length()) {
                String key = match(text, index, drawables);
                Drawable drawable = key == null ? null : drawable(drawables.get(key));
                if (drawable != null) {
                    int end = matchEnd;
                    if (end < text.length() && Character.codePointAt(text, end) == VARIATION_SELECTOR) {
                        end += Character.charCount(VARIATION_SELECTOR);
                    }
                    drawable.setBounds(0, 0, size, size);
                    text.setSpan(new EmojiSpan(drawable), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = end;
                } else {
                    index += Character.charCount(Character.codePointAt(text, index));
                }
            }
        }

        /**
         * Key of the longest sequence from start that has a picture (matchEnd is set after it), or
         * null. An ASCII character has a picture only as the base of a keycap (U+20E3 after it).
         */
        private String match(CharSequence text, int start, Map<String, Integer> drawables) {
            if (Character.codePointAt(text, start) < 0x80) {
                int next = start + 1;
                if (next >= text.length() || (text.charAt(next) != KEYCAP && text.charAt(next) != VARIATION_SELECTOR)) {
                    return null;
                }
            }
            int[] codePoints = new int[MAX_CODE_POINTS];
            int[] ends = new int[MAX_CODE_POINTS];
            String[] keys = new String[MAX_CODE_POINTS];
            StringBuilder key = new StringBuilder();
            int count = 0;
            int position = start;
            while (count < MAX_CODE_POINTS && position < text.length()) {
                int codePoint = Character.codePointAt(text, position);
                position += Character.charCount(codePoint);
                if (count > 0) {
                    key.append('_');
                }
                String hex = Integer.toHexString(codePoint);
                for (int digits = hex.length(); digits < 4; digits++) {
                    key.append('0');
                }
                key.append(hex);
                codePoints[count] = codePoint;
                ends[count] = position;
                keys[count] = key.toString();
                count++;
            }
            for (int n = count; n >= 1; n--) {
                if (!drawables.containsKey(keys[n - 1])) {
                    continue;
                }
                if (n == 1 && codePoints[0] < 0x80) {
                    int next = count > 1 && codePoints[1] == VARIATION_SELECTOR ? 2 : 1;
                    if (count > next && codePoints[next] == KEYCAP) {
                        matchEnd = ends[next];
                        return keys[0];
                    }
                    return null;
                }
                matchEnd = ends[n - 1];
                return keys[n - 1];
            }
            return null;
        }

        private Drawable drawable(int id) {
            try {
                return textView.getResources().getDrawable(id, textView.getContext().getTheme());
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
    }
}
