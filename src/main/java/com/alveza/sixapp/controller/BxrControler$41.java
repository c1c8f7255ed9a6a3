/*
 * Parses a JSON reply listing web games into WebGame objects and hands them to a WebGameListener.
 * success reads the web_games array, builds one WebGame per entry in order, and calls onSuccess
 * with the list. A JSON error prints its stack trace and calls onFail. fail forwards straight to
 * onFail, and a null listener means nothing is reported.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.WebGame;
import com.alveza.sixapp.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
            // getJSONArray throws JSONException when web_games is missing or is not an array,
            // which sends control to the catch and to onFail.
            JSONArray games = new JSONObject(response).getJSONArray("web_games");
            List gameList = new ArrayList();
            // With no listener the array is never walked, and the method ends without any call.
            if (listener != null) {
                int i = 0;
                while (i < games.length()) {
                    JSONObject game = games.getJSONObject(i);
                    // Keys for which isNull returns true get defaults, "" for text and 0 for
                    // play_count, so WebGame never receives nulls.
                    gameList.add(new WebGame(game.isNull("description") ? "" : game.getString("description"), game.isNull("play_count") ? 0L : game.getLong("play_count"), game.isNull("title") ? "" : game.getString("title"), game.isNull("web_url") ? "" : game.getString("web_url"), game.isNull("icon_url") ? "" : game.getString("icon_url")));
                    i += 1;
                }
                listener.onSuccess(gameList);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                this.listener.onFail();
            }
        }
    }
}
