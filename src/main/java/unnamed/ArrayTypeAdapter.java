/*
 * Gson adapter for Java arrays, including primitive arrays, that delegates every element to the
 * adapter of the component type. FACTORY accepts only array types, resolves the component's
 * adapter and raw class, and builds the adapter. Reading collects elements into a list first,
 * because the length is unknown until the JSON array ends, then copies them into an exact-size
 * array made by reflection. Writing walks the array by reflection.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ArrayTypeAdapter<E> extends TypeAdapter<Object> {
    /**
     * Creates adapters for array types; returns null for any other type.
     */
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Type type = typeToken.getType();
            // A GenericArrayType covers element types such as List<String>[], whose raw component
            // is List. A plain Class must report isArray, so String[] has String as its component.
            if (!(type instanceof GenericArrayType || type instanceof Class && ((Class<?>) type).isArray())) {
                return null;
            }

            Type componentType = $Gson$Types.getArrayComponentType(type);
            TypeAdapter<?> componentTypeAdapter = gson.getAdapter(TypeToken.get(componentType));
            return new ArrayTypeAdapter(gson, componentTypeAdapter, $Gson$Types.getRawType(componentType));
        }
    };

    public final Class<E> componentType;
    public final TypeAdapter<E> componentAdapter;

    public ArrayTypeAdapter(Gson context, TypeAdapter<E> componentAdapter, Class<E> componentType) {
        // The component adapter is wrapped with the component class before use.
        this.componentAdapter = new TypeAdapterRuntimeTypeWrapper<>(context, componentAdapter, componentType);
        this.componentType = componentType;
    }

    @Override public Object read(JsonReader in) throws IOException {
        // JSON null becomes a null array, and [] becomes a zero-length array.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        List<E> list = new ArrayList<E>();
        in.beginArray();
        while (in.hasNext()) {
            E instance = componentAdapter.read(in);
            list.add(instance);
        }
        in.endArray();

        int size = list.size();
        // Array.newInstance with a primitive class such as int.class builds an int[]. Array.set
        // then unboxes each Integer, so [1,2] becomes new int[]{1, 2}.
        Object array = Array.newInstance(componentType, size);
        for (int i = 0; i < size; i++) {
            Array.set(array, i, list.get(i));
        }
        return array;
    }

    @Override public void write(JsonWriter out, Object array) throws IOException {
        if (array == null) {
            out.nullValue();
            return;
        }

        out.beginArray();
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            // Array.get boxes primitive elements, so the component adapter always receives
            // objects.
            E value = (E) Array.get(array, i);
            componentAdapter.write(out, value);
        }
        out.endArray();
    }
}
