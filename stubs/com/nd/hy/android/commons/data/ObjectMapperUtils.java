// Stand-in for the hy commons helper com.nd.hy.android.commons.data.ObjectMapperUtils: one shared
// Jackson 2 ObjectMapper (unknown JSON fields are skipped) and parametric JavaTypes built from it.
package com.nd.hy.android.commons.data;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class ObjectMapperUtils {

    private static final ObjectMapper sMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ObjectMapperUtils() {
    }

    public static ObjectMapper getMapperInstance() {
        return sMapper;
    }

    public static JavaType constructParametricType(Class<?> parametrized, Class<?>... parameterClasses) {
        return sMapper.getTypeFactory().constructParametricType(parametrized, parameterClasses);
    }
}
