package unnamed;

import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a JSON array into a Java array of the runtime component class and writes any array back as
 * a JSON array. JSON null maps to null in both directions.
 */
public final class ArrayTypeAdapter<E> extends pd5<Object> {
    /**
     * Creates adapters for array types; returns null for any other type.
     */
    public static final qd5 FACTORY = new qd5() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> pd5<T> a(dd5 gson, ze5<T> typeToken) {
            Type type = typeToken.b();
            // Both generic array types such as T[] and concrete array classes qualify. Any other
            // type gets null from this factory.
            if (!(type instanceof GenericArrayType || type instanceof Class && ((Class<?>) type).isArray())) {
                return null;
            }

            Type componentType = xd5.d(type);
            pd5<?> componentTypeAdapter = gson.a(ze5.a(componentType));
            return new ArrayTypeAdapter(gson, componentTypeAdapter, xd5.e(componentType));
        }
    };

    public final Class<E> componentType;
    public final pd5<E> componentAdapter;

    public ArrayTypeAdapter(dd5 context, pd5<E> componentAdapter, Class<E> componentType) {
        this.componentAdapter = new te5<>(context, componentAdapter, componentType);
        this.componentType = componentType;
    }

    @Override public Object a(af5 in) {
        if (in.u() == JsonToken.NULL) {
            in.r();
            return null;
        }

        // The length is unknown until the closing token, so elements are buffered in a list before
        // the array is created.
        List<E> list = new ArrayList<E>();
        in.a();
        while (in.j()) {
            E instance = componentAdapter.a(in);
            list.add(instance);
        }
        in.h();

        int size = list.size();
        // A primitive component class yields a primitive array, e.g. int[] for int.class.
        // Array.set then unboxes each element and throws on a null element.
        Object array = Array.newInstance(componentType, size);
        for (int i = 0; i < size; i++) {
            Array.set(array, i, list.get(i));
        }
        return array;
    }

    @Override public void a(bf5 out, Object array) throws IOException {
        if (array == null) {
            out.l();
            return;
        }

        out.c();
        // Array.getLength also accepts primitive arrays, so int[] and Object[] share this path.
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            E value = (E) Array.get(array, i);
            componentAdapter.a(out, value);
        }
        out.e();
    }
}
