/* Stand-in for React Native's ReactActivity: a plain Activity that runs its delegate and is the React
   context's current activity while resumed. */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain Activity here; React Native's extends AppCompatActivity and also forwards onDestroy and
 * back presses to its delegate.
 */
public class ReactActivity extends Activity {
    private final ReactActivityDelegate delegate;

    protected ReactActivity() {
        delegate = createReactActivityDelegate();
    }

    /** The JS component this activity shows; null shows none. */
    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    public ReactActivityDelegate getReactActivityDelegate() {
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }
}
