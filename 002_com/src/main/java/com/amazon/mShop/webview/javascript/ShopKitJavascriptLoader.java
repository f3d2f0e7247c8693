package com.amazon.mShop.webview.javascript;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the scripts that the app ships for its web views, from its assets ("javascript/&lt;id&gt;.js"),
 * and keeps each one after its first load.
 */
public class ShopKitJavascriptLoader {
    private final Context context;
    private final Map<String, JavascriptContent> loaded = new HashMap<>();

    public ShopKitJavascriptLoader(Context context) {
        this.context = context;
    }

    /**
     * Throws an IOException when the app has no such script.
     */
    public synchronized JavascriptContent load(String id) throws IOException {
        JavascriptContent content = loaded.get(id);
        if (content == null) {
            try (InputStream in = context.getAssets().open("javascript/" + id + ".js")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                content = new JavascriptContent(id, new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
            loaded.put(id, content);
        }
        return content;
    }
}
