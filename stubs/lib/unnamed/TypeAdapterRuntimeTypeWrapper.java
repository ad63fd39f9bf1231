// Stand-in for a library type named by the fragment ArrayTypeAdapter: only what it uses, no behaviour.
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.lang.reflect.Type;

public class TypeAdapterRuntimeTypeWrapper<T> extends TypeAdapter<T> {
    public TypeAdapterRuntimeTypeWrapper(Gson context, TypeAdapter<T> delegate, Type type) {
    }

    @Override
    public T read(JsonReader in) {
        return null;
    }

    @Override
    public void write(JsonWriter out, T value) {
    }
}
