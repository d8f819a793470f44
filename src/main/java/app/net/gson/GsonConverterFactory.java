package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import h.j0;
import h.l0;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import k.d0;
import k.h_2;

/**
 * Builds every converter from the one Gson instance given here, so its registered adapters and
 * settings apply to request and response bodies alike.
 */
public final class GsonConverterFactory extends h_2.a {

    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public h_2<?, j0> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, d0 retrofit) {
        // The adapter is looked up for the full generic type, so a type such as a list keeps its
        // element type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public h_2<l0, ?> b(Type type, Annotation[] annotations, d0 retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
