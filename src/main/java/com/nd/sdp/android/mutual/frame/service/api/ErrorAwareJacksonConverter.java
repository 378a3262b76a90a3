/*
 * Converts Retrofit response bodies. A String target gets the raw body text, and other types go
 * through Jackson. When that parse fails, the body is read again as a BaseEntry, so an error entry
 * can still be returned in the requested type.
 */
package com.nd.sdp.android.mutual.frame.service.api;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.commons.util.IOUtils;
import com.nd.sdp.android.mutual.frame.service.entry.BaseEntry;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedInput;

/**
 * 解析失败时按BaseEntry格式读取错误信息，以便显示msg提示给用户
 */
class ErrorAwareJacksonConverter extends JacksonConverter {

    ErrorAwareJacksonConverter(ObjectMapper objectMapper) {
        super(objectMapper);
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {

        Object data;

        // A String result is the body as sent, with no JSON parsing.
        if (type.equals(String.class)) {
            String json;
            try {
                json = IOUtils.readToString(body.in());
            } catch (IOException e) {
                throw new ConversionException(e);
            }
            data = json;
        }
        else{

            try {

                data = super.fromBody(body, type);

            } catch (ConversionException ex) {
                ObjectMapper om = ObjectMapperUtils.getMapperInstance();
                JavaType jt;
                try {

                    jt = ObjectMapperUtils.constructParametricType(BaseEntry.class, Object.class);
                    // Rewinds the stream the failed parse consumed; if the stream cannot be reset,
                    // the IOException is wrapped in a ConversionException below.
                    body.in().reset();
                    // Uses the shared mapper from ObjectMapperUtils, not the one given to the
                    // constructor.
                    BaseEntry entry = om.readValue(body.in(), jt);

                    if (entry != null && entry.isError()) {
                        // Dropping data and round-tripping through JSON lets the error fields fit
                        // the requested type, even when the data field is what broke the first
                        // parse.
                        entry.setData(null);
                        String content = om.writeValueAsString(entry);
                        data = om.readValue(content, om.getTypeFactory().constructType(type));
                    } else {

                        // Not an error entry, so the original conversion failure propagates
                        // unchanged.
                        throw ex;
                    }
                } catch (IOException e) {
                    throw new ConversionException(e);
                }
            }
        }

         return data;
    }
}
