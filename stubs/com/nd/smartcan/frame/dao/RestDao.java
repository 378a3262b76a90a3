// Stand-in for the smartcan frame's REST DAO: GETs the subclass's resource URI through the smartcan
// REST client and maps the JSON answer onto the DAO's entity type.
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.lang.reflect.ParameterizedType;

public abstract class RestDao<T> {

    protected abstract String getResourceUri();

    @SuppressWarnings("unchecked")
    public T get() throws DaoException {
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return new ClientResource(getResourceUri()).get(type);
        } catch (ResourceException e) {
            throw new DaoException(e.getStatus().getCode(), e.getMessage(), e.getExtraErrorInfo());
        }
    }
}
