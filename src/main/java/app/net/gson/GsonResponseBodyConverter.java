/*
 * Converts an HTTP response into T in two passes over the same text. First it parses the body as
 * BaseResult to check the code, and only a code of 200 is parsed again with the type's adapter.
 * Any other code closes the body and throws ApiException.
 */
package app.net.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.pelnotra.app.bean.BaseResult;

import app.network.ApiException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter {

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public Object convert(Object value) throws IOException {
        ResponseBody responseBody = (ResponseBody) value;
        // string() consumes the body, so the text is kept and re-read from memory for the second
        // parse.
        String response = responseBody.string();
        // 先按 BaseResult 解析，code 不为 200 时抛出 ApiException
        BaseResult baseResponse = gson.fromJson(response, BaseResult.class);
        int resultCode = baseResponse.getCode();
        if (resultCode == 200) {
            // The charset comes from the Content-Type header, or UTF-8 if it is missing. It is
            // used both to encode the kept string and to decode it, so the text round-trips
            // unchanged.
            MediaType mediaType = responseBody.contentType();
            Charset charset;
            if (mediaType == null) {
                charset = StandardCharsets.UTF_8;
            } else {
                charset = mediaType.charset(StandardCharsets.UTF_8);
            }
            InputStream inputStream = new ByteArrayInputStream(response.getBytes(charset));
            Reader reader = new InputStreamReader(inputStream, charset);
            JsonReader jsonReader = gson.newJsonReader(reader);

            try {
                return adapter.read(jsonReader);
            } finally {
                responseBody.close();
            }
        } else {
            responseBody.close();
            // For {"code":401,"data":"expired"} this throws code 401 with message expired; a null
            // or empty data gives Unknown error.
            throw new ApiException(baseResponse.getCode(),
                    baseResponse.getData() == null || TextUtils.isEmpty(String.valueOf(baseResponse.getData())) ? "Unknown error."
                            : String.valueOf(baseResponse.getData()));
        }
    }
}
