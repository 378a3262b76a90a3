/*
 * Builds protobuf UriResource values, tagging the uri string with type 1 for a user or type 2 for
 * a conversation.
 */
package com.nd.sdp.im.transportlayer.codec;

import com.nd.sdp.im.protobuf.rpc.Package;

/**
 * The targets of requests and the from-URIs of pushes.
 */
public class CreateCommonRes {
	public static final int URI_TYPE_USER = 1;
	/**
	 * PacketHelper.getConversationID checks for this type on the from-URIs of pushes.
	 */
	public static final int URI_TYPE_CONVERSATION = 2;

	public static Package.UriResource createUriResourceUser(String strUid) {
		return Package.UriResource.newBuilder().setType(URI_TYPE_USER).setUri(strUid).build();
	}

	public static Package.UriResource createUriResourceConversation(String strConvId) {
		return Package.UriResource.newBuilder().setType(URI_TYPE_CONVERSATION).setUri(strConvId).build();
	}
}
