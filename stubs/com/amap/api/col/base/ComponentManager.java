/* Stand-in for the navigation SDK's component bootstrap: a singleton that records the context it
 * was initialised with (there are no other components here). */
package com.amap.api.col.base;

import android.content.Context;

public class ComponentManager {
    private static final ComponentManager instance = new ComponentManager();
    private Context context;

    public static ComponentManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
