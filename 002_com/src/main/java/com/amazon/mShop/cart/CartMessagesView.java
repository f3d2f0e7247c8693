/*
 * Scrollable screen of cart messages: the constructor builds a RichMessageBlock with red right
 * arrows from the given list and adds it as the ScrollView's only child, and getTitle supplies a
 * localized heading for the screen.
 */
package com.amazon.mShop.cart;

import android.widget.ScrollView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.ui.RichMessageBlock;
import com.amazon.rio.j2me.client.services.mShop.RichMessage;

import java.util.List;

public class CartMessagesView extends ScrollView implements TitleProvider {

    public CartMessagesView(AmazonActivity amazonActivity, List<RichMessage> msgs) {
        super(amazonActivity);

        RichMessageBlock richMessageBlock = new RichMessageBlock(getContext());
        richMessageBlock.setArrowStyle(RichMessageBlock.RightArrowStyle.RED);
        richMessageBlock.update(msgs, false);
        addView(richMessageBlock);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.cart_messages_title);
    }
}
