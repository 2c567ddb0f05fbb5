/*
 * React Native engine stand-in (Robolectric shadow): Yoga's layout nodes live in native memory;
 * here a node only gets a non-zero handle so the Java side goes on. No layout is computed.
 */
package standin.engine;

import com.facebook.yoga.YogaNode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

@Implements(value = YogaNode.class, isInAndroidSdk = false)
public class ShadowYogaNode {
    static final AtomicLong handles = new AtomicLong(1);

    @Implementation
    protected long jni_YGNodeNew() {
        return handles.getAndIncrement();
    }

    @Implementation
    protected long jni_YGNodeNewWithConfig(long config) {
        return handles.getAndIncrement();
    }
}
