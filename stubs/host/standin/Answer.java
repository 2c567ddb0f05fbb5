/*
 * The JS side's callback in a run: keeps the first value of each answer a native module gives it
 * (null for an answer without one).
 */
package standin;

import com.facebook.react.bridge.Callback;

import java.util.ArrayList;
import java.util.List;

public class Answer implements Callback {
    public final List<Object> values = new ArrayList<>();

    @Override
    public void invoke(Object... args) {
        values.add(args.length == 0 ? null : args[0]);
    }

    public Object last() {
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }
}
