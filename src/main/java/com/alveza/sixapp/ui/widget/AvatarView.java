/*
 * Inflates avatar_view and wraps the RoundedImageView found in it, showing the logged-in user's
 * avatar from AccountManager. updateAvatar checks the user's current URL against the URL kept in
 * the image's tag, so repeated calls start a load only when the URL has changed. The other setters
 * pass border and image values straight to the inner view.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.image.ImageOptions;
import com.alveza.sixapp.util.StringUtil;

public class AvatarView extends LinearLayout {
    private Context context;
    RoundedImageView avatarImage;
    public AvatarView(Context context) {
       this(context,null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.avatar_view, this);
        avatarImage = (RoundedImageView) findViewById(R.id.view);
    }

    public void updateAvatar(){
        // The tag holds the last URL given to the loader, or "" after the bundled drawable was
        // shown.
        String oldUrl = (String) avatarImage.getTag();
        String url = AccountManager.getInstance().getUserInfo().avatar;
        // An empty URL shows the bundled avatar drawable and empties the tag, so a later non-empty
        // URL counts as changed.
        if(StringUtil.isEmpty(url))
        {
            avatarImage.setImageResource(R.drawable.avatar);
            avatarImage.setTag("");

        }else if(StringUtil.isEmpty(oldUrl)||!oldUrl.equals(url)) {
            ImageLoader.getInstance().displayImage(url, avatarImage, ImageOptions.getDisplayOptions());
            avatarImage.setTag(url);
        }
    }

    public void setBorder(int borderColor){
        avatarImage.setBorderColor(borderColor);
    }
    public void setBorderWidth(int width){
        avatarImage.setBorderWidth(width);
    }
    public void setImageResource(int resId){
        avatarImage.setImageResource(resId);
    }
}
