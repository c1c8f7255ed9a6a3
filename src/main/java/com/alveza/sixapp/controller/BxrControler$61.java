/*
 * Reports an article query as an ArticleQuaryEvent that echoes the reload flag given at
 * construction, so subscribers see which kind of request it answers. Success first sends
 * CMD_BXR_CACHE_ARTICAL, then posts state 1 with the ArticleMeta. Events go to the
 * de.greenrobot.event default bus, a separate class and instance from org.greenrobot.eventbus.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ArticleQuaryEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.ArticleMeta;

import de.greenrobot.event.EventBus;

final class BxrControler$61 extends XrkBaseListener {
    final boolean reload;

    BxrControler$61(boolean reload) {
        this.reload = reload;
    }

    @Override
    public void fail(HttpError httpError) {
        ArticleQuaryEvent articleQuaryEvent = new ArticleQuaryEvent();
        articleQuaryEvent.state = 3;
        articleQuaryEvent.reload = this.reload;
        EventBus.getDefault().post(articleQuaryEvent);
    }

    @Override
    public void success(Object object) {
        BxrControler.mXrkService.notifyAll(Cmd.CMD_BXR_CACHE_ARTICAL, !reload);
        ArticleQuaryEvent articleQuaryEvent = new ArticleQuaryEvent();
        articleQuaryEvent.state = 1;
        // Null passes this cast. Any type other than ArticleMeta throws before posting.
        articleQuaryEvent.data = (ArticleMeta)object;
        articleQuaryEvent.reload = this.reload;
        EventBus.getDefault().post(articleQuaryEvent);
    }
}
