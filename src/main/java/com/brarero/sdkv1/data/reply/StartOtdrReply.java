/*
 * Adds no fields or behaviour to BaseReply, so only its type tells it apart.
 */
package com.brarero.sdkv1.data.reply;

import com.brarero.sdk.service.command.reply.BaseReply;

public class StartOtdrReply extends BaseReply {

}
