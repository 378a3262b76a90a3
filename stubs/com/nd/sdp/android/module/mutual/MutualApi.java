// Stand-in for the maker's mutual hub: its server API, the channels (tabs) a hub shows, wrapped in the
// mutual frame's BaseEntry.
package com.nd.sdp.android.module.mutual;

import com.nd.sdp.android.mutual.frame.service.entry.BaseEntry;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;
import rx.Observable;

public interface MutualApi {

    @GET("/v1/mutual/channels")
    Observable<BaseEntry<List<MutualChannel>>> getChannels(@Query("component") String componentId);
}
