package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import h.b0;
import h.h0;

import i.e_2;
import i.f_2;
import i.i_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import k.h_2;

public final class GsonRequestBodyConverter<T> implements h_2 {

    /**
     * Every request body is labelled as UTF-8 JSON, and the writer below encodes with the same
     * UTF8 charset to match.
     */
    public static final b0 MEDIA_TYPE = b0.c("application/json; charset=UTF-8");
    public static final Charset UTF8 = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public Object a(Object value) throws IOException {
        e_2 buffer = new e_2();

        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new f_2(buffer), UTF8);

        JsonWriter jsonWriter = gson.newJsonWriter(outputStreamWriter);
        adapter.write(jsonWriter, (T) value);
        // Closing the writer flushes buffered characters into the buffer; reading the buffer
        // before this point would give a truncated body.
        jsonWriter.close();
        b0 mediaType = MEDIA_TYPE;
        i_2 byteString = buffer.m();
        return new h0(byteString, mediaType);
    }
}
