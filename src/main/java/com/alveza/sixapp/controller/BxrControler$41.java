package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.WebGame;
import com.alveza.sixapp.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

import org.c.a_2;
import org.c.b_2;
import org.c.c_2;

/**
 * Reads the "web_games" array itself and reports through WebGameListener; no event is posted.
 */
final class BxrControler$41 extends XrkBaseListener {
    final BxrControler.WebGameListener listener;

    BxrControler$41(BxrControler.WebGameListener webGameListener) {
        listener = webGameListener;
    }

    @Override
    public void fail(HttpError error) {
        if (listener != null) {
            listener.onFail();
        }
    }

    @Override
    public void success(Object object) {
        try {
            String response = (String) object;
            LogUtil2.debug("Custom", response);
            a_2 games = new c_2(response).e("web_games");
            List gameList = new ArrayList();
            // With a null listener the list is never built and nothing is reported.
            if (listener != null) {
                int i = 0;
                while (i < games.a()) {
                    c_2 game = games.d(i);
                    // Keys for which j returns true get defaults, "" for text and 0 for
                    // play_count, so WebGame never receives nulls.
                    gameList.add(new WebGame(game.j("description") ? "" : game.h("description"), game.j("play_count") ? 0L : game.g("play_count"), game.j("title") ? "" : game.h("title"), game.j("web_url") ? "" : game.h("web_url"), game.j("icon_url") ? "" : game.h("icon_url")));
                    i += 1;
                }
                listener.onSuccess(gameList);
                return;
            }
        } catch (b_2 e) {
            e.printStackTrace();
            if (listener != null) {
                this.listener.onFail();
            }
        }
    }
}
