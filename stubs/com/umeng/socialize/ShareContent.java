// Stand-in for Umeng share's com.umeng.socialize.ShareContent: what one share carries.
package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

public class ShareContent {
    public BaseMediaObject mMedia;
    public String mText;
}
