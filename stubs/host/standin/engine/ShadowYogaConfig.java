/*
 * React Native engine stand-in (Robolectric shadow): a Yoga config gets a non-zero handle.
 */
package standin.engine;

import com.facebook.yoga.YogaConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = YogaConfig.class, isInAndroidSdk = false)
public class ShadowYogaConfig {
    @Implementation
    protected long jni_YGConfigNew() {
        return ShadowYogaNode.handles.getAndIncrement();
    }
}
