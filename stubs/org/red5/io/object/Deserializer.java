// Stand-in for Red5's Deserializer (README: Stand-ins): the game-streaming server and its RTMP client are not
// rebuilt here; no connection is ever made.
package org.red5.io.object;

import org.red5.io.amf.Input;

import java.lang.reflect.Type;

/** Reads the next value of an input as the given type. */
public class Deserializer {
    public <T> T deserialize(Input in, Type target) {
        Object value = in.readValue();
        if (target instanceof Class && value != null && !((Class<?>) target).isInstance(value)) {
            throw new ClassCastException(value.getClass().getName() + " is not a " + target.getTypeName());
        }
        @SuppressWarnings("unchecked")
        T result = (T) value;
        return result;
    }
}
