/*
 * Contract bound by @Implements to the "com.amazon.mash.navigate" name; open handles one such
 * message from a sender and may throw JSONException.
 */
package com.amazon.mobile.mash.transition;

import com.amazon.mobile.mash.jungo.Contract;
import com.amazon.mobile.mash.jungo.Implements;
import com.amazon.mobile.mash.jungo.MessageEvent;
import com.amazon.mobile.mash.jungo.MessageSender;

import org.json.JSONException;

@Implements("com.amazon.mash.navigate")
public interface Navigator extends Contract {

    void open(MessageSender sender, MessageEvent event) throws JSONException;

}
