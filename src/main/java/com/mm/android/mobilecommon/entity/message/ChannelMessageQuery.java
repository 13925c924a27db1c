package com.mm.android.mobilecommon.entity.message;

/**
 * A message as the cloud API hands it over.
 */
public class ChannelMessageQuery {
}
